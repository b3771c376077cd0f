/*
 * Parses a JSON array of strings into an ArrayList of those strings with json-simple.
 */
package com.nhn.android.me2day.util;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class JsonUtil {

	public static ArrayList<String> getStringArrayFromJsonString(String jsonStr) {

		ArrayList<String> arrList = new ArrayList<String >();

		// A null input gives an empty list. Each element is cast to String, so any non-string
		// element throws ClassCastException.
		if(jsonStr != null) {
			Object objs = JSONValue.parse(jsonStr);

			JSONArray array = (JSONArray) objs;
			Object[] arrObj = array.toArray();

			for(int i=0; i<arrObj.length; i++) {
				String objStr = (String) arrObj[i];
				arrList.add(objStr);
			}
			return arrList;
		}
		else {
			return arrList;
		}
	}
}
