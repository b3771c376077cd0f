/*
 * Stores push-registration settings in Android SharedPreferences, spread across five preference
 * files keyed by the PREF_* constants. Every setter writes on a newly started background thread
 * with a blocking commit and returns at once. Every getter reads synchronously on the caller's
 * thread. So a getter called right after a setter may still see the old value or its default.
 */
package com.nhn.android.npush.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nhn.android.npush.common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPushUserData {

	/**
	 * Each setting lives in its own preference file, so a key is found only when it is read back
	 * from the same file name it was written to.
	 */
	private static final String PREF_NAME_NPUSH = "npush_register_pref";
	private static final String PREF_NPUSH_KEY = "npush_config_pref";
	private static final String PREF_CLIENT_PING_CONFIG = "npush_client_ping_pref";
	private static final String PREF_SAVE_LOG_CONFIG = "npush_save_log_pref";
	private static final String PREF_SERVER_CONFIG = "npush_server_pref";
	
	/**
	 * Keys inside those files: the registration flag and library path share one file, and each
	 * other key sits alone in its own file.
	 */
	private static final String PREF_LOCAL_LIBRARY_PATH = "local_libpath";
	private static final String PREF_IS_REGISTERED ="is_registered";
	private static final String PREF_SUBSCRIBEINFO_JSON = "subscribeJson";
	private static final String PREF_USER_SERVER_XML = "server_xml";
	private static final String PREF_IS_CLIENT_PING = "is_client_ping";
	private static final String PREF_IS_SAVE_LOGFILE= "is_save_log";
	
	/**
	 * Each call starts its own thread, so two quick calls can commit in either order and the later
	 * caller does not necessarily win.
	 */
	public static void setRegistered(final Context context, final boolean register) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NPUSH, 0);
				Editor edit = sp.edit();
				edit.putBoolean(PREF_IS_REGISTERED, register);
				edit.commit();
				
				// Reads the value back through isRegistered after the commit, so the log shows
				// what was actually stored.
				Logger.d("NPush","NPushUserData save registered=" + isRegistered(context));
			}
		}).start();
	}
	
	/**
	 * Returns false when the flag has never been written, including before a pending setRegistered
	 * thread has committed.
	 */
	public static boolean isRegistered(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NPUSH, 0);
		boolean isReg = sp.getBoolean(PREF_IS_REGISTERED, false);
		Logger.d("NPush","NPushUserData is registered=" + isReg);
		return isReg; 
	}
	
	/**
	 * Follows the same fire-and-forget thread pattern as setRegistered, with the same ordering
	 * caveat.
	 */
	public static void saveLocalLibraryPath(final Context context, final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {				
				SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NPUSH, 0);
				Editor edit = sp.edit();
				edit.putString(PREF_LOCAL_LIBRARY_PATH, path);
				edit.commit();
				Logger.d("NPush","NPushUserData save local dex path : " + path);				
			}
		}).start();
	}
	
	/**
	 * Returns null when no path has been saved yet.
	 */
	public static String loadLocalLibraryPath(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NPUSH, 0);
		String path = sp.getString(PREF_LOCAL_LIBRARY_PATH, null);
		Logger.d("NPush","NPushUserData load local dex path : " + path);
		return sp.getString(PREF_LOCAL_LIBRARY_PATH, null);
	}

	/**
	 * Returns null, not an empty list, when no subscription JSON is stored. Each service id is
	 * element 0 of an inner array: {"subscribeArray":[["a",...],["b",...]]} yields ["a","b"].
	 */
	public static List<String> loadSubscribedServiceIdList(final Context context){
		
		List<String> serviceIdList = null;
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NPUSH_KEY, 0);
		String subscribeJson = sp.getString(PREF_SUBSCRIBEINFO_JSON, null);
		if(subscribeJson != null){
			serviceIdList = new ArrayList<String>();
			
			try {
				JSONObject subscribeJsonObj = new JSONObject(subscribeJson);
				JSONArray subscribeArray = subscribeJsonObj.getJSONArray("subscribeArray");
				int subscribeCount = subscribeArray.length();
				for(int i = 0; i < subscribeCount; i++){
					JSONArray subscribeData = subscribeArray.getJSONArray(i);
					String serviceId = subscribeData.getString(0);
					serviceIdList.add(serviceId);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return serviceIdList;
	}
	
	public static void setServiceXmlUrl(final Context context, final String serviceXmlUrl) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {				
				SharedPreferences sp = context.getSharedPreferences(PREF_SERVER_CONFIG, 0);
				Editor edit = sp.edit();
				edit.putString(PREF_USER_SERVER_XML, serviceXmlUrl);
				edit.commit();
				
				// Logs the stored value by re-reading it through getServiceXmlUrl.
				Logger.d("NPush","NPushUserData save userServerXml=" + getServiceXmlUrl(context));
			}
		}).start();
	}
	
	/**
	 * Returns null when no URL has been stored.
	 */
	public static String getServiceXmlUrl(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_SERVER_CONFIG, 0);
		String serverXmlUrl = sp.getString(PREF_USER_SERVER_XML, null);
		Logger.d("NPush","NPushUserData userServerXml =" + serverXmlUrl);
		return serverXmlUrl; 
	}

	public static void enableClientPing(final Context context, final boolean enable) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {				
				SharedPreferences sp = context.getSharedPreferences(PREF_CLIENT_PING_CONFIG, 0);
				Editor edit = sp.edit();
				edit.putBoolean(PREF_IS_CLIENT_PING, enable);
				edit.commit();
				
				Logger.d("NPush","NPushUserData save enableClientPing =" + isClientPing(context));
			}
		}).start();
	}
	
	/**
	 * Defaults to true when never written, unlike isRegistered, which defaults to false.
	 */
	public static boolean isClientPing(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_CLIENT_PING_CONFIG, 0);
		boolean isPing = sp.getBoolean(PREF_IS_CLIENT_PING, true);
		Logger.d("NPush","NPushUserData enableClientPing =" + isPing);
		return isPing; 
	}

	public static void enableToSaveLogFile(final Context context, final boolean enable) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {				
				SharedPreferences sp = context.getSharedPreferences(PREF_SAVE_LOG_CONFIG, 0);
				Editor edit = sp.edit();
				edit.putBoolean(PREF_IS_SAVE_LOGFILE, enable);
				edit.commit();

				// Logs the argument itself rather than re-reading the stored value.
				Logger.d("NPush","NPushUserData save enableToSaveLogFile =" + enable);
			}
		}).start();
	}

}
