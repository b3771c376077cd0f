/*
 * Holds two TalkMessageObj references, an old and a new one, through plain getters and setters. It
 * does not check them or link them.
 */
package com.nhn.android.me2day.m1.talk.object;

public class TalkFileUploadUpdateObj {

	private TalkMessageObj oldMessageObj;
	private TalkMessageObj newMessageObj;
	
	public TalkMessageObj getOldMessageObj() {
		return oldMessageObj;
	}
	
	public void setOldMessageObj(TalkMessageObj oldMessageObj) {
		this.oldMessageObj = oldMessageObj;
	}
	
	public TalkMessageObj getNewMessageObj() {
		return newMessageObj;
	}
	
	public void setNewMessageObj(TalkMessageObj newMessageObj) {
		this.newMessageObj = newMessageObj;
	}
}
