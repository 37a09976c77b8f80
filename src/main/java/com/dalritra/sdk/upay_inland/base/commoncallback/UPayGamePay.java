/*
 * The game's pay callback; a success carries the order id from the pay server.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGamePay {

    void onPaySuccess(String orderId);

    void onPayFail();

    void onPayCancel();
}
