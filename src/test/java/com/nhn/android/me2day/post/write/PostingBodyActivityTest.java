package com.nhn.android.me2day.post.write;

import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.post;
import static com.nhn.android.me2day.post.write.PostingMenuActivityTest.runPostingService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostingBodyActivityTest {

	@Test
	public void uploadsAlbumPhotoThenPostsIt() throws Exception {
		AppRunner.login("alice", "alice1234");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

		PostingMenuActivity menu = Robolectric.buildActivity(PostingMenuActivity.class, new Intent()).setup().get();
		AppRunner.tap(menu.findViewById(R.id.photo_album_btn));
		PostingBodyActivity body = AppRunner.followStarted(menu, PostingBodyActivity.class, 2000);
		// the body screen opens the album picker at once; the picker answers with the chosen file
		Intent album = shadowOf(body).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList(png.getAbsolutePath()));
		shadowOf(body).receiveResult(album, 1001, new Intent().putStringArrayListExtra("attach_photo", picked));

		assertEquals(body.getString(R.string.select_photo_default_message), ((TextView) body.findViewById(R.id.post_message)).getText().toString());
		assertEquals(1, body.getPhotoPart().getAttachmentList().size());
		AppRunner.tap(body.findViewById(R.id.send_btn));
		runPostingService();

		// the photo is uploaded first, then the post names it
		assertTrue(AppRunner.waitFor(() -> post("alice", "Photo") != null && post("alice", "Photo").contains("\"type\":\"me2photo\""), 8000));
	}

	@Test
	public void refusesMessageOverHundredFiftyCharacters() throws Exception {
		AppRunner.login("alice", "alice1234");
		PostingBodyActivity body = Robolectric.buildActivity(PostingBodyActivity.class, new Intent().putExtra("param_write_mode", 599)).setup().get();
		WritePostingActivity write = Robolectric.buildActivity(WritePostingActivity.class, shadowOf(body).getNextStartedActivityForResult().intent).setup().get();
		char[] text = new char[151];
		Arrays.fill(text, 'a');
		((EditText) write.findViewById(R.id.post_message)).setText(new String(text));
		AppRunner.tap(write.findViewById(R.id.send_btn));
		assertFalse(write.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// 150 is still allowed
		((EditText) write.findViewById(R.id.post_message)).setText(new String(text, 0, 150));
		AppRunner.tap(write.findViewById(R.id.send_btn));
		assertTrue(write.isFinishing());
		assertEquals(com.nhn.android.me2day.service.upload.PostingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
