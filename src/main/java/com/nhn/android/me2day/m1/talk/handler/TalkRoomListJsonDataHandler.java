/*
 * Converts a chat room list response into TalkRoomObj items, collected through the inherited add.
 * parse reads the first JSON object of the stream and publishes its server_date to
 * Me2dayChatApplication. It then walks the rooms array in order, copying each room's fields into a
 * new TalkRoomObj. The kind and user type strings are turned into codes through TalkRoomUtil
 * before storage. Fields are read with the getAsStringByObject and getAsIntByObject helpers
 * inherited from the base handler.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.object.TalkRoomObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <pre>
 * 설명 : Json 으로 받은 채팅방 목록을 TalkRoomObj 로 변환해 담는 핸들러
 * 서비스 영역 : 톡 서비스
 * </pre>
 * 
 * 
 */

public class TalkRoomListJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

	/** json 반환 구조 처리 정의*/
	
	static final String SERVER_DATE = "server_date";
	static final String ROOMS = "rooms";
	static final String DISPLAY_YN = "display_yn";
	static final String STATUS = "status";
	static final String ROOM_ID = "room_id";
	static final String ROOM_NAME = "room_name";
	static final String PROFILE_URL = "profile_url";
	static final String ALLOW_PUSH_YN = "allow_push_yn";
	static final String LAST_TEXT_MESSAGE = "last_text_message";
	static final String LAST_MESSAGE_AT = "last_message_at";
	static final String USER_ROOM_KEY = "user_room_key";
	static final String NEW_MESSAGE_COUNT = "new_message_count";
	static final String CREATE_AT = "create_at";
	static final String UPDATE_AT = "update_at";
	static final String KIND = "kind";
	static final String USER_TYPE = "user_type";
	
	private static Logger logger = Logger.getLogger(TalkRoomListJsonDataHandler.class);

	/**
	 * 파싱 중인 채팅방 객체
	 */
	private TalkRoomObj talkRoomObj;

	@Override
	public void parse(InputStream in) {
		logger.d("json parse()");
		
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		
		/** json을 GSON 타입으로 변환 처리 한다 */
		JsonStreamParser parser = new JsonStreamParser(inputStreamReader);

		/**
		 * list.json 은 { "server_date" : "20110111020659", "rooms": [] } 형태로
		 *                  리스트를 처리해야 한다.
		 */
		synchronized (parser) {
			
			if (parser.hasNext()) {
				JsonElement element = parser.next();

			    JsonObject jsonObj = element.getAsJsonObject();

			    // An absent server_date clears the application's stored date to null instead of
			    // keeping an older value.
			    JsonElement serverDateObj = jsonObj.get(SERVER_DATE);
			    if (serverDateObj != null) {
			    	logger.d("json parse(), serverDateObj.getAsString()=%s", serverDateObj.getAsString());
			    	Me2dayChatApplication.setTalkServerDate(serverDateObj.getAsString());
			    } else {
			    	logger.d("json parse(), serverDateElement");
			    	Me2dayChatApplication.setTalkServerDate(null);
			    }
			    
			    // The rooms key must be present and hold an array. A missing key gives null here,
			    // and the following getAsJsonArray call throws.
			    JsonElement roomsObj = jsonObj.get(ROOMS);
			    
			    /** 채팅방 정보 처리 */
			    JsonArray roomsArr = roomsObj.getAsJsonArray();
				
			    logger.d("roomsArr %s", roomsArr.size());
			    
				// Rooms are added in array order. An empty array adds nothing, but server_date has
				// still been set.
				for (int i = 0; i < roomsArr.size(); i++) {
					
					// A fresh object for each room keeps later passes from changing rooms that
					// were already added.
					talkRoomObj = new TalkRoomObj();
					
					JsonElement roomsItemElement = roomsArr.get(i);
					
					/** 리스트 항목 추출 Item ----------------------- */
					JsonObject roomObj = roomsItemElement.getAsJsonObject();

					String displayYn = getAsStringByObject(roomObj, DISPLAY_YN);
					String roomId = getAsStringByObject(roomObj, ROOM_ID);
					
					getAsStringByObject(roomObj, STATUS);
					
					talkRoomObj.setDisplayYn(displayYn);
					talkRoomObj.setStatus(getAsStringByObject(roomObj, STATUS));
					talkRoomObj.setRoomId(roomId);
					
					talkRoomObj.setUserRoomKey(getAsStringByObject(roomObj, USER_ROOM_KEY));
					talkRoomObj.setRoomName(getAsStringByObject(roomObj, ROOM_NAME));
					talkRoomObj.setProfileUrl(getAsStringByObject(roomObj, PROFILE_URL));
					
					talkRoomObj.setAllowPushYn(getAsStringByObject(roomObj, ALLOW_PUSH_YN));
					
					talkRoomObj.setLastTextMessage(getAsStringByObject(roomObj, LAST_TEXT_MESSAGE));
					talkRoomObj.setLastMessageAt(getAsStringByObject(roomObj, LAST_MESSAGE_AT));
					// A missing new_message_count falls back to 0.
					talkRoomObj.setNewMessageCount(getAsIntByObject(roomObj, NEW_MESSAGE_COUNT, 0));
					talkRoomObj.setCreatedAt(getAsStringByObject(roomObj, CREATE_AT));
					talkRoomObj.setUpdatedAt(getAsStringByObject(roomObj, UPDATE_AT));
					
				    /** 채팅방 종류 */
					String roomKind = getAsStringByObject(roomObj, KIND);
					// The kind and, below, the user type are stored as the codes TalkRoomUtil
					// returns, not as the text received from the server.
					talkRoomObj.setKind(TalkRoomUtil.getRoomKindCode(roomKind));
					
				    /** 채팅방 사용자 등급 */
					String userType = getAsStringByObject(roomObj, USER_TYPE);
					talkRoomObj.setUserType(TalkRoomUtil.getRoomUserTypeCode(userType));
					
				    /** 생성된 객체를 목록에 담는다 */
					add(talkRoomObj);
					
					talkRoomObj = null;
				}
			}
			
		}
		
	}
}
