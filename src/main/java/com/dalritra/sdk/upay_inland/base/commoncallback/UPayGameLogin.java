/*
 * The game's login callback, used by login and bindLogin; a success hands over the channel's
 * LoginResult.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

public interface UPayGameLogin {

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFailed();
}
