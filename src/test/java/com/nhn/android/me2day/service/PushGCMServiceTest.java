/*
 * Sends GCM-style broadcasts to the app's receiver, then runs the PushGCMService it starts by
 * hand. The tests then check registration, notifications, the redirect each notification opens,
 * and the lock-screen card. The static helpers runStartedService, roomIdOf and receive hold the
 * shared steps: broadcast, take the started service's intent from the application's shadow, build
 * the IntentService, and handle that intent at once. Rooms joined in a test are left after each
 * one.
 */
package com.nhn.android.me2day.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivityTest;
import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.object.Room;
import com.nhn.android.me2day.service.push.LockScreenToastActivity;
import com.nhn.android.me2day.service.push.PushRedirectDummyActivity;
import com.nhn.android.me2day.service.pushutil.PushPolicy;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The helpers are static and package-private, so other tests in this package can call them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushGCMServiceTest {

	/** Runs the service the receiver started last, the way the system would, with its intent. */
	static Intent runStartedService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Waits up to 2 s for the receiver to start a service, then takes that intent off the
		// queue.
		assertTrue("no service started", AppRunner.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 2000));
		Intent intent = shadowOf(app).getNextStartedService();
		// Handles the intent at once on the calling thread, as the system would in the service's
		// worker.
		Robolectric.buildIntentService(PushGCMService.class, intent).create().handleIntent();
		return intent;
	}

	/** The id of alice's room of that name, as the room list has it. */
	static String roomIdOf(final String name) throws Exception {
		// Opens the room list and waits up to 5 s for a filled adapter, then returns the first
		// room whose name matches.
		final TalkRoomListActivity list = Robolectric.buildActivity(TalkRoomListActivity.class).setup().get();
		final ListView lv = list.getListView();
		assertTrue("no rooms", AppRunner.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Room room = (Room) lv.getAdapter().getItem(i);
			if (name.equals(room.getRoomName())) {
				return room.getRoomId();
			}
		}
		// Fails the test when no room has that name.
		throw new AssertionError("no room " + name);
	}

	@After
	public void leave() {
		// Leaves rooms after every test, also after a failed one, so the next test starts without
		// them.
		TalkMessageListActivityTest.leaveRooms();
	}

	@Test
	public void registersDeviceWithServer() throws Exception {
		AppRunner.login("alice", "alice1234");
		final Context app = RuntimeEnvironment.getApplication();
		// Subscribing makes the app start the service with a registration intent that carries
		// registration_id.
		PushPolicy.subscribePushChannel(app);
		Intent registration = runStartedService();
		final String id = registration.getStringExtra("registration_id");
		// The result of the wait is ignored, so the assertion that follows reports both values on
		// failure.
		AppRunner.waitFor(() -> id.equals(new PushSharedPrefModel(app).getDeviceToken()), 5000);
		assertEquals(id, new PushSharedPrefModel(app).getDeviceToken());
		// After registering, the stored device type code is 8.
		assertEquals(8, new PushSharedPrefModel(app).getDeviceTypeCode());
	}

	@Test
	public void chatPushBecomesNotificationThatOpensTheRoom() throws Exception {
		AppRunner.login("alice", "alice1234");
		String roomId = roomIdOf("Bob");
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(app.getPackageName());
		// A "mailet" message with the sender and the room key; the room key is alice's room with
		// Bob.
		push.putExtra("message", "{\"msg_type\":\"mailet\",\"from_nickname\":\"Bob\",\"from_user_id\":\"bob\",\"content\":\"Are you there?\",\"room_key\":\"" + roomId + "\"}");
		// The receiver gets it as an ordered broadcast aimed at the app's package.
		app.sendOrderedBroadcast(push, null);
		runStartedService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("no notification", AppRunner.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 3000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Message from Bob", shadowOf(n).getContentTitle().toString());
		assertEquals("Message: Are you there?", shadowOf(n).getContentText().toString());

		// The notification's pending intent holds several intents; the second one opens the
		// redirect activity.
		Intent tap = shadowOf(n.contentIntent).getSavedIntents()[1];
		PushRedirectDummyActivity redirect = Robolectric.buildActivity(PushRedirectDummyActivity.class, tap).setup().get();
		// The redirect starts the chat room, and the room's id is the one from the push.
		TalkMessageListActivity room = TalkMessageListActivityTest.startedRoom(redirect).get();
		assertEquals(roomId, room.getRoomId());
	}

	@Test
	public void chatPushForTheRoomInFrontMakesNoNotification() throws Exception {
		AppRunner.login("alice", "alice1234");
		Application app = RuntimeEnvironment.getApplication();
		// Makes the message list the top activity of the only running task, so the app sees that
		// room screen in front.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, TalkMessageListActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(app.getPackageName());
		push.putExtra("message", "{\"msg_type\":\"mailet\",\"from_nickname\":\"Bob\",\"content\":\"Hello\",\"room_key\":\"r1\"}");
		app.sendOrderedBroadcast(push, null);
		runStartedService();
		// A 1 s pause gives any notification time to appear before the count is checked.
		AppRunner.waitFor(() -> false, 1000);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** A push with that message arrives and its service runs. */
	static void receive(String message) throws Exception {
		AppRunner.server(); // the app's hosts, statistics among them, point at the stand-in
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(app.getPackageName());
		push.putExtra("message", message);
		app.sendOrderedBroadcast(push, null);
		runStartedService();
	}

	@Test
	public void aPromotionPushWithoutALinkClosesItsTapScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A promotion message with no link.
		receive("{\"msg_type\":\"promotion_notification\",\"content\":\"New stickers\"}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("no notification", AppRunner.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 3000));
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents()[1];
		PushRedirectDummyActivity redirect = Robolectric.buildActivity(PushRedirectDummyActivity.class, tap).setup().get();
		// With no link to follow, the redirect closes itself as soon as it is created.
		assertTrue(redirect.isFinishing());
	}

	@Test
	public void sleepOnTheLockScreenCardKeepsTheNextPushOffIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Restricted input mode reports the screen as locked, so the push shows a lock-screen card
		// instead.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		receive("{\"msg_type\":\"mailet\",\"from_nickname\":\"Bob\",\"content\":\"Are you there?\",\"room_key\":\"r1\"}");
		// The card is started from the application, so its intent is taken from the application's
		// shadow.
		assertTrue("no lock-screen card", AppRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 3000));
		LockScreenToastActivity card = Robolectric.buildActivity(LockScreenToastActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView message = card.findViewById(R.id.noti_alarm_content);
		assertEquals("Are you there?", message.getText().toString());

		// the sleep icon, Yes: the card closes and the next push within the hour stays off the lock screen
		AppRunner.tap(card.findViewById(R.id.imgSleepIcon));
		// Confirms the sleep dialog with its positive button.
		AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(card.isFinishing());
		receive("{\"msg_type\":\"mailet\",\"from_nickname\":\"Bob\",\"content\":\"Hello?\",\"room_key\":\"r1\"}");
		AppRunner.waitFor(() -> false, 500);
		// The second push starts no card.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The closed card still shows the first message, not "Hello?".
		assertEquals("Are you there?", message.getText().toString());
	}
}
