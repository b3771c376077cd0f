/*
 * Reads an upload response, a root object with width, height and photo_url. It builds one
 * TalkFileUploadObj from these and adds it; a missing width or height becomes 0.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.FriendGroupObj;
import com.nhn.android.me2day.m1.talk.object.TalkFileUploadObj;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkFileUploadJsonDataHandler extends BaseJsonDataHandler<ItemObj> {
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String PHOTO_URL = "photo_url";
	FriendGroupObj friendGroupObj;

	@Override
	public void parse(InputStream json) {

		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);
		synchronized (parser) {
			if (parser.hasNext()) {
				JsonElement rootEle = parser.next();
				JsonObject rootObj = rootEle.getAsJsonObject();

				// One result object per parse, filled entirely from the root object's members.
				TalkFileUploadObj obj = new TalkFileUploadObj();

				obj.setWidth(getAsIntByObject(rootObj, WIDTH, 0));

				obj.setHeight(getAsIntByObject(rootObj, HEIGHT, 0));

				obj.setPhotoUrl(getAsStringByObject(rootObj, PHOTO_URL));

				add(obj);
			}
		}
	}
}
