/*
 * The request a game hands to bindLogin and visitorBind2Thrid; the SDK only passes it on to the
 * channel adapter.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class LoginRequest {
}
