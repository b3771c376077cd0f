/*
 * SettingStreamScope reads and writes a scope string, a typed list of SettingBandList entries and
 * an allowSync flag in the BaseObj key-value store. It exposes streamBandIds as the raw stored
 * object. Unlike the other objects in this package, it does not implement Parcelable.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class SettingStreamScope extends BaseObj {
	private static final String SCOPE = "scope";
	private static final String BANDLIST = "bandList";
	private static final String ALLOWSYNC = "allowSync";
	private static final String STREAMBANDIDS = "streamBandIds";
	
	public String getScope() {
		return getString(SCOPE);
	}
	public void setScope(String scope) {
		put(SCOPE, scope);
	}
	public List<SettingBandList> getBandList() {
		return (List<SettingBandList>) getList(BANDLIST, SettingBandList.class);
	}
	public void setBandList(List<SettingBandList> bandList) {
		put(BANDLIST, bandList);
	}
	public boolean getAllowSync() {
		return getBoolean(ALLOWSYNC);
	}
	public void setAllowSync(boolean allowSync) {
		put(ALLOWSYNC, allowSync);
	}
	/**
	 * The value comes back uncast from get, so callers must check its type themselves. This class
	 * has no matching setter.
	 */
	public Object getStreamBandIds() {
		return get(STREAMBANDIDS);
	}
	
	
}
