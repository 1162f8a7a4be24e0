package net.bravozo.android.cliphweather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: runs the feed and shortener stand-in on the folder given by -Dfeed (default
 * target/feed), launches Main from the launcher intent and writes a screenshot of its screen.
 * Run it with: mvn -q test -Dtest=StartApp [-Dfeed=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File(System.getProperty("feed", "target/feed")), 80);
		try {
			Activity main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
			View root = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/main.png").getAbsoluteFile();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot of Main: " + png);
		} finally {
			server.stop();
		}
	}
}
