/*
 * Reads a JSON stream whose root is an array of person objects and turns each element into an
 * AutoCompleteFriendsObj, appended through the base handler's add. The id, nickname and face keys
 * are read as strings, and isCelebrity is read as a boolean that defaults to false. Only the first
 * top-level JSON value in the stream is read. A root that is not an array makes Gson's
 * getAsJsonArray throw.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class AutoCompleteFriendJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

	private static Logger logger;
	/**
	 * Holds the friend object only while one array element is being copied; it is reset to null
	 * right after each add.
	 */
	private AutoCompleteFriendsObj autoCompleteFriendsObj;

	/**
	 * JSON keys looked up in every person object of the array.
	 */
	static final String ID = "id";
	static final String NICKNAME = "nickname";
	static final String FACE = "face";
	static final String IS_CELEBRITY="isCelebrity";

    static {
        logger = Logger.getLogger(AutoCompleteFriendJsonDataHandler.class);
    }

    @Override
	public void parse(InputStream is) {
		JsonElement personsRequestsRootJsonElement;
		JsonArray personsRequestsArr;
		JsonElement personsRequestsJsonElement;
		JsonObject jsonPersonObj;
		InputStreamReader isr = new InputStreamReader(is);
		
		JsonStreamParser personsRequestsJsonStreamParser = new JsonStreamParser(isr);
		synchronized (personsRequestsJsonStreamParser) {
			// An empty stream yields no elements, so the handler's list stays as it was.
			if (personsRequestsJsonStreamParser.hasNext()) {
				personsRequestsRootJsonElement = personsRequestsJsonStreamParser.next();
				personsRequestsArr = personsRequestsRootJsonElement.getAsJsonArray();
				
				logger.d("personsRequestsArr.size()=%s", personsRequestsArr.size());

				for (int i = 0; i < personsRequestsArr.size(); i++) {
					personsRequestsJsonElement = personsRequestsArr.get(i);
					// Each array element must be a JSON object, or Gson's getAsJsonObject throws
					// and parsing stops partway.
					jsonPersonObj = personsRequestsJsonElement.getAsJsonObject();
					autoCompleteFriendsObj = new AutoCompleteFriendsObj();
					autoCompleteFriendsObj.setId(getAsStringByObject(jsonPersonObj, ID));
					autoCompleteFriendsObj.setNickname(getAsStringByObject(jsonPersonObj, NICKNAME));
					autoCompleteFriendsObj.setFace(getAsStringByObject(jsonPersonObj, FACE));
					autoCompleteFriendsObj.setCelebrity(getAsBooleanByObject(jsonPersonObj, IS_CELEBRITY, false));
					
					add(autoCompleteFriendsObj);
					
					// Clears the field so it does not keep the last parsed friend after the loop.
					autoCompleteFriendsObj = null;
				}
			}
		}
	}
}
