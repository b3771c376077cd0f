package com.nhn.android.me2day.template;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;

/**
 * One group of a grouped template list: an id, the text of its header row and the objects under
 * it.
 */
public class GroupedBaseObjList {

	private String id;
	private String headerText;
	private ArrayList<BaseObj> objList;

	/**
	 * The list may be null until setObjList is called.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * Returns the stored list itself, so changes through it show in this group.
	 */
	public ArrayList<BaseObj> getObjList() {
		return objList;
	}

	public void setObjList(ArrayList<BaseObj> objList) {
		this.objList = objList;
	}
}
