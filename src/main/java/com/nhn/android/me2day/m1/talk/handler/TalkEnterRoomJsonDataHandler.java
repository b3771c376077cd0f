/*
 * Reads the response to entering a room, a flat root object. Its server_date and room_id go into a
 * new TalkRoomObj, which is then added as the handler's item.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.TalkRoomObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkEnterRoomJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

	private static Logger logger = Logger.getLogger(TalkEnterRoomJsonDataHandler.class);
	
	private static final String ROOM_ID = "room_id";
	private static final String SERVER_DATE = "server_date";

	/**
	 * Replaced on each parse that finds a value; otherwise it keeps the earlier room.
	 */
	private TalkRoomObj talkRoomObj;
	
	@Override
	public void parse(InputStream json) {

	    logger.d("json parse()");
		
		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);
		synchronized (parser) {
			if (parser.hasNext()) {
			    // Created only when the stream holds a value, so an empty response adds nothing.
			    talkRoomObj = new TalkRoomObj();
				JsonElement rootEle = parser.next();
				JsonObject rootObj = rootEle.getAsJsonObject();

				talkRoomObj
                        .setServerDate(getAsStringByObject(rootObj, SERVER_DATE)); // server_date

				talkRoomObj.setRoomId(getAsStringByObject(rootObj, ROOM_ID));
				
                add(talkRoomObj);
			}
		}
	}
}
