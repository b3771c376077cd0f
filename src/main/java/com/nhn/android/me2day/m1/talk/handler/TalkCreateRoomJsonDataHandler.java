/*
 * Reads the room-creation response, a root object whose "room" member holds the room's fields.
 * Each parse that finds a value builds one TalkRoomObj, copies the string fields into it and reads
 * new_message_count with a default of 0. The kind and user_type strings are turned into numeric
 * codes by TalkRoomUtil. The room is then added as this handler's item.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.object.TalkRoomObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkCreateRoomJsonDataHandler extends
														BaseJsonDataHandler<ItemObj> {
	private static Logger logger = Logger
			.getLogger(TalkCreateRoomJsonDataHandler.class);

	/**
	 * ROOM is the wrapper key in the root object; the other keys are read from inside that
	 * wrapper.
	 */
	static final String ROOM = "room";
	static final String ROOM_ID = "room_id";
	static final String USER_ROOM_KEY = "user_room_key";
	static final String KIND = "kind";
	static final String ROOM_NAME = "room_name";
	static final String PROFILE_URL = "profile_url";
	static final String ALLOW_PUSH_YN = "allow_push_yn";
	static final String LAST_TEXT_MESSAGE = "last_text_message";
	static final String LAST_MESSAGE_AT = "last_message_at";
	static final String NEW_MESSAGE_COUNT = "new_message_count";
	static final String DISPLAY_YN = "display_yn";
	static final String USER_TYPE = "user_type";
	static final String STATUS = "status";
	static final String CREATED_AT = "created_at";
	static final String UPDATED_AT = "updated_at";

	/**
	 * Holds the room from the latest parse that found data. An empty stream leaves the earlier
	 * value in place.
	 */
	private TalkRoomObj talkRoomObj;

	@Override
	public void parse(InputStream json) {
		logger.d("json parse()");

		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);

		synchronized (parser) {
			if (parser.hasNext()) {
				// The room object is created only when the stream holds a value, so an empty
				// response adds nothing.
				talkRoomObj = new TalkRoomObj();

				JsonElement rootEle = parser.next();
				JsonObject rootobj = rootEle.getAsJsonObject();
				// The "room" member is required: when it is absent, Gson's get returns null and
				// the chained call throws.
				JsonObject roomObj = rootobj.get(ROOM).getAsJsonObject();

				talkRoomObj.setRoomId(getAsStringByObject(roomObj, ROOM_ID));
				talkRoomObj.setUserRoomKey(getAsStringByObject(roomObj,
						USER_ROOM_KEY));
				talkRoomObj.setRoomName(getAsStringByObject(roomObj, ROOM_NAME)); // room_name
				talkRoomObj.setProfileUrl(getAsStringByObject(roomObj,
						PROFILE_URL)); // profile_url
				talkRoomObj.setAllowPushYn(getAsStringByObject(roomObj,
						ALLOW_PUSH_YN)); // allow_push_yn
				talkRoomObj.setLastTextMessage(getAsStringByObject(roomObj,
						LAST_TEXT_MESSAGE));
				talkRoomObj.setLastMessageAt(getAsStringByObject(roomObj,
						LAST_MESSAGE_AT));
				talkRoomObj.setNewMessageCount(getAsIntByObject(roomObj,
						NEW_MESSAGE_COUNT, 0));
				talkRoomObj.setDisplayYn(getAsStringByObject(roomObj,
						DISPLAY_YN)); // display_yn
				talkRoomObj.setStatus(getAsStringByObject(roomObj, STATUS)); // status
				talkRoomObj.setCreatedAt(getAsStringByObject(roomObj,
						CREATED_AT)); // created_at
				talkRoomObj.setUpdatedAt(getAsStringByObject(roomObj,
						UPDATED_AT)); // updated_at
				// kind and user_type are stored as codes from TalkRoomUtil, not as the raw
				// strings.
				String roomKind = getAsStringByObject(roomObj, KIND);
				talkRoomObj.setKind(TalkRoomUtil.getRoomKindCode(roomKind));
				
                String roomUserType = getAsStringByObject(roomObj, USER_TYPE);
                talkRoomObj.setUserType(TalkRoomUtil.getRoomUserTypeCode(roomUserType));
                
				add(talkRoomObj);
			}
		}
	}
}
