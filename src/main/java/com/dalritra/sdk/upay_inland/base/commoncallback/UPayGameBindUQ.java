/*
 * The game's callback for binding an account with bindUQ.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameBindUQ {

    void onBindSuccess();

    void onBindFailed(String message);
}
