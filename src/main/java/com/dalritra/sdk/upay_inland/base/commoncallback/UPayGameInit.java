/*
 * The game's init callback: the channel reports the result of initActivity through it.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameInit {

    void onInitSuccess();

    void onInitFailed();
}
