/*
 * The game's callback for the anti-addiction query: the player is an adult or a minor.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAntiAddiction {

    void onAdult();

    void onMinors();
}
