/*
 * Plain data holder for one report record, carrying app, channel, user, server, order and device
 * fields with plain accessors and no logic. Callers fill it through the public final setters.
 * roleLevel, createTime, carrier and serverName have only private setters, and most getters are
 * private, so only packageName, appVersion and dataTime can be read back from outside the class.
 */
package com.dalritra.sdk.upay_inland.base.core;

import java.util.Date;

/**
 * Declared final, so no subclass can add public accessors for the private fields.
 */
public final class ReportInfo {
	/**
	 * Settable and readable from outside through setPackageName and getPackageName.
	 */
	private String packageName;
	private String appId;
	/** 平台标识 */
	private String channelId;
	/** 游戏标识 */
	private String cpId;
	/** 玩家在平台的帐号ID */
	private String userId;
	/** 游戏服务器ID */
	private String serverId;
	/** 游戏服务器名 */
	private String serverName;
	/** 平台帐号登录凭证 */
	private String token;
	/** 订单号 */
	private String transId;
	/** 应用版本 */
	private String appVersion;
	/** 游戏玩家的等级 */
	private Integer roleLevel;
	/** 商品名称 */
	private String goodsName;
	/** 设备标识 */
	private String deviceId;
	/**
	 * Kept separate from appVersion, and each has its own public setter.
	 */
	private String sdkVersion;
	/** 设备型号 */
	private String model;
	/** 系统版本 */
	private String osVersion;
	/** 记录发生的时间 */
	private Date createTime;
	
	/** IMEI号 */
	private String imei;
	/** IMSI号 */
	private String imsi ;
	/** 网卡MAC地址 */
	private String macAddress; 
	/** 网络类型 */
	private String networkType; 
	/** IP地址 */
	private String ipAddress; 
	/** 设备制造商名称 */
	private String manufacturer; 
	/** 网络运营商名称 */
	private String carrier;
	/**
	 * Stored apart from carrier: networkOperator has a public setter, while carrier can only be
	 * set inside this class.
	 */
	private String networkOperator;
	/** 屏幕分辨率 */
	private String resolution;
	/** 操作系统 */
	private String os;
	/** IP地址 */
	private String ip;
	/** 网卡MAC地址 */
	private String mac;
	/** 事件ID */
	private String eventId;
	/** 上报时间 */
	private String dataTime;
	/** android id */
	private String androidId;
	/**
	 * Private, so code outside this class has no setter for the role level, and it stays null
	 * unless set from within.
	 */
	private void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}
	/**
	 * Private as well, so the record time can't be stamped by callers through a method.
	 */
	private void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	private String getAppId() {
		return appId;
	}
	private String getChannelId() {
		return channelId;
	}
	private String getCpId() {
		return cpId;
	}
	private String getDeviceId() {
		return deviceId;
	}
	private String getGoodsName() {
		return goodsName;
	}
	private String getImsi() {
		return imsi;
	}
	private String getModel() {
		return model;
	}
	private String getOsVersion() {
		return osVersion;
	}
	private String getServerId() {
		return serverId;
	}
	private String getServerName() {
		return serverName;
	}
	private String getToken() {
		return token;
	}
	private String getTransId() {
		return transId;
	}
	private String getUserId() {
		return userId;
	}
	private Integer getRoleLevel() {
		return roleLevel;
	}
	private String getImei() {
		return imei;
	}
	private String getMacAddress() {
		return macAddress;
	}
	private String getNetworkType() {
		return networkType;
	}
	private String getIpAddress() {
		return ipAddress;
	}
	private String getManufacturer() {
		return manufacturer;
	}
	private String getCarrier() {
		return carrier;
	}
	private String getNetworkOperator() {
		return networkOperator;
	}
	private void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	private Date getCreateTime() {
		return createTime;
	}
	private String getSdkVersion() {
		return sdkVersion;
	}
	private void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * From here on the setters are public and final; these are the only way outside code fills the
	 * device and app fields.
	 */
	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}


	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public final void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setTransId(String transId) {
		this.transId = transId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public final void setOs(String os) {
		this.os = os;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public final void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public final String getDataTime() {
		return dataTime;
	}

	public final void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
}
