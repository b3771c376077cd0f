package com.nhn.android.me2day.menu.neighbor.detail;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.object.Spot;

/**
 * Common contract for the post and photo tab adapters so the activity can swap them on one list
 * view.
 */
public abstract class NeighborPoiDetailBaseAdapter {

	/*** * Adapter 하단 "More Item 보기" */
	public abstract AutoNextMoreitemListener getAutoNextMoreitemListener();

	/**
	 * 액티비티, 리스트뷰, 장소 정보로 어댑터 초기화
	 */
	public abstract void init(Activity activity, AutoNextMoreitemListView listView, Spot spot);

	/***
	 * loadData: 페이지가 처음 열리거나 탭이 바뀔때동시에 동작하도록함 
	 */
	public abstract void loadData(String nextParam);

	/**
	 * Resets the adapter's list state when its tab becomes active again, before loadData runs.
	 */
	public abstract void updateTabInit();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
