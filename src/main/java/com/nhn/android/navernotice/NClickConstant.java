package com.nhn.android.navernotice;

public class NClickConstant {
	
	// nClicks DOMAIN; the system property me2.nclicks.host (else the host of me2.api.base) points it elsewhere,
	// e.g. 127.0.0.1:8080
	public static final String NCLICKS_DOMAIN = System.getProperty("me2.nclicks.host",
			System.getProperty("me2.api.base", "http://cc.nclicks.example").replaceFirst("^https?://", ""));
	
	// Update
	public static final String UPDATE_UPDATE = "upd.update";
	public static final String UPDATE_LATER = "upd.later";
	/** 강제 업데이트 창 레이어 */
	public static final String UPDATE_MANDATORY = "upd.mandatory";
	
	// Normal Update
	public static final String NORMAL_OK = "nrm.ok";
	public static final String NORMAL_CANCEL = "nrm.cancel";
	public static final String NORMAL_GO = "nrm.go";
	
	// Event Notice
	public static final String EVENT_CLOSE = "evt.X";
	public static final String EVENT_00DAY = "evt.00day";
	public static final String EVENT_00DAY_CLOSE = "evt.00dayX";
	public static final String EVENT_NEVER = "evt.never";
	public static final String EVENT_NEVER_CLOSE = "evt.neverX";
	public static final String EVENT_OK = "evt.ok";
	public static final String EVENT_CANCEL = "evt.cancel";
	public static final String EVENT_GO = "evt.go";

	// List <- -> View Detail
	/** [리스트] 공지사항 바로가기  */
	public static final String LIST_NDETAIL = "lst.ndetail";
	/** [리스트]이벤트 바로가기 */
	public static final String LIST_EDETAIL = "lst.edetail";
	/** [리스트]맨 위 목록(업데이트) */
	public static final String LIST_UPDATE = "lst.update";
	/** [공지사항 상세] 목록보기(리스트) */
	public static final String LIST_LIST = "lst.list";
	
}
