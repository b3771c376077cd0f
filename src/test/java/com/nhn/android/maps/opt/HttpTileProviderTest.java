package com.nhn.android.maps.opt;

import static org.junit.Assert.assertTrue;

import com.nhn.android.maps.mapcore.NMapTileData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's tile loader: tiles asked for are fetched on its own thread and answered once. */
@RunWith(RobolectricTestRunner.class)
public class HttpTileProviderTest {

	@Test
	public void tileAskedForRightAfterTheLoaderStartsIsAnswered() throws Exception {
		final CountDownLatch answered = new CountDownLatch(1);
		// nothing listens on port 1 here, so the answer is "no tile"
		NMapTileData tile = new NMapTileData("http://127.0.0.1:1/tile.png", 0, 1, 1, (stream, type, data, errorCode) -> answered.countDown());
		HttpTileProvider provider = HttpTileProvider.getInstance();
		provider.startLoader();
		provider.loadTile(tile);
		assertTrue(answered.await(5, TimeUnit.SECONDS));
		provider.stopLoader();
	}
}
