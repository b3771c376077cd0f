package com.nhn.android.m2base.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.object.PersonObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's JsonWorker and BaseProtocol against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JsonWorkerTest {

	private final List<String> events = new ArrayList<String>();

	@Before
	public void startServer() {
		AppRunner.server();
	}

	private class Recorder implements PreloadJsonListener {
		public void onPreload(BaseObj response, Date cacheDate) {
			events.add("preload " + response.as(PersonObj.class).getNickname());
		}

		public void onSuccess(BaseObj response) {
			events.add("success " + response.as(PersonObj.class).getNickname());
		}

		public void onError(int errorCode, ApiResponse api) {
			events.add("error " + errorCode + " " + api.getCode() + " " + api.getMessage());
		}
	}

	private void runAndWait(String url, JsonListener listener, final int count) throws Exception {
		new JsonWorker(url, listener).post();
		assertTrue("no answer: " + events, AppRunner.waitFor(() -> events.size() >= count, 10000));
	}

	@Test
	public void answerReachesOnSuccessAsTheModel() throws Exception {
		runAndWait(BaseProtocol.getFriendPerson("alice"), new Recorder(), 1);
		assertEquals("success Alice", events.get(0));
	}

	@Test
	public void errorAnswerReachesOnErrorWithItsCodeAndMessage() throws Exception {
		runAndWait(BaseProtocol.getFriendPerson("nobody"), new Recorder(), 1);
		assertEquals("error 404 404 No such user: nobody", events.get(0));
	}

	@Test
	public void preloadGetsTheCachedAnswerBeforeTheFreshOne() throws Exception {
		String url = BaseProtocol.getFriendPerson("bob");
		runAndWait(url, new Recorder(), 1);
		assertEquals("success Bob", events.get(0));

		events.clear();
		runAndWait(url, new Recorder(), 2);
		assertEquals("preload Bob", events.get(0));
		assertEquals("success Bob", events.get(1));
	}
}
