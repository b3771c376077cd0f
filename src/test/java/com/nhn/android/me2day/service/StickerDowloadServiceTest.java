/*
 * Drives the sticker download service as a plain start and as a forced start, then inspects the
 * folder it unpacks into under the app's external cache. start builds and starts the service the
 * way the app does, unpacked finds the single unpacked folder, and names turns that folder's
 * listing into a sorted string for comparison with PACK. Each run waits on both the service's
 * cache check and the exact file list, because earlier runs in the same process can leave state
 * behind.
 */
package com.nhn.android.me2day.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker download that the splash screen starts (and the cache clean-up restarts with need_force). */
@RunWith(RobolectricTestRunner.class)
public class StickerDowloadServiceTest {

	/**
	 * With force set, the intent carries need_force, the flag that makes the service unpack again
	 * over a pack already on disk.
	 */
	private static void start(boolean force) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDowloadService.class);
		if (force) {
			intent.putExtra("need_force", true);
		}
		Robolectric.buildService(StickerDowloadService.class, intent).create().startCommand(0, 1);
	}

	/** The folder the pack was unpacked into. */
	private static File unpacked() {
		// listFiles gives null when the sticker folder does not exist yet, and the filter keeps
		// only folders so loose files are ignored.
		File[] dirs = new File(Me2dayApplication.getCurrentApplication().getExternalCacheFolder(), "sticker").listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		// Anything other than exactly one folder counts as not unpacked, so two folders also
		// return null.
		return dirs != null && dirs.length == 1 ? dirs[0] : null;
	}

	/** The server's pack: four stickers and their list. */
	private static final String PACK = "[1_1.png, 1_2.png, 1_3.png, 1_4.png, info.txt]";

	private static String names() {
		File dir = unpacked();
		// TreeSet sorts the names, so the string has the same fixed order and bracket format as
		// PACK; with no folder the result is empty and never equals PACK.
		return dir == null ? "" : new TreeSet<String>(Arrays.asList(dir.list())).toString();
	}

	@Test
	public void downloadsAndUnpacksTheStickerPack() throws Exception {
		AppRunner.login("alice", "alice1234");
		start(false);
		// the marker can come from a pack a test before this one was still unpacking: wait for this one's
		assertTrue(names(), AppRunner.waitFor(() -> StickerDowloadService.isCacheExist() && names().equals(PACK), 10000));
	}

	@Test
	public void anUnpackedPackIsUnpackedAgainOnlyWhenForced() throws Exception {
		AppRunner.login("alice", "alice1234");
		start(false);
		assertTrue(names(), AppRunner.waitFor(() -> StickerDowloadService.isCacheExist() && names().equals(PACK), 10000));
		final File sticker = new File(unpacked(), "1_1.png");
		assertTrue(sticker.delete());

		start(false);
		// The result is ignored on purpose: the wait only gives an unforced start time to restore
		// the deleted file before asserting that it did not.
		AppRunner.waitFor(() -> sticker.exists(), 2000);
		assertFalse(sticker.exists());

		// A forced start must bring back the same deleted sticker.
		start(true);
		assertTrue(AppRunner.waitFor(() -> sticker.exists(), 10000));
	}
}
