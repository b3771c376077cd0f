/*
 * Reads room options from a root object and keeps them in fields exposed through getters, instead
 * of adding items. A missing max_member_count becomes 30.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkGetRoomOptionJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

	private static Logger logger = Logger.getLogger(TalkGetRoomOptionJsonDataHandler.class);
	
	private static final String ROOM_NAME = "room_name";
	private static final String MAX_MEMBER_COUNT = "max_member_count";
	
	/**
	 * Hold values from the last parse. Before any parse roomName is null and maxMemberCount is 0,
	 * because the default of 30 applies only inside parse.
	 */
	String roomName;
	int maxMemberCount;
	
	public String getRoomName() {
		return roomName;
	}
	public int getMaxMemberCount() {
		return maxMemberCount;
	}
	
	@Override
	public void parse(InputStream json) {
		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);
		synchronized (parser) {
			if (parser.hasNext()) {
			    JsonElement rootEle = parser.next();
			    JsonObject rootObj = rootEle.getAsJsonObject();
			    
			    roomName = getAsStringByObject(rootObj, ROOM_NAME);
			    // When max_member_count is absent, 30 is stored.
			    maxMemberCount = getAsIntByObject(rootObj, MAX_MEMBER_COUNT, 30);
	            logger.d(">>>>>>>>> parse(%s, %s)", roomName, maxMemberCount);
			}
		}
	}
}
