/*
 * Holds one device's notification settings: token and id, type, enabled and preview flags, time
 * zone offset, block-time window, sound and default-for-friends flags. Each is stored under its
 * key in BaseObj, and the class can be moved across a Parcel. writeToParcel and CREATOR must
 * mirror each other field by field: three strings, the device type int, two flags, the offset int,
 * five more flags, then the two block-time strings. Every boolean crosses as a 1 or 0 int.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class AlarmDevice extends BaseObj implements Parcelable {
	private static final String VERSION = "version"; 
	private static final String DEVICE_TOKEN = "device_token"; // 기기 토큰
	private static final String DEVICE_ID = "device_id"; // 기기 아이디
	private static final String DEVICE_TYPE = "device_type"; // 기기 타입
	/**
	 * Although the key's comment describes 1 and 0, the getter and setter treat it as a boolean.
	 */
	private static final String IS_ENABLE = "is_enable"; // 기기 사용여부 :
															// 기기알림 사용 : 1, 기기
															// 사용 미사용 : 0
	private static final String IS_USE_PREVIEW = "is_use_preview"; // 미리보기
																	// 사용
																	// 여부
	private static final String USE_VIEW_CONTENTS = "use_view_contents"; // 알림 상세내용
																			// 표시
	private static final String USE_DISPLAY_OFF_PREVIEW = "use_display_off_preview"; // 화면off일때
																						// 미리보기
																						// 사용여부
	private static final String DEVICE_TIME_ZONE_OFFSET = "device_time_zone_offset"; // UTC
																						// time
	private static final String IS_USE_BLOCK_TIME = "is_use_block_time"; // 차단
																			// 시간
																			// 사용여부
	private static final String ALARM_SOUND_TYPE = "alarm_sound_type"; // 알림 소리
	/**
	 * Written and read between the display-off preview flag and the block-time strings, so it is
	 * the last int in the Parcel.
	 */
	private static final String USE_FRIENDS_DEFAULT = "use_friends_default"; // 친구
																				// 기본
																				// 알림
																				// 사용
	private static final String BLOCK_TIME_START = "block_time_start"; // 차단할 때
																		// 시작
																		// 시간
	private static final String BLOCK_TIME_END = "block_time_end"; // 차단할 때 끝날
																	// 시간

	public String getVersion() {
		// Kept as a string; nothing here parses or compares it.
		return getString(VERSION);
	}
	
	public void setVersion(String version) {
		put(VERSION, version);
	}
	
	public String getDeviceToken() {
		return getString(DEVICE_TOKEN);
	}
	
	public void setDeviceToken(String deviceToken) {
		put(DEVICE_TOKEN, deviceToken);
	}
	
	public String getDeviceId() {
		return getString(DEVICE_ID);
	}

	public void setDeviceId(String deviceId) {
		put(DEVICE_ID, deviceId);
	}

	public int getDeviceType() {
		return getInt(DEVICE_TYPE);
	}

	public void setDeviceType(int deviceType) {
		put(DEVICE_TYPE, deviceType);
	}

	public boolean getIsEnable() {
		return getBoolean(IS_ENABLE);
	}

	public void setIsEnable(boolean isEnable) {
		put(IS_ENABLE, isEnable);
	}

	public boolean getIsUsePreview() {
		return getBoolean(IS_USE_PREVIEW);
	}

	public void setIsUsePreview(boolean isUsePreview) {
		put(IS_USE_PREVIEW, isUsePreview);
	}

	/**
	 * Stored and parcelled as a plain int; its unit is not defined in this class.
	 */
	public int getDeviceTimeZoneOffset() {
		return getInt(DEVICE_TIME_ZONE_OFFSET);
	}

	public void setDeviceTimeZoneOffset(int deviceTimeZoneOffset) {
		put(DEVICE_TIME_ZONE_OFFSET, deviceTimeZoneOffset);
	}

	public boolean getIsUseBlockTime() {
		return getBoolean(IS_USE_BLOCK_TIME);
	}

	public void setIsUseBlockTime(boolean isUseBlockTime) {
		put(IS_USE_BLOCK_TIME, isUseBlockTime);
	}

	/**
	 * The sound setting is held as a boolean despite its name, so it crosses the Parcel as 1 or 0
	 * like the other flags.
	 */
	public boolean getAlarmSoundType() {
		return getBoolean(ALARM_SOUND_TYPE);
	}

	public void setAlarmSoundType(boolean alarmSoundType) {
		put(ALARM_SOUND_TYPE, alarmSoundType);
	}
	
	public boolean getUseViewContents() {
		return getBoolean(USE_VIEW_CONTENTS);
	}

	public void setUseViewContents(boolean useViewContents) {
		put(USE_VIEW_CONTENTS, useViewContents);
	}
	
	
	public boolean getUseDisplayOffPreview() {
		return getBoolean(USE_DISPLAY_OFF_PREVIEW);
	}

	public void setUseDisplayOffPreview(boolean useDisplayOffPreview) {
		put(USE_DISPLAY_OFF_PREVIEW, useDisplayOffPreview);
	}

	public boolean getUseFriendsDefault() {
		return getBoolean(USE_FRIENDS_DEFAULT);
	}	
	
	public void setUseFriendsDefault(boolean userFriendsDefault) {
		put(USE_FRIENDS_DEFAULT, userFriendsDefault);
	}
		
	/**
	 * Both block-time bounds stay strings, and nothing here checks their format or that start
	 * comes before end.
	 */
	public String getBlockTimeStart() {
		return getString(BLOCK_TIME_START);
	}

	public void setBlockTimeStart(String blockTimeStart) {
		put(BLOCK_TIME_START, blockTimeStart);
	}
	
	public String getBlockTimeEnd() {
		return getString(BLOCK_TIME_END);
	}

	public void setBlockTimeEnd(String blockTimeEnd) {
		put(BLOCK_TIME_END, blockTimeEnd);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<AlarmDevice> getCreator() {
		return CREATOR;
	}

	public static final Creator<AlarmDevice> CREATOR = new Creator<AlarmDevice>() {
		// Reads must follow writeToParcel exactly. If the offset and preview reads were swapped,
		// the flag would get the offset's value and the offset would get 0 or 1.
		public AlarmDevice createFromParcel(Parcel source) {
			AlarmDevice obj = new AlarmDevice(); 

			obj.setVersion(source.readString());
			obj.setDeviceToken(source.readString());
			obj.setDeviceId(source.readString());
			obj.setDeviceType(source.readInt());
			// Any nonzero int reads as true, matching the 1 or 0 written in writeToParcel.
			obj.setIsEnable(source.readInt() == 0 ? false : true);
			obj.setIsUsePreview(source.readInt() == 0 ? false : true);
			obj.setDeviceTimeZoneOffset(source.readInt());
			obj.setIsUseBlockTime(source.readInt() == 0 ? false : true);
			obj.setAlarmSoundType(source.readInt() == 0 ? false : true);
			obj.setUseViewContents(source.readInt() == 0 ? false : true);	
			obj.setUseDisplayOffPreview(source.readInt() == 0 ? false : true);
			obj.setUseFriendsDefault(source.readInt() == 0 ? false : true);
			
			// The two strings come after all ten ints, in the same place writeToParcel puts them.
			obj.setBlockTimeStart(source.readString());
			obj.setBlockTimeEnd(source.readString());
			
			return obj;
		}

		public AlarmDevice[] newArray(int size) {
			return new AlarmDevice[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getVersion());
		dest.writeString(getDeviceToken());
		dest.writeString(getDeviceId());
		dest.writeInt(getDeviceType());
		dest.writeInt(getIsEnable() ? 1 : 0);
		dest.writeInt(getIsUsePreview() ? 1 : 0);
		// Unlike the flags around it, the offset is written as its raw int value.
		dest.writeInt(getDeviceTimeZoneOffset());
		dest.writeInt(getIsUseBlockTime() ? 1 : 0);
		dest.writeInt(getAlarmSoundType() ? 1 : 0);
		dest.writeInt(getUseViewContents() ? 1 : 0);	
		dest.writeInt(getUseDisplayOffPreview() ? 1 : 0);
		dest.writeInt(getUseFriendsDefault() ? 1 : 0);
		
		dest.writeString(getBlockTimeStart());
		dest.writeString(getBlockTimeEnd());
	}
}
