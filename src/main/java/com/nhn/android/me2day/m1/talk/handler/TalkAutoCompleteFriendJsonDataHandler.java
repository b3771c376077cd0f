/*
 * Reads a JSON array of people for friend autocompletion and adds one AutoCompleteFriendsObj per
 * entry through add. Each kept entry gets id, nickname, face and a celebrity flag, which defaults
 * to false. An entry whose id equals "me2help" is logged and skipped.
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

public class TalkAutoCompleteFriendJsonDataHandler extends
		BaseJsonDataHandler<ItemObj> {
	private static Logger logger = Logger
			.getLogger(TalkAutoCompleteFriendJsonDataHandler.class);

	static final String ID = "id";
	static final String IS_CELEBRITY = "isCelebrity";
	static final String NICKNAME = "nickname";
	static final String FACE = "face";
	static final String ME2_HELP = "me2help";

	/**
	 * Scratch object for the entry being built. It is set to null after each add so the field does
	 * not keep pointing at the last added item.
	 */
	private AutoCompleteFriendsObj autoCompleteFriendsObj;

	@Override
	public void parse(InputStream json) {
		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);

		synchronized (parser) {
			if (parser.hasNext()) {
				JsonElement rootEle = parser.next();
				JsonArray personsRequestsArr = rootEle.getAsJsonArray();
				logger.d("personsRequestsArr.size()=%s", personsRequestsArr.size());
				for (int i = 0; i < personsRequestsArr.size(); i++) {
					JsonElement personElement = personsRequestsArr.get(i);
					JsonObject jsonPersonObj = personElement.getAsJsonObject();

					String userId = getAsStringByObject(jsonPersonObj, ID);
					// The constant is the receiver of equals, so an entry with no id (null) does
					// not throw and is kept.
					if (!ME2_HELP.equals(userId)) {
						autoCompleteFriendsObj = new AutoCompleteFriendsObj();
						autoCompleteFriendsObj.setId(userId);
						autoCompleteFriendsObj.setNickname(getAsStringByObject(jsonPersonObj, NICKNAME));
						autoCompleteFriendsObj.setFace(getAsStringByObject(jsonPersonObj, FACE));
						autoCompleteFriendsObj.setCelebrity(getAsBooleanByObject(jsonPersonObj, IS_CELEBRITY, false));
						add(autoCompleteFriendsObj);
						autoCompleteFriendsObj = null;
					} else {
						logger.d("autoCompleteFriendsObj id=%s", userId);
					}
				}
			}
		}
	}
}
