/*
 * Wraps the list of alarm config sets stored under the "data" key. size and get swallow every
 * exception, so a missing list gives 0 and a missing list or bad index gives null.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class AlarmConfigSetArr extends BaseObj {
	private static final String ALARM_SET = "data"; // 알림 설정 데이터

	public List<AlarmConfigSet> getAlarmConfigSet() {
		return (List<AlarmConfigSet>)getList(ALARM_SET, AlarmConfigSet.class);
	}
	
	public int size() {
		int ret = 0;
		try {
			ret = getAlarmConfigSet().size();
		} catch(Exception e) {}
		return ret;
	}
	
	/**
	 * Index 5 on a three-item list returns null here instead of throwing.
	 */
	public AlarmConfigSet get(int idx) {
		AlarmConfigSet ret = null;
		try {
			ret = getAlarmConfigSet().get(idx);
		} catch(Exception e) {}
		return ret;
	}
}
