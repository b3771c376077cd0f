/*
 * Base list-view handler that plugs Me2day data workers into BaseListViewHandler. The default
 * worker is a Me2dayXmlDataWorker, and the XML and JSON worker parameters each carry a Me2day
 * result handler as their error handler. Subclasses only supply the list-specific parts.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.BaseListViewHandler;

public abstract class Me2dayListViewHandler<T extends ItemObj> extends BaseListViewHandler<T> {
	
	@Override
	protected Object createDataWorker() {
		// The return type is Object, so the XML worker is widened to Object before it is returned.
		return (Object)(new Me2dayXmlDataWorker());
	}
	
	@Override
	protected BaseXmlDataWorker.DataWorkerParam createXmlDataWorkerParam() {
		BaseXmlDataWorker.DataWorkerParam param = new BaseXmlDataWorker.DataWorkerParam();
		// Error responses for XML requests are parsed by Me2dayResultXmlHandler.
		param.setErrorXmlHandler(new Me2dayXmlDataWorker.Me2dayResultXmlHandler());
		return param;
	}

	@Override
	protected BaseJsonDataWorker.JsonDataWorkerParam createJsonDataWorkerParam() {
		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		// The JSON parameters get the matching JSON result handler in the same way.
		param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
		return param;
	}

	/**
	 * Empty hook; subclasses override it to react when an author in the list is chosen.
	 */
	public void onSelectAuthor(String ownerId, String authorId, String authorNickname, String face){}
	
	private boolean isClickRecommendFriend;

    public void setClickRecommendFriend(boolean isClickRecommendFriend){
        this.isClickRecommendFriend = isClickRecommendFriend;
    }
}
