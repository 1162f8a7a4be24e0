/*
 * Drives the forecast features end to end under Robolectric: each test writes a forecast XML into
 * a temporary directory served by StubServer, then works Main, the area screen, the refresh
 * broadcast receiver and RefreshService, and checks the toasts, stored rows, day tiles, alarms and
 * logs that result. startFeed and stopFeed bracket every test with forget(), which clears the
 * shared database tables, so rows from one test do not reach the next. Helpers choose the area
 * directly in the widget table, deliver broadcasts by hand and poll the main looper until
 * background work has finished.
 */
package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravozo.android.cliphweather.alarm.AlarmLogBean;
import net.bravozo.android.cliphweather.alarm.AlarmLogDao;
import net.bravozo.android.cliphweather.alarm.CliphAlarmManager;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDao;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.network.NetworkLogBean;
import net.bravozo.android.cliphweather.network.NetworkLogDao;
import net.bravozo.android.cliphweather.preference.AreaSettingAct;
import net.bravozo.android.cliphweather.refresh.RefreshService;
import net.bravozo.android.cliphweather.weather.RefreshWeather;
import net.bravozo.android.cliphweather.weather.WeatherDao;
import net.bravozo.android.cliphweather.util.DateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
	/**
	 * Temporary directory whose files the stub server answers with; feed() writes into it.
	 */
	File feedDir;
	/**
	 * Started fresh for each test on port 80 and stopped in stopFeed, so no server outlives its
	 * test.
	 */
	StubServer server;

	@Before
	public void startFeed() throws Exception {
		// A new directory per test means no feed file from an earlier test is served; an area
		// without a written file gets a 404, as the update button test shows.
		feedDir = Files.createTempDirectory("feed").toFile();
		server = new StubServer(feedDir, 80);
		// Clearing before the test as well as after covers rows left by tests that never call
		// forget, since the database outlives each test.
		forget();
	}

	@After
	public void stopFeed() throws Exception {
		server.stop();
		forget();
	}

	/** The app's database helpers live as long as the JVM, so each test starts and ends without forecast rows or an area. */
	static void forget() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		new WeatherDao(ctx).deleteAll();
		WidgetDao widgets = new WidgetDao(ctx);
		// Row 9999 only exists once Main or chooseTokyo has registered it, so the reset is skipped
		// when findRecord returns null.
		if (widgets.findRecord(9999) != null) {
			// Overwrites the whole row with a new bean rather than editing fields, so whatever
			// area an earlier test stored is replaced.
			widgets.update(new WidgetBean(9999, 4, "portrait", "MAIN"));
		}
		// Log tables are emptied too, since tests read entries such as the first network log and
		// expect only their own.
		new AlarmLogDao(ctx).deleteAll();
		new NetworkLogDao(ctx).deleteAll();
	}

	/** Writes yohou<areaid>.xml with one day per code, the first dated today + from (Japan time). */
	void feed(String areaid, int from, String... codes) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather>\n");
		// Worked example: feed("4410", 0, WEEK) writes eight days; day 2 has temphi 22, templo 2,
		// proba01 20 and, being past the first two days, "--" for the other three probabilities.
		for (int i = 0; i < codes.length; i++) {
			DateBean d = new DateBean();
			// A fresh DateBean per day, moved by from + i, so from = -1 makes the first day
			// yesterday and the rest follow one day apart.
			d.addDay(from + i);
			xml.append("<day>").append(d.getDateForDB()).append("</day><weather>").append(codes[i])
					.append("</weather><temphi>").append(20 + i).append("</temphi><templo>").append(i)
					.append("</templo><proba01>").append(10 * i).append("</proba01>")
					.append(i < 2 ? "<proba02>0</proba02><proba03>10</proba03><proba04>20</proba04>\n"
							: "<proba02>--</proba02><proba03>--</proba03><proba04>--</proba04>\n");
		}
		// The name yohou<areaid>.xml is the file the app requests for that area, which is why the
		// area id stored for the widget must match the one passed here.
		FileOutputStream out = new FileOutputStream(new File(feedDir, "yohou" + areaid + ".xml"));
		out.write(xml.append("</weather>\n").toString().getBytes("UTF-8"));
		out.close();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 1000 times at 20 ms, about 20 seconds, idling the main looper each time so
		// results posted from background work, such as toasts or finish(), get to run.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never came true within the limit.
		assertTrue(done.call());
		// One more idle runs whatever the last step posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Eight weather codes, one per day: the first four fill this week's row and the rest next
	 * week's, and the first four map to the icons p100 to p400.
	 */
	static final String[] WEEK = { "100", "200", "300", "400", "101", "203", "311", "414" };

	@Test
	public void chooseAreaFromMainThenSeeForecast() throws Exception {
		feed("4410", 0, WEEK);
		ActivityController<Main> mc = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup();
		// The area button must start the area screen; its intent is captured and replayed below,
		// because Robolectric records the start without running it.
		mc.get().findViewById(R.id.area_SettingBtn).performClick();
		Intent started = shadowOf(mc.get()).getNextStartedActivity();
		// Main is paused and stopped, as when the area screen covers it, so it can be restarted
		// later to read the new rows.
		mc.pause().stop();

		final AreaSettingAct area = Robolectric.buildActivity(AreaSettingAct.class, started).setup().get();
		ExpandableListView list = area.getExpandableListView();
		// Checks that group 11 is the Tokyo prefecture before using that index, so a reordered
		// list fails here instead of choosing another area.
		assertEquals("東京都", ((java.util.Map) list.getExpandableListAdapter().getGroup(11)).get("pref"));
		list.expandGroup(11);
		// Clicks child 0 of group 11, converting the packed child position to the flat list
		// position the list view expects.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(11, 0)), 0);
		// Waits for the area screen to finish; the update toast checked next shows the download
		// has run by then.
		waitFor(new Callable<Boolean>() { public Boolean call() { return area.isFinishing(); } });
		assertEquals("東京都東京地方 の天気予報を更新しました", ShadowToast.getTextOfLatestToast());

		// Restarting brings Main back to the foreground, where it shows the stored days.
		Main main = mc.restart().start().resume().get();
		LinearLayout thisWeek = (LinearLayout) main.findViewById(R.id.this_week);
		LinearLayout nextWeek = (LinearLayout) main.findViewById(R.id.next_week);
		// Eight fed days split into two rows of four.
		assertEquals(4, thisWeek.getChildCount());
		assertEquals(4, nextWeek.getChildCount());
		DateBean today = new DateBean();
		assertEquals(today.getDateForWidget("ja"), text(thisWeek.getChildAt(0), R.id.date));
		// Day 0 of the feed has temphi 20 and templo 0, shown with a degree sign.
		assertEquals("20℃", text(thisWeek.getChildAt(0), R.id.max));
		assertEquals("0℃", text(thisWeek.getChildAt(0), R.id.min));
		// Today's tile joins proba02, proba03 and proba04 (0, 10, 20) with slashes.
		assertEquals("0/10/20", text(thisWeek.getChildAt(0), R.id.forecast));
		// Next week's first tile is day 4, whose proba01 is 10 * 4 = 40, shown as a percentage.
		assertEquals("40%", text(nextWeek.getChildAt(0), R.id.forecast));
		// Codes 100, 200, 300 and 400 of WEEK map to these drawables in tile order.
		int[] icons = { R.drawable.p100, R.drawable.p200, R.drawable.p300, R.drawable.p400 };
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) thisWeek.getChildAt(i).findViewById(R.id.image);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		String title = main.getTitle().toString();
		// The title holds the area name and the first five characters of the last update time, and
		// ends with the update suffix.
		assertTrue(title, title.startsWith("東京都東京地方 " + today.getLastUpdate().substring(0, 5)) && title.endsWith("更新"));
	}

	/** Gives Main's row (9999) Tokyo's 東京地方, as the area choice above does. */
	static void chooseTokyo() throws Exception {
		chooseTokyo(9999);
	}

	/** Gives the widget's row Tokyo's 東京地方, as the area choice does; the widget list is refreshed first. */
	public static void chooseTokyo(int widgetid) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		WidgetManager wm = WidgetManager.getInstance(ctx);
		// initialize and refreshWidgetDb run before findRecord so the row for widgetid exists;
		// without it findRecord could give null and setpref would throw.
		wm.initialize(null);
		wm.refreshWidgetDb();
		WidgetDao dao = new WidgetDao(ctx);
		WidgetBean wb = dao.findRecord(widgetid);
		wb.setpref("東京都");
		wb.setprefid("13");
		wb.setarea("東京地方");
		// Area id 4410 selects the feed file yohou4410.xml that the tests write.
		wb.setareaid("4410");
		dao.update(wb);
	}

	static void clickAndWaitForToast(Activity act, int id) throws Exception {
		// The count is taken before the click so a toast from an earlier step cannot end the wait.
		final int shown = ShadowToast.shownToastCount();
		act.findViewById(id).performClick();
		waitFor(new Callable<Boolean>() { public Boolean call() { return ShadowToast.shownToastCount() > shown; } });
	}

	@Test
	public void updateButtonReportsFeedProblemThenStoresForecast() throws Exception {
		// The area is chosen before any feed is written, so the first update meets a 404 from the
		// stub server.
		chooseTokyo();
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		clickAndWaitForToast(main, R.id.widget_UpdateBtn);
		assertEquals("天気予報情報提供元に問題が発生しています。 http response code :404", ShadowToast.getTextOfLatestToast());
		WeatherDao weather = new WeatherDao(main);
		// A failed download stores no rows.
		assertEquals(0, weather.findAll().size());

		feed("4410", 0, WEEK);
		clickAndWaitForToast(main, R.id.widget_UpdateBtn);
		assertEquals("東京都東京地方 の天気予報を更新しました", ShadowToast.getTextOfLatestToast());
		// All eight fed days are stored, and the open Main shows next week's four tiles without
		// being rebuilt.
		assertEquals(8, weather.findAll().size());
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.next_week)).getChildCount());
	}

	/**
	 * Action of the refresh broadcast; alarm intents carry it with a data URI whose path names the
	 * job, such as /RefreshNext_999.
	 */
	static final String REFRESH = "net.bravozo.android.cliphweather.MY_REFRESH";

	/**
	 * Delivers a broadcast to the receiver the manifest's filters give it (Robolectric registers
	 * manifest receivers by action alone, so it drops intents with data) and runs the service it starts.
	 */
	static void deliver(Intent broadcast) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves receivers from the manifest for this intent; exactly one must match, and it is
		// created by class name and called directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);
		// The receiver must have started RefreshService; its intent is taken and run at once
		// through handleIntent, so the refresh has finished when deliver returns.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RefreshService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(RefreshService.class, service).create().handleIntent();
	}

	/**
	 * Returns the scheduled alarm whose saved intent has this data path, for example
	 * /RefreshRetry_999, and fails the test when none matches.
	 */
	static ShadowAlarmManager.ScheduledAlarm alarm(String path) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (intent(a).getData().getPath().equals(path)) {
				return a;
			}
		}
		throw new AssertionError("no alarm " + path);
	}

	static Intent intent(ShadowAlarmManager.ScheduledAlarm a) {
		// The saved intent inside the alarm's PendingIntent, the one that is broadcast when the
		// alarm fires.
		return shadowOf(a.operation).getSavedIntent();
	}

	@Test
	public void withoutNetworkManualRefreshSaysSoAndScheduledOneSetsRetry() throws Exception {
		chooseTokyo();
		feed("4410", 0, WEEK);
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		// Clearing the active network makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clickAndWaitForToast(main, R.id.widget_UpdateBtn);
		assertEquals("ネットワーク接続がありません。通信環境を確認して再度お試しください。", ShadowToast.getTextOfLatestToast());

		// Taken before delivery, so the measured retry delay includes delivery time and must still
		// fall within a one-minute window.
		long before = System.currentTimeMillis();
		// With isAction false the refresh runs as a scheduled one; without a network it leaves a
		// retry alarm, checked next.
		deliver(new Intent(REFRESH, Uri.parse("dammy://net.bravozo.android.cliphweather/RefreshNext_999"))
				.putExtra("isAction", false).putExtra("By", "test"));
		assertEquals("Retry", intent(alarm("/RefreshRetry_999")).getStringExtra("By"));
		long retryIn = alarm("/RefreshRetry_999").getTriggerAtMs() - before;
		// The retry is expected 30 minutes on: from 1,800,000 up to, but not including, 1,860,000
		// ms after before.
		assertTrue(retryIn >= 30 * 60000L && retryIn < 31 * 60000L);
		assertEquals(0, new WeatherDao(main).findAll().size());
	}

	@Test
	public void scheduledAlarmsRefreshThenDropPastDays() throws Exception {
		chooseTokyo();
		// Nine days starting yesterday: index 0 is yesterday, index 1 is today (code 200), and the
		// last is today + 7.
		feed("4410", -1, "100", "200", "300", "400", "101", "203", "311", "414", "100");
		Context ctx = RuntimeEnvironment.getApplication();
		// nt_log turns on the network log read below, and with wakeup false both alarms are
		// expected as RTC, not RTC_WAKEUP.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("nt_log", true).putBoolean("wakeup", false).commit();
		CliphAlarmManager.getInstance(ctx).setAlarm("test", false);
		assertEquals(AlarmManager.RTC, alarm("/RefreshNext_999").getType());
		assertEquals(AlarmManager.RTC, alarm("/RefreshDelete_999").getType());
		DateBean now = new DateBean();
		int hour = now.getHourOfDay();
		// The next refresh falls on the next of 6, 12 or 18 o'clock, wrapping to 6 after 18: at
		// hour 6 it is 12, at hour 13 it is 18, at hour 19 it is 6.
		int expected = hour < 6 ? 6 : hour < 12 ? 12 : hour < 18 ? 18 : 6;
		assertEquals(expected, new DateBean(alarm("/RefreshNext_999").getTriggerAtMs()).getHourOfDay());

		// Firing the next-refresh alarm downloads the feed; all nine rows are kept, yesterday
		// included, until the delete alarm runs.
		deliver(intent(alarm("/RefreshNext_999")));
		DateBean yesterday = new DateBean();
		yesterday.addDay(-1);
		WeatherDao weather = new WeatherDao(ctx);
		assertEquals(9, weather.findAll().size());
		// Today's row comes from the feed's second day, code 200, stored as picture p200.
		assertEquals("p200", weather.findRecord("4410" + now.getDateForDB()).getpic());
		boolean logged = false;
		for (AlarmLogBean a : new AlarmLogDao(ctx).findAll()) {
			// The loop accepts a matching start entry anywhere in the alarm log, not only in the
			// first one.
			logged |= a.getStartSet().equals("start") && a.getSetBy().equals("test");
		}
		assertTrue(logged);
		// forget emptied the network log, so its first entry is this download.
		NetworkLogBean download = new NetworkLogDao(ctx).findAll().get(0);
		assertEquals("OK By Alarm http://www.otenki.co.jp/xml/xml/yohou4410.xml",
				download.getResult() + " " + download.getTrigger() + " " + download.getURL());

		// The delete alarm removes yesterday's row and leaves the eight current days.
		deliver(intent(alarm("/RefreshDelete_999")));
		assertEquals(null, weather.findRecord("4410" + yesterday.getDateForDB()));
		assertEquals(8, weather.findAll().size());
	}

	@Test
	public void tappingATileSharesItAsJpeg() throws Exception {
		chooseTokyo();
		feed("4410", 0, WEEK);
		// Refreshes directly rather than through Main, so the rows exist before Main is built.
		RefreshWeather.getInstance(RuntimeEnvironment.getApplication()).doRefresh(true, "test");
		// The share image goes to external storage, which must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		((LinearLayout) main.findViewById(R.id.this_week)).getChildAt(0).performClick();

		File jpeg = new File(Environment.getExternalStorageDirectory(), "cliphweather/share.jpg");
		byte[] bytes = Files.readAllBytes(jpeg.toPath());
		// A JPEG file starts with the bytes FF D8, the start-of-image marker.
		assertTrue((bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent, read back from EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream points at the same file whose bytes were just checked.
		assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aDayWithoutARecordLeavesTheOthersUnderTheirOwnDates() throws Exception {
		chooseTokyo();
		feed("4410", 0, WEEK);
		RefreshWeather.getInstance(RuntimeEnvironment.getApplication()).doRefresh(true, "test");
		DateBean tomorrow = new DateBean();
		tomorrow.addDay(1);
		// Removes only tomorrow's row, leaving a gap after today.
		new WeatherDao(RuntimeEnvironment.getApplication()).deleteRecord("4410" + tomorrow.getDateForDB());
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		LinearLayout thisWeek = (LinearLayout) main.findViewById(R.id.this_week);
		// Moves on to the day after tomorrow: the second tile must show that date and its temphi
		// 20 + 2 = 22, not tomorrow's date over the next day's data.
		tomorrow.addDay(1);
		assertEquals(tomorrow.getDateForWidget("ja"), text(thisWeek.getChildAt(1), R.id.date));
		assertEquals("22℃", text(thisWeek.getChildAt(1), R.id.max));
	}

	@Test
	public void staleForecastPromptRefreshesOnOk() throws Exception {
		chooseTokyo();
		feed("4410", 0, WEEK);
		Context ctx = RuntimeEnvironment.getApplication();
		// A last update eight hours old makes Main open the refresh prompt as it starts.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putLong("last_update", System.currentTimeMillis() - 8 * 3600000L).commit();
		Main main = Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the refresh started by OK finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("東京都東京地方 の天気予報を更新しました", ShadowToast.getTextOfLatestToast());
		assertEquals(8, new WeatherDao(ctx).findAll().size());
		// Main shows the stored days at once, without being reopened.
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.this_week)).getChildCount());
	}

	/**
	 * Text of one child view inside a day tile.
	 */
	static String text(android.view.View tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}
}
