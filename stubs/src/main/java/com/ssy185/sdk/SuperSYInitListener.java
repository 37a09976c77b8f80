// Stand-in for the channel SDK's (com.ssy185.sdk) listener of init, login, logout, pay and
// account-switch results.
package com.ssy185.sdk;

public interface SuperSYInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, String uid, String token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onSwitchAccount(String uid, String token);
}
