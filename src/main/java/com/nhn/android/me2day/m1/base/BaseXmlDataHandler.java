package com.nhn.android.me2day.m1.base;

import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX twin of BaseJsonDataHandler: collects parsed items of type T and notifies the attached
 * worker after every add.
 */
public abstract class BaseXmlDataHandler<T extends ItemObj> extends DefaultHandler {

	private List<T> dataList = new ArrayList<T>();
	private Worker loadWorker;

	public int getCountOfAdd() {
		return dataList.size();
	}

	public List<T> getDataList() {
		// Returns the live list, not a copy.
		return dataList;
	}

	/**
	 * Does nothing by default. Error codes are lost unless a subclass overrides it.
	 */
	public void errorParse(String code, String description, String message) {
	}

	public void setWorker(Worker worker) {
		this.loadWorker = worker;
	}

	protected void add(T t) {
		// The worker is told after every single item, not once per parse.
		dataList.add(t);
		if (loadWorker != null) {
			loadWorker.doingWork();
		}
	}
}
