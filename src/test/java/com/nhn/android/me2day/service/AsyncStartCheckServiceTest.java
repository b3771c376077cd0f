/*
 * Runs AsyncStartCheckService once and checks what its chain of requests leaves in
 * UserSharedPrefModel. The chain stores hot spots last, so both tests wait for them before
 * checking the earlier steps. With nobody signed in, the friend and person steps leave nothing
 * stored, yet the chain still gets to the hot spots.
 */
package com.nhn.android.me2day.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.HotSpot;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up sync that the home screen starts 3 s after it opens. */
@RunWith(RobolectricTestRunner.class)
public class AsyncStartCheckServiceTest {

	private static void start() {
		// Builds the service with an explicit intent and delivers one start command, with flags 0
		// and start id 1, as the system would.
		Robolectric.buildService(AsyncStartCheckService.class, new Intent(RuntimeEnvironment.getApplication(), AsyncStartCheckService.class))
				.create().startCommand(0, 1);
	}

	@Test
	public void storesBandsGroupsPersonAndHotSpots() throws Exception {
		// Signed in, so the friend and person requests succeed.
		AppRunner.login("alice", "alice1234");
		start();
		final UserSharedPrefModel user = UserSharedPrefModel.get();
		// hot spots are the last step of the chain
		assertTrue(AppRunner.waitFor(() -> user.getHotSpots() != null, 10000));
		List<String> bands = new ArrayList<String>();
		for (Band b : user.getBands()) {
			bands.add(b.getNickname());
		}
		// Compares the whole list as text, so both the order and the count of the bands are
		// checked.
		assertEquals("[Hikers]", bands.toString());
		List<String> groups = new ArrayList<String>();
		for (FriendGroup g : user.getFriendGroups()) {
			groups.add(g.getGroup().getGroupName());
		}
		assertEquals("[family, co-workers]", groups.toString());
		// The two autocomplete entries match the two friend groups above.
		assertEquals(2, user.getAutocompleteFriendGroup().size());
		assertEquals("Alice", user.getPersonObj().getNickname());
		List<String> spots = new ArrayList<String>();
		for (HotSpot s : user.getHotSpots()) {
			spots.add(s.getName());
		}
		assertTrue(spots.toString(), spots.contains("Corner Cafe") && spots.contains("Riverside Park"));
	}

	@Test
	public void aFailingStepDoesNotStopTheLaterOnes() throws Exception {
		// nobody signed in: the friend calls fail, the public hot spots still come
		AppRunner.server();
		start();
		final UserSharedPrefModel user = UserSharedPrefModel.get();
		assertTrue(AppRunner.waitFor(() -> user.getHotSpots() != null, 10000));
		// The failed steps leave null, not an empty list.
		assertNull(user.getFriendGroups());
		assertNull(user.getPersonObj());
	}
}
