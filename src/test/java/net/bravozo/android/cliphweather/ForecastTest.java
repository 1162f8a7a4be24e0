package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.bravozo.android.cliphweather.preference.AreaSettingAct;
import net.bravozo.android.cliphweather.util.DateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
	File feedDir;
	StubServer server;

	@Before
	public void startFeed() throws Exception {
		feedDir = Files.createTempDirectory("feed").toFile();
		server = new StubServer(feedDir, 80);
	}

	@After
	public void stopFeed() {
		server.stop();
	}

	/** Writes yohou<areaid>.xml with one day per code, the first dated today + from (Japan time). */
	void feed(String areaid, int from, String... codes) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather>\n");
		for (int i = 0; i < codes.length; i++) {
			DateBean d = new DateBean();
			d.addDay(from + i);
			xml.append("<day>").append(d.getDateForDB()).append("</day><weather>").append(codes[i])
					.append("</weather><temphi>").append(20 + i).append("</temphi><templo>").append(i)
					.append("</templo><proba01>").append(10 * i).append("</proba01>")
					.append(i < 2 ? "<proba02>0</proba02><proba03>10</proba03><proba04>20</proba04>\n"
							: "<proba02>--</proba02><proba03>--</proba03><proba04>--</proba04>\n");
		}
		FileOutputStream out = new FileOutputStream(new File(feedDir, "yohou" + areaid + ".xml"));
		out.write(xml.append("</weather>\n").toString().getBytes("UTF-8"));
		out.close();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static final String[] WEEK = { "100", "200", "300", "400", "101", "203", "311", "414" };

	@Test
	public void chooseAreaFromMainThenSeeForecast() throws Exception {
		feed("4410", 0, WEEK);
		ActivityController<Main> mc = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup();
		mc.get().findViewById(R.id.area_SettingBtn).performClick();
		Intent started = shadowOf(mc.get()).getNextStartedActivity();
		mc.pause().stop();

		final AreaSettingAct area = Robolectric.buildActivity(AreaSettingAct.class, started).setup().get();
		ExpandableListView list = area.getExpandableListView();
		assertEquals("東京都", ((java.util.Map) list.getExpandableListAdapter().getGroup(11)).get("pref"));
		list.expandGroup(11);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(11, 0)), 0);
		waitFor(new Callable<Boolean>() { public Boolean call() { return area.isFinishing(); } });
		assertEquals("東京都東京地方 の天気予報を更新しました", ShadowToast.getTextOfLatestToast());

		Main main = mc.restart().start().resume().get();
		LinearLayout thisWeek = (LinearLayout) main.findViewById(R.id.this_week);
		LinearLayout nextWeek = (LinearLayout) main.findViewById(R.id.next_week);
		assertEquals(4, thisWeek.getChildCount());
		assertEquals(4, nextWeek.getChildCount());
		DateBean today = new DateBean();
		assertEquals(today.getDateForWidget("ja"), text(thisWeek.getChildAt(0), R.id.date));
		assertEquals("20℃", text(thisWeek.getChildAt(0), R.id.max));
		assertEquals("0℃", text(thisWeek.getChildAt(0), R.id.min));
		assertEquals("0/10/20", text(thisWeek.getChildAt(0), R.id.forecast));
		assertEquals("40%", text(nextWeek.getChildAt(0), R.id.forecast));
		int[] icons = { R.drawable.p100, R.drawable.p200, R.drawable.p300, R.drawable.p400 };
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) thisWeek.getChildAt(i).findViewById(R.id.image);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		String title = main.getTitle().toString();
		assertTrue(title, title.startsWith("東京都東京地方 " + today.getLastUpdate().substring(0, 5)) && title.endsWith("更新"));
	}

	static String text(android.view.View tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}
}
