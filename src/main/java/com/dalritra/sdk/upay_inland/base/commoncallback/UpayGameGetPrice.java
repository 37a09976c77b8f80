/*
 * The game's callback for getGooglePrice; the SDK only passes it on to the channel adapter.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UpayGameGetPrice {
}
