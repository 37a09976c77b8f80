/*
 * The game's callback for the real-name registration.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameRealNameRegistration {

    void onSuccess(String result);

    void onError();
}
