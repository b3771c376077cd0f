/*
 * Creates back-dated files in the app's files folder and its external cache, runs
 * FileCacheDeleteService, and checks which files survive. The first run also clears the top of the
 * cache and the sticker folder, then starts StickerDowloadService with need_force to restore the
 * stickers. The tests use that started service as the sign that the pass is over. A second start
 * on the same day deletes nothing and starts nothing.
 */
package com.nhn.android.me2day.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache clean-up that the home screen starts when it closes. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheDeleteServiceTest {

	/**
	 * Writes a 10-byte file, making its folders first, and sets its modification time daysOld days
	 * back. The long literal matters: 30 days is 2,592,000,000 ms, and as an int product anything
	 * past about 24 days would overflow.
	 */
	private static File file(File dir, String name, int daysOld) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[10]);
		out.close();
		f.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
		return f;
	}

	private static void start() {
		Robolectric.buildService(FileCacheDeleteService.class, new Intent(RuntimeEnvironment.getApplication(), FileCacheDeleteService.class))
				.create().startCommand(0, 1);
	}

	@Test
	public void dropsWeekOldFilesKeepsStickersAndRestoresThem() throws Exception {
		AppRunner.server();
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File cache = Me2dayApplication.getCurrentApplication().getExternalCacheFolder();
		// Ages around the cut-off: 8 and 9 days are dropped, 6 days is kept, and that holds inside
		// sub-folders too.
		final File old = file(files, "old.dat", 8);
		File fresh = file(files, "fresh.dat", 6);
		File oldInFolder = file(files, "images/old.png", 9);
		// A dot-file and sticker_info are kept although they are 30 days old.
		File hidden = file(files, ".keep", 30);
		File stickerData = file(files, "sticker_info", 30);
		File cacheOld = file(cache, "img/old.jpg", 8);
		File cacheFresh = file(cache, "img/fresh.jpg", 1);
		// the first run also drops what older versions left at the top of the cache, and the sticker files
		File cacheTop = file(cache, "top.dat", 0);
		File cacheSticker = file(cache, "sticker/1_1/1_1.png", 0);
		start();
		// the restore is started last, once the whole pass is done
		assertTrue(AppRunner.waitFor(() -> !old.exists() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5000));
		assertFalse(oldInFolder.exists());
		assertFalse(cacheOld.exists());
		assertFalse(cacheTop.exists());
		assertFalse(cacheSticker.exists());
		assertTrue(fresh.exists() && cacheFresh.exists() && hidden.exists() && stickerData.exists());

		Intent restore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StickerDowloadService.class.getName(), restore.getComponent().getClassName());
		// The restore is forced, and false is the fallback if the extra is missing.
		assertTrue(restore.getBooleanExtra("need_force", false));
	}

	@Test
	public void runsOncePerDay() throws Exception {
		AppRunner.server();
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		final File first = file(files, "first.dat", 10);
		start();
		assertTrue(AppRunner.waitFor(() -> !first.exists() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5000));
		// Clears the first run's service start, so the second run's lack of one can be seen.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		final File second = file(files, "second.dat", 10);
		File cacheTop = file(Me2dayApplication.getCurrentApplication().getExternalCacheFolder(), "top.dat", 0);
		start();
		// This wait is expected to run out after 1.5 s, giving the second run time to act if it
		// were going to.
		AppRunner.waitFor(() -> !second.exists(), 1500);
		assertTrue(second.exists());
		// The new top-level cache file also survives, so the second run skipped the first-run
		// clean-up as well.
		assertTrue(cacheTop.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
