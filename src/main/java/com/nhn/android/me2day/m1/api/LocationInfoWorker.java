/*
 * requestLocationInfo builds a param with the URL, a fresh LocationInfoJsonHandler for 200 bodies
 * and a result handler for error bodies, then posts a Me2dayJsonDataWorker. The completion
 * runnable combines the worker's success with the handler's parsed flag into the state passed to
 * the callback. The callback field is read only at completion, so it must be set before the
 * request finishes; without one the state is only logged.
 */
package com.nhn.android.me2day.m1.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker.JsonDataWorkerParam;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Asks the server whether the signed-in user has agreed to the use of location information
 * (GET /api/get_location_info, answer {"agreement": true|false}) and tells the callback on the
 * main thread: 1 agreed, 0 not agreed or the call failed.
 */
public class LocationInfoWorker {

	private static Logger logger = Logger.getLogger(LocationInfoWorker.class);

	private static final int STATE_NOT_AGREED = 0;
	private static final int STATE_AGREED = 1;

	public interface LocationInfoWorkerCB {
		void didFinishWork(int responseState);
	}

	private LocationInfoWorkerCB callback;

	public void setCallback(LocationInfoWorkerCB callback) {
		this.callback = callback;
	}

	public void requestLocationInfo() {
		final LocationInfoJsonHandler handler = new LocationInfoJsonHandler();
		JsonDataWorkerParam param = new JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.API_BASE + "/api/get_location_info");
		param.setDataJsonHandler(handler);
		param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());

		final Me2dayJsonDataWorker worker = new Me2dayJsonDataWorker();
		worker.setWorkComplete(new Runnable() {
			public void run() {
				// Both must hold: a 200 answer with {"agreement":true} gives 1, while an error
				// answer or a network failure gives 0 whatever the flag says.
				int state = (worker.isSuccess() && handler.agreed) ? STATE_AGREED : STATE_NOT_AGREED;
				logger.d("requestLocationInfo state(%s)", state);
				if (callback != null) {
					callback.didFinishWork(state);
				}
			}
		});
		worker.post(param);
	}

	private static class LocationInfoJsonHandler extends BaseJsonDataHandler<ItemObj> {
		private boolean agreed;

		@Override
		public void parse(InputStream in) {
			JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(in));
			// Only the first JSON value in the body is read; an empty body leaves agreed false.
			if (parser.hasNext()) {
				JsonElement element = parser.next();
				agreed = getAsBooleanByObject(element.getAsJsonObject(), "agreement");
			}
		}
	}
}
