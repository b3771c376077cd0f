/*
 * Keeps push notification settings and counters in the "PUSH_PREFS" preference file: switches for
 * push, comments, silent mode, content display and previews, plus device identifiers, a
 * notification sequence id and unread counts. Unlike the other models, it is built from a Context
 * instead of through a shared instance. Per-band and per-chat-room counts are stored with the band
 * or room id itself as the key. Chat rooms are also listed in one pipe-separated string, so
 * setChatRoomIdCountClear can find and reset every room count that setChatRoomStatusCnt stored.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

import java.util.StringTokenizer;

public class PushSharedPrefModel extends BaseSharedPrefModel{

	private static Logger logger = Logger
			.getLogger(PushSharedPrefModel.class);

	/**
	 * getPrefName returns this as the preference file name.
	 */
	private static final String PREF_KEY_LOGIN = "PUSH_PREFS";

	public PushSharedPrefModel(Context context) {
		super(context);
	}
	
	
	// ======================================================================//
	// * 푸시 받을 설정 정보
	// ======================================================================//

	private static final String KEY_NOTI_ALARM_SEQ_ID = "notiAlarmSeqId";
	
	private static final String KEY_SILENT_MODE = "isSilentMode";					//Push를 Silent Mode로 할지
	
	private static final String KEY_VIEW_CONTENT = "isViewContent";				//Push 내용을 보여줄지
	
	private static final String KEY_PREVIEW = "isPreview";				//Push를 Preview할지
	
	private static final String KEY_DEVICE_ID = "deviceId";
	
	private static final String KEY_DEVICE_TYPE = "deviceType";			//단말기 종류
	private static final String KEY_DEVICE_TYPE_CODE = "deviceTypeCode";
	
	private static final String KEY_DEVICE_TOKEN = "deviceToken";
	
	private static final String KEY_FRIEND_REQUEST_STATUS_CNT = "friendRequestStatusCnt"; // 친구요청 수신 갯수
	
	
	private static final String KEY_VISIT_STATUS_CNT = "visitStatusCnt"; // 방문 알림 수신 갯수

	
	private static final String KEY_IS_ENABLE = "isEnable"; 
	
	private static final String KEY_IS_COMMENT_ENABLE = "isCommentEnable"; 

	/**
	 * Kept as a plain string; the getter falls back to "", so callers parsing it must handle an
	 * empty value.
	 */
	private static final String KEY_DISPLAY_OFF_PREVIEW_SLEEP_TIME  = "isplayOffPreviewSleepTime"; //Push Display off 일때  Push sleep으로 발생하는 Notification 발생시간
	private static final String KEY_DISPLAY_OFF_PREVIEW = "isplayOffPreview"; 	//Display off 상태에서의 PUSH 미리보기 설정

	// ======================================================================//
	// * 푸시 받을 설정 정보 END
	// ======================================================================//

	@Override
	public String getPrefName() {
		return PREF_KEY_LOGIN;
	}

	@Override
	public int getPrefMode() {
		return Context.MODE_PRIVATE;
	}
	
	public String getDisplayOffPreviewSleepTime(){
		return get(KEY_DISPLAY_OFF_PREVIEW_SLEEP_TIME, "");
	}
	
	public void  setDisplayOffPreviewSleepTime(String strDateTime){
		put(KEY_DISPLAY_OFF_PREVIEW_SLEEP_TIME, strDateTime);
	}
	
	/**
	 * Falls back to true. getViewContent, getToastPreview, getEnable and getCommentEnable share
	 * this true fallback, while getSilentMode falls back to false.
	 */
	public boolean getDisplayOffPreview(){
		return get(KEY_DISPLAY_OFF_PREVIEW, true);
	}
	
	public void  setDisplayOffPreview(boolean isOffPreview){
		put(KEY_DISPLAY_OFF_PREVIEW, isOffPreview);
	}
	
	public boolean getSilentMode() {
		return get(KEY_SILENT_MODE, false);
	}
	
	public void setSilentMode(boolean isSilentMode) {
		put(KEY_SILENT_MODE, isSilentMode);
	}
	
	public boolean getViewContent() {
		return get(KEY_VIEW_CONTENT, true);
	}
	
	public void setViewContent(boolean isViewContent) {
		put(KEY_VIEW_CONTENT, isViewContent);
	}
	
	public boolean getToastPreview(){
		return get(KEY_PREVIEW, true);
	}
	
	public void setToastPreview(boolean isPreview){
		put(KEY_PREVIEW, isPreview);
	}
	
	public int getNotiAlarmSeqId(){
		return get(KEY_NOTI_ALARM_SEQ_ID, 0);
	}
	
	
	public void setNotiAlarmSeqId(int notificatonID){
		put(KEY_NOTI_ALARM_SEQ_ID, notificatonID);
	}
	
	/**
	 * The band id itself is the key in this file, so a band id equal to one of the fixed key names
	 * above would overwrite that setting.
	 */
	public int getPushCount(String bandId){
		return get(bandId, 0);
	}
	
	public void setPushCount(String bandId, int count){
		put(bandId, count);
	}
	
	public String getDeviceToken() {
		return get(KEY_DEVICE_TOKEN, "");
	}
	
	public void setDeviceToken(String deviceToken) {
		put(KEY_DEVICE_TOKEN, deviceToken);
	}
	
	public String getDeviceID() {
		return get(KEY_DEVICE_ID, "");
	}
	
	public void setDeviceID(String deviceID) {
		put(KEY_DEVICE_ID, deviceID);
	}
	
	public int getDeviceTypeCode() {
		return get(KEY_DEVICE_TYPE_CODE, 0);
	}
	
	public void setDeviceTypeCode(int deviceTypeCode) {
		put(KEY_DEVICE_TYPE_CODE, deviceTypeCode);
	}
	
	public int getFriendRequestStatusCnt(){
		return get(KEY_FRIEND_REQUEST_STATUS_CNT, 0);
	}
	
	public void setFriendRequestStatusCnt(int count) {
		put(KEY_FRIEND_REQUEST_STATUS_CNT, count);
	}
	
	public int getVisitStatusCnt(){
		return get(KEY_VISIT_STATUS_CNT, 0);
	}
	
	public void setVisitStatusCnt(int count){
		put(KEY_VISIT_STATUS_CNT, count);
	}
	
	public boolean getEnable(){
		return get(KEY_IS_ENABLE,true);
		
	}

	public void setEnable(boolean isEnable) {
		put(KEY_IS_ENABLE, isEnable);
	}
	
	
	public boolean getCommentEnable(){
		return get(KEY_IS_COMMENT_ENABLE,true);
		
	}

	public void setCommentEnable(boolean isEnable) {
		put(KEY_IS_COMMENT_ENABLE, isEnable);
	}
	
	//채팅방 ID 저장시 사용
	private static final String KEY_CHAT_ROOM_ID_ARR = "chatRoomIdArr";
	
	/**
	 * Returns the pipe-separated room list, e.g. "r1|r2". It calls get with no fallback, which is
	 * why every reader here checks it with StringUtility.isNotNullOrEmpty before tokenising.
	 */
	public String getChatRoomIds() {
		return (String)get(KEY_CHAT_ROOM_ID_ARR);
		
	}

	public void setChatRoomIds(String roomId) {
		put(KEY_CHAT_ROOM_ID_ARR, roomId);
	}
	
	
	
	public int getChatRoomStatusCnt(String roomId){
		return get(roomId, 0);   
	}
	
	/**
	 * Adds the room id to the list once, then stores the count with the room id as key. For
	 * example, list "a|b" with room "c" becomes "a|b|c", room "b" leaves it unchanged, and an
	 * empty list with room "a" starts as "a". The list is updated before put so that
	 * setChatRoomIdCountClear can later find this key.
	 */
	public void setChatRoomStatusCnt(String roomId, int count) {
		
		String roomIds = getChatRoomIds();
		logger.d("roomIds=%s", roomIds);
		
		if(StringUtility.isNotNullOrEmpty(roomIds)){
			StringTokenizer st = new StringTokenizer(roomIds, "|");
			
			boolean duplicated = false;
			
			// Scans every token instead of stopping at the first match; the comparison is exact
			// and case-sensitive.
			while(st.hasMoreElements()){
				String savedRoomId = st.nextToken();
				if(savedRoomId.equals(roomId)){
					duplicated = true;
				}
			}
			
			if(!duplicated){
				roomIds = roomIds+"|"+roomId;
				setChatRoomIds(roomIds);
			}
			
		}else{
			roomIds = roomId;
			setChatRoomIds(roomIds);
		}
		
		logger.d("result roomIds=%s", getChatRoomIds());
		
		put(roomId, count);
		
	}
	
	/**
	 * 저장된 채팅방들의 카운트를 0으로 만들고 채팅방 목록을 비운다.
	 */
	public void setChatRoomIdCountClear(){
		// Reads the list before it is emptied below. Each listed room's count is set to 0 rather
		// than removed, so getChatRoomStatusCnt then returns 0 for it.
		String roomIds = getChatRoomIds();
		logger.d("clear roomIds=%s", roomIds);
		
		if(StringUtility.isNotNullOrEmpty(roomIds)){
			StringTokenizer st = new StringTokenizer(roomIds, "|");
			while(st.hasMoreElements()){
				String savedRoomId = st.nextToken();
				
				logger.d("clear savedRoomId=%s", savedRoomId);
				
				put(savedRoomId, 0);
			}
		}
		
		// Emptied only after every count is zeroed; clearing it first would lose the ids and leave
		// their counts untouched.
		setChatRoomIds("");
		
	}
	
	
}
