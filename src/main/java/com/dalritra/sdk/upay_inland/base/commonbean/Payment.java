/*
 * The fields of a pay order. The game fills the goods, amount, ids and notice URL; the SDK adds the
 * transaction id, channel, device and server. GameStatistics.verifyOrder encrypts this class's
 * fields (GsonUtil.toJson(order, Payment.class)) and signs a text built from the getters.
 */
package com.dalritra.sdk.upay_inland.base.commonbean;

/**
 * The getters and setters only store and return values; nothing here checks for null, empty or
 * out-of-range input.
 */
public class Payment {

    private String transId;
    private String channelTransId;
    private String goodsName;
    private String cpId;
    private String appId;
    private String appName;
    private String cpName;
    private String userId;
    private String markMsg;
    /**
     * Held as a double with no rounding or range check, so a zero, negative or fractional amount
     * passes through exactly as set.
     */
    private double amount;
    private String currency;
    private String noticeUrl;
    /**
     * pubChannel, deviceId and channelId have setters but no getters, so they can't be read
     * through getters. They appear in text built from getters only if that code reads them some
     * other way; a field-based Gson serialization does see them.
     */
    private String pubChannel;
    private String deviceId;
    private String serverId;
    private String channelId;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getChannelTransId() {
        return channelTransId;
    }

    public void setChannelTransId(String channelTransId) {
        this.channelTransId = channelTransId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMarkMsg() {
        return markMsg;
    }

    public void setMarkMsg(String markMsg) {
        this.markMsg = markMsg;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Stores the value as given; this class does not reject a zero or negative amount.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setPubChannel(String pubChannel) {
        this.pubChannel = pubChannel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Unlike deviceId and channelId, serverId has a getter, so it can be read through one.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
