/*
 * Declares the contract for a store that reports login, logout, lifecycle and pay events to a
 * server, keeps a local cache of those reports, signs and verifies orders, and collects device
 * details.
 * Its nested classes supply building blocks: Md5Util and HexUtil turn data into lowercase hex MD5
 * digests. TempDataDbHelper and UserIdDbHelper each manage one SQLite table, in tempdata.db and
 * tempdataUserId.db. Both helpers cache a writable handle in sDB, set either by onCreate or on the
 * first delete; their close() releases it and the helper's own database.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public interface TempDataStore {

	// 本地缓存
	/** 连网本地缓存初始化 **/
	public void initReport(Context context);

	/** 补报本地缓存的事件 **/
	public void resendCachedEvents(Context context);

	/** 清除本地缓存表数据 **/
	public void reportUserInfo(Context context);

	/** 清除本地缓存表数据 **/
	public void clearCache();

	/** 游戏重启联网上报 **/
	void reportRestart(String token, String userId, String eventId, String extras,
			Activity context);

	/** 游戏销毁联网上报 **/
	void reportDestroy(String token, String eventId, String extraInfo, Activity context);

	void reportStop(String token, String userId, String eventId,
			String extraInfo, Activity context);

	void reportLogin(String token, String userId, String eventId, Activity context);

	void reportPause(String token, String userId, String eventId,
			String extraInfo, Activity context);

	/** 游戏登出联网上报 **/
	void reportLogout(String token, String userId, String eventId, String extras,
			Activity context);

	/** 向服务器请求订单 **/
	void submitOrder(UserOrder userOrder, Activity context);

	/** 向cp网关请求签名校验 **/
	boolean reportCmPayOrder(Map<String, String> params, String privateKey, String publicKey,
			String transId, String channelTransId);

	/** 向ulpay请求校验订单 **/
	boolean verifyOrder(UserOrder userOrder, String transId, Context context);

	/**
	 * 取得交易号并向服务器校验订单，返回交易号
	 * 
	 * @param userOrder
	 * @param context
	 * @return
	 */
	String getTransId(UserOrder userOrder, Context context);

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	String getCurrentTime();

	String getResolution(Activity context);

	String getUserId();

	String getMacAddress();

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	String getDeviceModel();

	String getImei(Context context);

	String getImsi(Context context);

	String getOs();

	String requestTransId();

	String getOsVersion();

	String getIpAddress();

	String getTelephonyDeviceId(Context context);

	/** 流转换为String **/
	String convertStreamToString(InputStream is);

	/** 根据参数的键值构建处理后的字符串 **/
	String sign(String data, String privateKey);

	// 加密解密
	public String encrypt(byte[] data, String publicKey);

	/**
	 * 校验数据签名算法
	 */
	public final class Md5Util {

		private Md5Util() {
		}

		private static void init() {

		}

		/** * 取得MessageDigest(权且共用) */
		static private MessageDigest getDigest() {
			try {
				// A fresh MessageDigest is obtained on each call, so callers never share digest
				// state. NoSuchAlgorithmException is rethrown unchecked, so callers need no throws
				// clause.
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * * 取得byte[]的md5
		 * 
		 * @param input
		 * @return byte[]
		 */
		private static byte[] md5Bytes(byte[] input) {

			final MessageDigest digest = getDigest();

			return digest.digest(input);
		}

		/**
		 * * 取得byte[]的md5十六进制字符串
		 * 
		 * @param input
		 * @return String
		 */
		private static String md5Hex(byte[] input) {

			final MessageDigest digest = getDigest();

			final byte[] md5Bytes = digest.digest(input);

			// MD5 yields 16 bytes, so the result is always 32 lowercase hex characters.
			final String md5Hex = HexUtil.toHexString(md5Bytes);

			return md5Hex;
		}

		/**
		 * * 取得字符串的md5
		 * 
		 * @param str
		 *            字符串
		 * @return byte[]
		 */
		private static byte[] md5BytesOfString(String str) {

			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset, while ASCII input hashes the same everywhere.
			final byte[] input = str.getBytes();

			final MessageDigest digest = getDigest();

			return digest.digest(input);
		}

		/**
		 * * 取得字符串的md5十六进制字符串
		 * 
		 * @param str
		 *            字符串
		 * @return String
		 */
		private static String md5HexOfString(String str) {
			final byte[] input = str.getBytes();

			final MessageDigest digest = getDigest();

			final byte[] md5Bytes = digest.digest(input);

			String md5Hex = HexUtil.toHexString(md5Bytes);

			return md5Hex;
		}
	}

	public final class HexUtil {
		private HexUtil() {
		}

		/**
		 * * 16进制的各个字符
		 */
		final static private String HEX_CHARS = "0123456789abcdef";

		/**
		 * * 从16进制字符串转换成byte[]
		 * 
		 * @param strHex
		 *            16进制字符串
		 * @return byte[] 二进制byte数组
		 */
		@SuppressWarnings("unused")
		private static byte[] toByteArray(String strHex) {

			// An odd-length string loses its last character because length/2 rounds down; for
			// example, "0fa" gives a single byte.
			final byte[] bytes = new byte[strHex.length() / 2];
			int n = 0;

			for (int i = 0; i < bytes.length; i++) {

				// Each pair of characters makes one byte, high nibble first: "0f" gives 0<<4 | 15
				// = 15, and "ff" gives 255, stored as (byte) -1.
				int c = Character.digit(strHex.charAt(n++), 16) << 4;
				c |= Character.digit(strHex.charAt(n++), 16);
				bytes[i] = (byte) c;
			}
			return bytes;
		}

		/**
		 * * 把byte[]转换成16进制字符串 mask = 0xf = 1111;
		 * 
		 * @param input
		 *            字节数据
		 * @return String 字节数组十六进制字符串
		 */
		public static String toHexString(byte[] input) {
			StringBuffer out = new StringBuffer();

			for (int i = 0; i < input.length; i++) {
				// The byte is sign-extended to int before the shift, and the mask keeps only bits
				// 4 to 7. For example, byte -85 (0xAB) gives indexes 10 and 11 and appends "ab".
				// Each byte adds exactly two characters, and empty input returns "".
				out.append(HEX_CHARS.charAt((input[i] >>> 4) & 0xf));// 右移四位,即高四位
				out.append(HEX_CHARS.charAt(input[i] & 0xf));// 取低四位,作为索引
			}

			return out.toString();
		}
	}

	// 临时上报数据的本地缓存库
	public final class TempDataDbHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "tempdata.db";
		private static final String TABLE_NAME = "TempDataTB";
		/**
		 * Every column except _id is varchar(200), and insertTempData fills all twelve of them in
		 * each row.
		 */
		private static final String CREATE_TABLE_SQL = " create table "
				+ " " + TABLE_NAME + "(" + "_id"
				+ " integer primary key autoincrement," + "userId"
				+ " varchar(200) ," + "token" + " varchar(200) ," + "eventId"
				+ " varchar(200) ," + "Resolution" + " varchar(200) ,"
				+ "Imei" + " varchar(200) ," + "Imsi" + " varchar(200) ,"
				+ "deviceId" + " varchar(200)," + "Mac" + " varchar(200),"
				+ "osVersion" + " varchar(200)," + "Model"
				+ " varchar(200) ," + "Ip" + " varchar(200) ," + "time"
				+ " varchar(200) " + ")";

		private SQLiteDatabase sDB;

		@SuppressWarnings("unused")
		private TempDataDbHelper(Context context) {
			// The database is at version 1 and onUpgrade is empty, so raising the version would
			// leave the existing table as it is.
			super(context, DB_NAME, null, 1);
		}

		@SuppressWarnings("unused")
		private Cursor queryTempData() {
			SQLiteDatabase sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery("select * from "
					+ TABLE_NAME, null);
			return cursor;
		}

		@SuppressWarnings("unused")
		private void clearTempRows() {

			SQLiteDatabase sqliteDatabase = getReadableDatabase();

			final Cursor cursor = sqliteDatabase.rawQuery("select * from "
					+ TABLE_NAME, null);

			// Rows are deleted one by one by _id while the read cursor is still open, which
			// empties the table; an empty table ends the loop at once.
			while (cursor.moveToNext()) {

				final int columnIndex = cursor.getColumnIndex("_id");
				final String string = cursor.getString(columnIndex);

				if (sDB == null) {
					sDB = this.getWritableDatabase();
				}
				sDB.delete(TABLE_NAME, "_id=?", new String[] { string });
			}
			cursor.close();
		}

		@SuppressWarnings("unused")
		private void insertTempData(String userId, String token,
				String eventId, String Resolution, String Imei, String Imsi,
				String deviceId, String Mac, String osVersion, String Model,
				String Ip, String time) {
			SQLiteDatabase db = getWritableDatabase();
			final ContentValues value = new ContentValues();
			value.put("userId", userId);
			value.put("token", token);
			value.put("eventId", eventId);
			value.put("Resolution", Resolution);
			value.put("Imei", Imei);
			value.put("Imsi", Imsi);
			value.put("deviceId", deviceId);
			value.put("Mac", Mac);
			value.put("osVersion", osVersion);
			value.put("Model", Model);
			value.put("Ip", Ip);
			value.put("time", time);
			// All twelve keys are put, even those with null values, so the row is never empty and
			// the nullColumnHack "NULL" is never used.
			db.insert(TABLE_NAME, "NULL", value);
		}

		@SuppressWarnings("unused")
		private void deleteTempRow(String id) {
			if (sDB == null) {
				sDB = this.getWritableDatabase();
			}
			sDB.delete(TABLE_NAME, "_id=?", new String[] { id });
		}

		@Override
		public void close() {
			// The cached sDB is closed and dropped, so a later delete opens a new handle.
			if (sDB != null) {
				sDB.close();
				sDB = null;
			}
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Caching the handle passed to onCreate lets later deletes reuse it without calling
			// getWritableDatabase.
			sDB = db;
			sDB.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	// 存储userId的数据库
	@SuppressWarnings("unused")
	public final class UserIdDbHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "tempdataUserId.db";
		private static final String TABLE_NAME = "TempDataTBUserId";
		private static final String CREATE_TABLE_SQL = " create table "
				+ " " + TABLE_NAME + "(" + "_id"
				+ " integer primary key autoincrement," + "userId"
				+ " varchar(200) )";

		private SQLiteDatabase sDB;

		private UserIdDbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		private Cursor queryUserIds() {
			SQLiteDatabase sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery("select * from "
					+ TABLE_NAME, null);
			return cursor;
		}

		private void clearUserIds() {
			SQLiteDatabase sqliteDatabase = getReadableDatabase();
			final Cursor cursor = sqliteDatabase.rawQuery("select * from "
					+ TABLE_NAME, null);
			// This uses the same per-row deletion by _id as clearTempRows, ending with an empty
			// table.
			while (cursor.moveToNext()) {
				final int columnIndex = cursor.getColumnIndex("_id");
				final String string = cursor.getString(columnIndex);
				if (sDB == null) {
					sDB = this.getWritableDatabase();
				}
				sDB.delete(TABLE_NAME, "_id=?", new String[] { string });
			}
			cursor.close();
		}

		private void deleteUserId(String id) {
			if (sDB == null) {
				sDB = this.getWritableDatabase();
			}
			sDB.delete(TABLE_NAME, "_id=?", new String[] { id });
		}

		private void insertUserId(String userId) {
			SQLiteDatabase db = getWritableDatabase();
			final ContentValues value = new ContentValues();
			value.put("userId", userId);
			// Each call adds a new row with a fresh _id; duplicate userId values are kept because
			// the column has no unique constraint.
			db.insert(TABLE_NAME, "NULL", value);
		}

		@Override
		public void close() {
			if (sDB != null) {
				sDB.close();
				sDB = null;
			}
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			sDB = db;
			sDB.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
