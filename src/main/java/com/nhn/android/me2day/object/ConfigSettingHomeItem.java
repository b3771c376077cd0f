/*
 * Holds one row of the settings home screen: a title and a bottom-header flag, stored as string
 * and boolean entries on BaseObj. Unlike its neighbours it is not Parcelable.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

public class ConfigSettingHomeItem extends BaseObj {
	
	private static final String TITLE = "title";
	private static final String IS_BOTTOM_HEADER = "is_bttom_header";	
	
	
	private static final String PUBLIC = "public";
	private static final String NICKNAME = "nickname";
	private static final String DESCRIPTION = "description";


	
	
	/** title **/
	public String getTitle() {
		return getString(TITLE);
	}
	
	public void setTitle(String title) {
		put(TITLE, title);
	}
	
	
	
	
	/** is_bttom_header **/
	public boolean getBottomHeader() {
		// The getter and setter share IS_BOTTOM_HEADER, so a flag set here is read back from the
		// same key.
		return getBoolean(IS_BOTTOM_HEADER);
	}
	
	public void setBottomHeader(boolean isBttomHeader) {
		put(IS_BOTTOM_HEADER, isBttomHeader);
	}

	
	
}
