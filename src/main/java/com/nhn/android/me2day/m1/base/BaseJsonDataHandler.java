/*
 * Abstract base for streaming JSON parsers: a subclass's parse() builds items and hands them to
 * add or delete, which change the list and call doingWork on the attached Worker once per change.
 * The getAs helpers read one field from a Gson JsonObject, returning null or the given default
 * when the object is null, the key is missing or the value is JSON null.
 */
package com.nhn.android.me2day.m1.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseJsonDataHandler<T extends ItemObj> {

	private List<T> dataList = new ArrayList<T>();	
	private Worker  loadWorker;
	
	/**
	 * Counts the items now in the list, so deletions lower it; it is not a tally of add calls.
	 */
	public int getCountOfAdd() {
		return dataList.size();
	}
	
	public List<T> getDataList() {
		// The live list is returned, so callers see later additions.
		return dataList;
	}
	
	public abstract void parse(InputStream inputStream); 

	public void errorParse(String code, String description, String message) { // NO_UCD
	}
	
	public void setWorker(Worker worker) {
		this.loadWorker = worker;
	}

	protected void add(T t) {
		if(dataList == null) {
			return;
		}
		
		dataList.add(t);
		if(loadWorker != null) {
			// Called after every single item, not once per parse.
			loadWorker.doingWork();
		}
	}

	protected void delete(T t) {
		if(dataList == null) {
			return;
		}
		
		// Removes the first element equal to t; an item that is not present leaves the list
		// unchanged but doingWork is still called.
		dataList.remove(t);
		if(loadWorker != null) {
			loadWorker.doingWork();
		}
	}	
	
	protected String getAsStringByObject(JsonObject jsonObj, String key) {
		if(jsonObj == null) {
			return null;
		}
		JsonElement jsonElement = jsonObj.get(key);
		// A missing key and an explicit JSON null both give null.
		return (jsonElement == null || jsonElement.isJsonNull()) ? null :  jsonElement.getAsString();
	}
		
	protected int getAsIntByObject(JsonObject jsonObj, String key, int defValue) {
		if(jsonObj == null) {
			return defValue;
		}
		
		JsonElement jsonElement = jsonObj.get(key);
		// A string value such as "abc" makes getAsInt throw NumberFormatException instead of
		// returning defValue.
		return (jsonElement == null || jsonElement.isJsonNull()) ? defValue : jsonElement.getAsInt();
	}

	protected boolean getAsBooleanByObject(JsonObject jsonObj, String key, boolean defValue) {
		if(jsonObj == null) {
			return defValue;
		}
		JsonElement jsonElement = jsonObj.get(key);
		// A string value is parsed with Boolean.parseBoolean, so "yes" gives false rather than
		// defValue.
		return (jsonElement == null || jsonElement.isJsonNull()) ? defValue : jsonElement.getAsBoolean();

	}
	
	protected boolean getAsBooleanByObject(JsonObject jsonObj, String key) {
		return getAsBooleanByObject(jsonObj, key, false);
	}	
	
	public static double getAsDoubleByObject(JsonObject jsonObj, String key, long defValue) {
		if(jsonObj == null) {
			return defValue;
		}

		JsonElement jsonElement = jsonObj.get(key);
		// The long default is widened to double, so defValue 0 yields 0.0 for a missing or null
		// field.
		return (jsonElement == null) ? defValue : ((jsonElement.isJsonNull()) ? (double) defValue : jsonElement.getAsDouble());
	}	
}
