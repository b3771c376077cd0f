package com.nhn.android.me2day;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nhn.android.me2day.menu.TabMenuHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the stand-in servers on loopback, then the launcher, the splash and the
 * home screen, whose visible texts and picture are written to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// This class runs in a sandbox of its own (native graphics) with a server of its own; the
		// hosts setting is put back afterwards for the tests of the other sandbox in this JVM.
		String hosts = System.getProperty("me2.api.base");
		try {
			startAndWrite();
		} finally {
			if (hosts != null) {
				System.setProperty("me2.api.base", hosts);
			}
		}
	}

	private void startAndWrite() throws Exception {
		System.out.println("API server stand-in on " + AppRunner.server().getBaseUrl());
		TabMenuHomeActivity home = AppRunner.startHome();
		AppRunner.waitFor(() -> false, 3000);

		File dir = new File("target/start");
		dir.mkdirs();
		View root = home.getWindow().getDecorView();
		PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8");
		for (String text : AppRunner.visibleTexts(root)) {
			out.println(text);
			System.out.println("  " + text);
		}
		out.close();

		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("home screen written to " + dir.getAbsolutePath());
	}
}
