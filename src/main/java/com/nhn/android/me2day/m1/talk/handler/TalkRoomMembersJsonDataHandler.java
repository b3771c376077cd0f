/*
 * Turns a JSON reply listing a talk room's members into TalkRoomMembersObj items added to this
 * handler's results, leaving out the logged-in user. Only the first top-level JSON value in the
 * stream is read. From its "room_member_list" array, each entry's user_id, nickname and face are
 * copied. Items are added in array order.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.TalkRoomMembersObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkRoomMembersJsonDataHandler extends BaseJsonDataHandler<ItemObj> {
	
	private static Logger logger = Logger.getLogger(TalkRoomMembersJsonDataHandler.class);
	/**
	 * Holds only the item being built in the current loop pass. It is set to null after each add,
	 * so no item is reused.
	 */
	TalkRoomMembersObj talkMemberObj;
	
	static final String ROOM_MEMBERS = "room_member_list";
	static final String USER_ID = "user_id";
	static final String FACE = "face";
	static final String NICK_NAME = "nickname";

	@Override
	public void parse(InputStream in) {
		logger.d("json parse()");
		
		InputStreamReader reader = new InputStreamReader(in);
		JsonStreamParser parser = new JsonStreamParser(reader);
		
		synchronized (parser) {
			while (parser.hasNext()) { 
			
			JsonElement element = parser.next();
			
			
			// 방 멤버 리스트.
				JsonElement roomsElement = element.getAsJsonObject().get(ROOM_MEMBERS);
				// If the root has no "room_member_list" key, get returns null and this call throws
				// NullPointerException.
				JsonArray roomsArr = roomsElement.getAsJsonArray();
				
				logger.d("roomsArr %s", roomsArr.size());
				
				for (int i = 0; i < roomsArr.size(); i++) {
					talkMemberObj = new TalkRoomMembersObj();

					JsonElement roomElement = roomsArr.get(i);
					JsonObject roomObj = roomElement.getAsJsonObject();
					
					String userId = getAsStringByObject(roomObj, USER_ID);
					// An entry whose user_id equals the stored login id is skipped, so the result
					// holds only the other members.
					if(userId.equals(UserSharedPrefModel.get().getUserId())){
						continue;
					}
					String nickName = getAsStringByObject(roomObj, NICK_NAME);
					String face = getAsStringByObject(roomObj, FACE);
					

					talkMemberObj.setUserId(userId);
					talkMemberObj.setUserNickname(nickName);
					talkMemberObj.setFace(face);
					add(talkMemberObj);
					logger.d("talkMemberObj= %s", talkMemberObj);
					
					talkMemberObj = null;
				}
				// Returns after the first top-level value, so any further JSON values in the
				// stream are never parsed.
				return;
			}
		}
	}
}
