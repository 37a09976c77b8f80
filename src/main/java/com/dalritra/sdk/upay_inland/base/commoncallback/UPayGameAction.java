/*
 * The game's handler for actions the channel starts on its own (login, logout, account switch,
 * exit, extended actions); registered with setAction and called from BaseSdkAdapter.setAction.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAction {

    void setLogIn();

    void setLogOut();

    void setSwitch();

    void setExtend(int actionType, String extend);

    void setExit();
}
