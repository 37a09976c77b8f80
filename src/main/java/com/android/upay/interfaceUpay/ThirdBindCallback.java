/*
 * The game's callback for visitorBind2Thrid and checkUpdate; the SDK only passes it on to the
 * channel adapter.
 */
package com.android.upay.interfaceUpay;

public interface ThirdBindCallback {
}
