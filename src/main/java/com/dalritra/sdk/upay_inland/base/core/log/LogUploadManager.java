/*
 * Uploads cached SDK log files and single log reports through UPayGameChannelHelper.doUpLoad, and
 * runs the runtime-permission check that comes before SDK init or login. uploadCachedLogs reads
 * every file in the USDKLOG directory on a background thread. It then passes the contents to
 * uploadLogFiles, which runs a LogUploadTask on a second thread that builds one JSON array and
 * deletes the files only after a successful upload. The instance paths rely on mContext, which
 * init keeps; BaseSdkAdapter.initActivity calls getInstance().init(activity), which starts the
 * upload. The static permission helpers append to and filter the caller's list in place.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.GameStatistics;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.util.PermissionConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadManager {
	/**
	 * Works only on the contents handed to it and does not reread the disk, so the files it
	 * deletes are those listed when the read happened.
	 */
	final class LogUploadTask implements Runnable {
		private File[] files; 
		private ArrayList<String> logLines; 
		public LogUploadTask(File[] files, ArrayList<String> logLines){
			this.files = files;
			this.logLines = logLines;
		}

		@Override
		public final void run(){
			// Each entry holds one whole file's text, parsed as a single JSON object. An entry
			// that fails to parse is skipped, but its file stays in files.
			int logLinesSize = logLines.size();
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < logLinesSize; i++){
				String jsonStr = logLines.get(i);
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					jsonArray.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// If nothing parsed, there is no network call and no deletion.
			if(jsonArray.length() == 0){
				return;
			}
			String res = jsonArray.toString();
			boolean success = UPayGameChannelHelper.doUpLoad(mContext, res);
			if(success){
				// Runs only after a successful upload, so after a failed upload the files remain
				// on disk for a later call.
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Supplies the package name and the upload context; it stays null when the public constructor
	 * is used.
	 */
	private Context mContext;

	private static LogUploadManager instance;

	public LogUploadManager() {
	}

	private LogUploadManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns at once when external storage is unavailable; otherwise the directory scan runs off
	 * the caller's thread.
	 */
	private void uploadCachedLogs()
	{
		boolean externalStorageAvailable = UPayGameChannelHelper.isExternalStorageAvailable();
		if (!externalStorageAvailable) {
			return;
		}

		new Thread(){
			@Override
			public final void run(){
				String loglocalpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "/Android/data/" + mContext.getPackageName() + File.separator + "USDKLOG" ;
				File dirFile = new File(loglocalpath);
				// A missing directory, or a plain file at that path, means there is nothing to
				// upload.
				if (!dirFile.exists() || !dirFile.isDirectory()) {
					return;
				}
				File[] files = dirFile.listFiles();
		        ArrayList<String> fileContentList = new ArrayList<String>();
		        // Only regular files are read, but the full files array, including subdirectories,
		        // is passed on for deletion.
		        for (File file : files) {
		        	if (file.isFile()) {
		        		String fileContent = readFileToString(file);
		        		fileContentList.add(fileContent);
		        	}
				}
		        uploadLogFiles(files, fileContentList);
		        
			}
		}.start();
	}

	/**
	 * Reads in 8192-byte chunks and decodes the whole with the platform default charset. On a
	 * missing file or a read error it prints the trace and returns whatever was read so far,
	 * possibly an empty string.
	 */
	public static String readFileToString(File source) {

		{   
			byte[] bs = new byte[8192];   
			ByteArrayOutputStream sb = new ByteArrayOutputStream((int) source.length());   
			FileInputStream fis = null;   
			BufferedInputStream bis = null;   
			try {   
				fis = new FileInputStream(source);   
				bis = new BufferedInputStream(fis);   
				int len;   
				while ((len = bis.read(bs)) != -1) {   
					sb.write(bs, 0, len);   
				}   
			} catch (FileNotFoundException e) {   
				e.printStackTrace();   
			} catch (IOException e) {   
				e.printStackTrace();   
			} finally {   
				if (fis != null) {   
					try {   
						fis.close();   
					} catch (IOException e) {   
						e.printStackTrace();   
					}   
				}   
				if (bis != null) {   
					try {   
						bis.close();   
					} catch (IOException e) {   
						e.printStackTrace();   
					}   
				}   
			}   
			return sb.toString();   
		}   



	}
	/**
	 * Removes every already-granted permission from the given list and returns that same list, so
	 * the caller's list now holds only the ungranted permissions.
	 */
	public static ArrayList<String> filterNotGrantedPermissions(Context context, ArrayList<String> permissions) {  
		Iterator<String> iterator=permissions.iterator();
		String permission;
		while(iterator.hasNext()){
			permission=iterator.next();
			int grantResult = ContextCompat.checkSelfPermission(context,permission);
			if(grantResult==PackageManager.PERMISSION_GRANTED){
				//则这个permission在Arraylist里面移除掉，因为已经是取得了运行时权限了
				iterator.remove();
			}
		}
		return permissions;
	}

	/**
	 * Pairs names with results by index, so grantResults must be at least as long as permissions.
	 * A repeated name keeps its last result. Granted entries are then dropped, e.g. {A: GRANTED,
	 * B: DENIED} becomes {B: DENIED}.
	 */
	public static HashMap<String,Integer> buildPermissionMap(String[] permissions,int[] grantResults){
		HashMap<String,Integer> permissionMap=new HashMap<String, Integer>(); 
		for(int i=0;i<permissions.length;i++){
			permissionMap.put(permissions[i], grantResults[i]);
		}
		Iterator<Map.Entry<String, Integer>> iterator=permissionMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Integer> next=iterator.next();
			Integer value=next.getValue();

			if(value==PackageManager.PERMISSION_GRANTED){
				iterator.remove();
			}
		}
		return permissionMap;
	}

	/**
	 * Appends every runtime permission declared in the manifest to the caller's list, then keeps
	 * only those not yet granted. If none remain, it finishes the activity and continues SDK
	 * initialization. Otherwise it requests them with code 123, so the answer arrives in that
	 * activity's onRequestPermissionsResult. Any exception is printed and swallowed, and nothing
	 * is requested.
	 */
	public static void checkAndRequestPermissions(Activity activity,ArrayList<String> permissions) {  
		try {
			PackageManager packageManager=activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getApplicationInfo().packageName, PackageManager.GET_PERMISSIONS);
			String[] str_Permission = packageInfo.requestedPermissions;
			int size=str_Permission.length;
			for (int i = 0; i < size; i++) {
				System.out.println("清单文件权限："+str_Permission[i]);
				if(isRuntimePermission(str_Permission[i])){
					System.out.println("添加运行时权限到List集合："+str_Permission[i]);
					// Entries already in the list are not checked, so a permission can appear
					// twice.
					permissions.add(str_Permission[i]);
				}
			}
			//0.过滤到已经授权的权限
			ArrayList<String> filterPermissions = filterNotGrantedPermissions(activity, permissions);
			//如果申请的打印的数组里面的权限是0个,则代表该集合里面的权限都授权了
			if(filterPermissions.size()==0){
				// The activity is finished before initActivity runs, the reverse of the order in
				// requestPermissionsThenLogin.
				activity.finish();
				UPayGameGloableParams.channelAdapter.initActivity(UPayGameGloableParams.gameActivity, UPayGameGloableParams.init);
			}else{
				//1.如果不为0,则申请权限
				System.out.println("请求权限数组："+filterPermissions);
				String[] filterPermission=new String[filterPermissions.size()];
				filterPermissions.toArray(filterPermission);
				ActivityCompat.requestPermissions(activity,filterPermission,123);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  




	/**
	 * Each call starts its own thread, with no queuing between uploads.
	 */
	private void uploadLogFiles(File[] files, ArrayList<String> logLines) {
		new Thread(new LogUploadTask(files, logLines)).start();
	}
	/**
	 * 判断权限是否为运行时权限
	 * 
	 * @param permission 权限名字
	 * @return 判断权限名字是否是运行时权限(true 是运行时权限 ，false 非运行时权限)
	 */
	public static boolean isRuntimePermission(String permission) {
		return PermissionConstants.runtimePermissions.contains(permission);
	}

	/**
	 * Performs the same manifest scan and filter as checkAndRequestPermissions. When everything is
	 * granted it calls Login on the stored login activity before finishing this one; otherwise it
	 * also requests with code 123.
	 */
	public static void requestPermissionsThenLogin(Activity activity,ArrayList<String> permissions) {
		try {
			PackageManager packageManager=activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getApplicationInfo().packageName, PackageManager.GET_PERMISSIONS);
			String[] str_Permission = packageInfo.requestedPermissions;

			int size=str_Permission.length;
			for (int i = 0; i < size; i++) {
				System.out.println("清单文件权限："+str_Permission[i]);
				if(isRuntimePermission(str_Permission[i])){
					permissions.add(str_Permission[i]);
				}
			}
			System.out.println("权限过滤ok");
			//0.过滤到已经授权的权限
			ArrayList<String> filterPermissions = filterNotGrantedPermissions(activity, permissions);
			//如果申请的打印的数组里面的权限是0个,则代表该集合里面的权限都授权了
			if(filterPermissions.size()==0){
				System.out.println("都已经授权");
				UPayGameGloableParams.channelAdapter.Login(UPayGameGloableParams.loginActivity, UPayGameGloableParams.login);
				activity.finish();
			}else{
				//1.如果不为0,则申请权限
				System.out.println("请求权限数组："+filterPermissions);
				String[] filterPermission=new String[filterPermissions.size()];
				filterPermissions.toArray(filterPermission);
				ActivityCompat.requestPermissions(activity,filterPermission,123);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Wraps one log object from GameStatistics in a one-element array, the same shape
	 * LogUploadTask sends, and uploads it on a new thread; the upload result is ignored.
	 */
	private void sendReport(final String logType, final String logContent){
		new Thread(){
			@Override
			public final void run(){
				JsonObject json = GameStatistics.getInstance().buildLogJson(mContext, logType, logContent);
				JsonArray jsonArray = new JsonArray();
				jsonArray.add(json);
				String res = jsonArray.toString();
				UPayGameChannelHelper.doUpLoad(mContext, res);
			}
		}.start();
	}

	/**
	 * Creation is synchronized and lazy, so the context from the first call is kept and later
	 * arguments are ignored.
	 */
	private static synchronized LogUploadManager getInstance(Context context){
		if (instance == null) {
			instance = new LogUploadManager(context);
		}
		return instance;
	}

	/**
	 * The shared instance, created without a context; init gives it one.
	 */
	public static LogUploadManager getInstance(){
		return getInstance(null);
	}

	/**
	 * Keeps the context for the uploads and uploads the cached log files.
	 */
	public void init(Context context){
		mContext = context;
		uploadCachedLogs();
	}
}
