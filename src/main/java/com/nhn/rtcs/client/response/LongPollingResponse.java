package com.nhn.rtcs.client.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of one long poll: {"control": bool, "data": [message, ...], "reconnect": bool,
 * "refresh": bool}. A control answer carries no messages; each message is handed on as JSON text
 * (a string item as it is, an object item as its JSON).
 */
public class LongPollingResponse {

	private boolean controlMessage;
	private boolean reconnect;
	private boolean refresh;
	private List<String> dataList = new ArrayList<String>();

	public static LongPollingResponse parse(String text) {
		JsonObject obj = ResponseText.parseObject(text);
		LongPollingResponse response = new LongPollingResponse();
		response.controlMessage = ResponseText.getBoolean(obj, "control");
		response.reconnect = ResponseText.getBoolean(obj, "reconnect");
		response.refresh = ResponseText.getBoolean(obj, "refresh");
		JsonElement data = obj.get("data");
		if (data != null && data.isJsonArray()) {
			JsonArray array = data.getAsJsonArray();
			for (JsonElement item : array) {
				response.dataList.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
			}
		}
		return response;
	}

	public boolean isControlMessage() {
		return controlMessage;
	}

	public List<String> getDataList() {
		return dataList;
	}

	public boolean isReconnect() {
		return reconnect;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
