/*
 * A channel's login result, handed to the game's onLoginSuccess. Each new LoginResult becomes the
 * one LoginResultCopy hands out, so getLoginResultInstance returns the latest login's result, and
 * an empty one before any login.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class LoginResult {

    private String channelId;
    private String userId;
    private String token;
    private String channelAction;
    private String extInfo;
    private String region;

    public LoginResult() {
        LoginResultCopy.loginResultInstance = this;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelAction() {
        return channelAction;
    }

    public void setChannelAction(String channelAction) {
        this.channelAction = channelAction;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public static final class LoginResultCopy {

        private static LoginResult loginResultInstance = new LoginResult();

        public static LoginResult getLoginResultInstance() {
            return loginResultInstance;
        }
    }
}
