/*
 * Connects the real-time client to the stub server's long-polling endpoint and checks what it
 * reports through its callback. client records every callback in events and joins the given room
 * once the session is open. lbsToken fetches, through the app's own talk API, the token that the
 * LBS address needs, and roomIdOf finds a room's id through the room list. Each test sets the LBS
 * URL and user key before connect, then waits on events. JUnit makes a new instance for each test,
 * so events and joined start empty every time.
 */
package com.nhn.rtcs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.talk.Me2dayJsonDataWorkerApiListener;
import com.nhn.android.me2day.m1.talk.TalkHelper;
import com.nhn.android.me2day.m1.talk.handler.TalkRTCSMessageJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRTCSlbsAuthTokenJsonDataHandler;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.object.Room;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTCSClientTest {

	/** What the client reported: "open", "error:<type>" and each message text. */
	final List<String> events = new CopyOnWriteArrayList<String>();

	/** Set once the client, opened, has joined the room (the server only passes on messages said after the join). */
	volatile boolean joined;

	RTCSClient client(final String roomId) {
		return RTCSClient.createClient(new RTCSCallback() {
			@Override
			public void onOpen(RTCSClient client) {
				events.add("open");
				// A null room id opens the session without joining, which suits the tests that
				// only watch the session.
				if (roomId != null) {
					client.joinChannel(roomId);
					joined = true;
				}
			}

			@Override
			public void onClose(RTCSClient client) {
				events.add("close");
			}

			@Override
			public void onError(RTCSClient client, ErrorType error, Exception e) {
				events.add("error:" + error);
			}

			@Override
			public void onMessage(RTCSClient client, String message) {
				events.add(message);
			}
		}, 4000, 90000);
	}

	/** The LBS token the talk API gives alice (the chat room asks for it the same way). */
	static String lbsToken() throws Exception {
		// A one-element array lets the anonymous listener hand the token back; onError stays
		// empty, so a refused request shows up as the "no LBS token" timeout.
		final String[] token = new String[1];
		TalkHelper.requestLbsAuthToken("alice", new Me2dayJsonDataWorkerApiListener() {
			public void onSuccess(Me2dayJsonDataWorker result) {
				token[0] = ((TalkRTCSlbsAuthTokenJsonDataHandler) result.getDataJsonHandler()).getLbsAuthToken();
			}

			public void onError(Me2dayJsonDataWorker result) {
			}
		});
		assertTrue("no LBS token", AppRunner.waitFor(() -> token[0] != null, 8000));
		return token[0];
	}

	static String roomIdOf(final String name) throws Exception {
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		final ListView lv = list.getListView();
		// The list loads asynchronously, so the search waits until the adapter exists and holds at
		// least one room.
		assertTrue("no rooms", AppRunner.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 8000));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Room room = (Room) lv.getAdapter().getItem(i);
			if (name.equals(room.getRoomName())) {
				return room.getRoomId();
			}
		}
		throw new AssertionError("no room " + name);
	}

	@Test
	public void receivesMessagesOfJoinedRoomByLongPolling() throws Exception {
		AppRunner.login("alice", "alice1234");
		String roomId = roomIdOf("Bob");
		RTCSClient client = client(roomId);
		// The LBS address is the API base plus the token, so the client asks the stub server's
		// getServerInfo for its session.
		client.setLBSURL(BaseProtocol.API_BASE + "/getServerInfo/" + lbsToken());
		client.setUserKey("alice");
		client.connect();
		assertTrue("not joined", AppRunner.waitFor(() -> joined, 8000));

		TalkHelper.requestSendMessage(roomId, "Lunch at noon?", new Me2dayJsonDataWorkerApiListener() {
			public void onSuccess(Me2dayJsonDataWorker result) {
			}

			public void onError(Me2dayJsonDataWorker result) {
			}
		});
		// The first event is "open", so more than one event means a message has arrived, and index
		// 1 is that message.
		assertTrue("no message", AppRunner.waitFor(() -> events.size() > 1, 10000));
		// The message arrives as JSON text and is parsed into a TalkMessageObj to check its text
		// and sender.
		TalkMessageObj message = (TalkMessageObj) TalkRTCSMessageJsonDataHandler.parse(events.get(1));
		assertEquals("Lunch at noon?", message.getTextMessage());
		assertEquals("alice", message.getSenderId());
		RTCSClient.shutdown();
	}

	@Test
	public void lbsRefusesTokenOfAnotherUser() throws Exception {
		AppRunner.login("alice", "alice1234");
		RTCSClient client = client(null);
		client.setLBSURL(BaseProtocol.API_BASE + "/getServerInfo/" + lbsToken());
		// The token was issued for the signed-in user, but the user key names another one, so the
		// LBS refuses.
		client.setUserKey("bob");
		client.connect();
		assertTrue("no answer", AppRunner.waitFor(() -> events.size() > 0, 8000));
		// The whole list must be that one error: the client never opened.
		assertEquals(List.of("error:" + RTCSCallback.ErrorType.LBS_RESPONSE_FAIL), events);
	}

	@Test
	public void refreshOpensAnOpenSessionAgain() throws Exception {
		AppRunner.login("alice", "alice1234");
		RTCSClient client = client(null);
		client.setLBSURL(BaseProtocol.API_BASE + "/getServerInfo/" + lbsToken());
		client.setUserKey("alice");
		client.connect();
		assertTrue("not open", AppRunner.waitFor(() -> events.contains("open"), 8000));
		// Refreshing an open session must close it and open it again, which gives a second "open"
		// and a "close".
		client.refresh();
		assertTrue("not opened again", AppRunner.waitFor(() -> Collections.frequency(events, "open") == 2, 8000));
		assertTrue(events.contains("close"));
		RTCSClient.shutdown();
	}
}
