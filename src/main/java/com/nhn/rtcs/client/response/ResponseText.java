package com.nhn.rtcs.client.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reading of the RTCS answers: a JSON object, possibly wrapped in a JSONP callback
 * ("onLoadLbs({...})").
 */
final class ResponseText {

	private ResponseText() {
	}

	static JsonObject parseObject(String text) {
		String json = text.trim();
		int open = json.indexOf('(');
		if (!json.startsWith("{") && open >= 0) {
			int close = json.lastIndexOf(')');
			json = json.substring(open + 1, close);
		}
		return new JsonParser().parse(json).getAsJsonObject();
	}

	static String getString(JsonObject obj, String key) {
		JsonElement element = obj.get(key);
		return (element == null || element.isJsonNull()) ? null : element.getAsString();
	}

	static boolean getBoolean(JsonObject obj, String key) {
		JsonElement element = obj.get(key);
		return element != null && !element.isJsonNull() && element.getAsBoolean();
	}
}
