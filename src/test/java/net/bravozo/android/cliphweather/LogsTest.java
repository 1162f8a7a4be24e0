/*
 * Checks the three log screens reached from Main's menu: error, network and alarm logs. Each test
 * first makes an entry the way the app does, by saving a CliphException, failing a download
 * against an empty StubServer or setting an alarm, then opens the list through openFromMainMenu
 * and reads row views straight from the adapter. Each ends by picking menu item 0 to delete
 * everything and checking that the list is empty.
 */
package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.bravozo.android.cliphweather.alarm.AlarmLogDao;
import net.bravozo.android.cliphweather.alarm.AlarmLogListAct;
import net.bravozo.android.cliphweather.alarm.CliphAlarmManager;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.error.ErrorLogDao;
import net.bravozo.android.cliphweather.error.ErrorLogListAct;
import net.bravozo.android.cliphweather.error.StackTraceAct;
import net.bravozo.android.cliphweather.network.NetworkLogListAct;
import net.bravozo.android.cliphweather.weather.HttpResponseException;
import net.bravozo.android.cliphweather.weather.WeatherDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/** Turns the preference on, then picks the menu item on Main and returns the screen it starts. */
	static <T extends Activity> T openFromMainMenu(String pref, int item, Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(pref, true).commit();
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		shadowOf(main).clickMenuItem(item);
		Intent started = shadowOf(main).getNextStartedActivity();
		// The started screen is checked before it is built, so a wrong menu item fails with the
		// class names rather than later.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// The captured intent is replayed to build the screen, because Robolectric records starts
		// without running them.
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	static TextView rowText(ListView lv, int row, int id) {
		// Builds the row view from the adapter directly, so no layout pass of the list is needed;
		// a null convert view asks for a new one.
		View v = lv.getAdapter().getView(row, null, lv);
		return (TextView) v.findViewById(id);
	}

	@Test
	public void savedErrorIsListedOpensItsTraceAndDeleteAllEmptiesTable() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Main's first start registers its own row (and would log its absence), so it runs before logging is on.
		Robolectric.buildActivity(Main.class, MainTest.launcher()).setup();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isErrorLog", true).commit();
		// Given a cause so the stack trace screen has a nested exception to show.
		CliphException saved = new CliphException("download failed", new IllegalStateException("no feed"));
		// Made but never saved: the list still holds one row, so constructing alone writes no
		// entry.
		new CliphException("a later one, without a cause");
		saved.saveErrorLog(app);

		ErrorLogListAct list = openFromMainMenu("isErrorLog", 7, ErrorLogListAct.class);
		ListView lv = (ListView) list.findViewById(R.id.error_log_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("download failed", rowText(lv, 0, R.id.description).getText().toString());
		assertEquals("62", rowText(lv, 0, R.id.ver).getText().toString());

		// Tapping the row starts the trace screen, built below from the intent it sent.
		lv.performItemClick(null, 0, 0);
		Intent trace = shadowOf(list).getNextStartedActivity();
		StackTraceAct st = Robolectric.buildActivity(StackTraceAct.class, trace).setup().get();
		String text = ((TextView) st.findViewById(R.id.stack_trace_text)).getText().toString();
		assertTrue(text, text.contains("java.lang.IllegalStateException: no feed"));

		// Menu item 0 deletes every entry and reloads the list, as both checks below show.
		shadowOf(list).clickMenuItem(0);
		assertEquals("エラーログを削除しました", ShadowToast.getTextOfLatestToast());
		assertTrue(new ErrorLogDao(app).findAll().isEmpty());
		assertEquals(0, ((ListView) list.findViewById(R.id.error_log_listview)).getAdapter().getCount());
	}

	@Test
	public void failedDownloadIsListedAndDeleteAllEmptiesList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("nt_log", true).commit();
		File feed = Files.createTempDirectory("feed").toFile();
		// The temporary directory is empty, so the download request gets a 404.
		StubServer server = new StubServer(feed, 80);
		try {
			// The area has no file on the feed, so it answers 404, as RefreshWeather's download meets it.
			WeatherDownloader.getInstance(app).execute(true, "4410", "東京都", "東京", "13");
			fail("404 must be thrown");
		} catch (HttpResponseException expected) {
		} finally {
			// Stopped in finally so the port is released even when the assertion fails.
			server.stop();
		}

		NetworkLogListAct list = openFromMainMenu("nt_log", 4, NetworkLogListAct.class);
		ListView lv = (ListView) list.findViewById(R.id.network_log_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("http://www.otenki.co.jp/xml/xml/yohou4410.xml", rowText(lv, 0, R.id.url).getText().toString());
		assertEquals("NG", rowText(lv, 0, R.id.result).getText().toString());
		assertEquals("By Action", rowText(lv, 0, R.id.trigger).getText().toString());
		assertEquals("http response code :404", rowText(lv, 0, R.id.message).getText().toString());

		shadowOf(list).clickMenuItem(0);
		// The list view is looked up again after the deletion before its adapter is counted.
		lv = (ListView) list.findViewById(R.id.network_log_listview);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void setAlarmIsListedAndDeleteAllEmptiesTable() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("nt_log", true).commit();
		// Passing true here shows up as Action in the row checked below.
		CliphAlarmManager.getInstance(app).setAlarm("LogsTest", true);

		AlarmLogListAct list = openFromMainMenu("nt_log", 5, AlarmLogListAct.class);
		ListView lv = (ListView) list.findViewById(R.id.alarm_log_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("set", rowText(lv, 0, R.id.start_or_set).getText().toString());
		assertEquals("Action", rowText(lv, 0, R.id.isAction).getText().toString());
		assertEquals("LogsTest", rowText(lv, 0, R.id.who_set_alarm).getText().toString());

		shadowOf(list).clickMenuItem(0);
		assertTrue(new AlarmLogDao(app).findAll().isEmpty());
		assertEquals(0, ((ListView) list.findViewById(R.id.alarm_log_listview)).getAdapter().getCount());
	}
}
