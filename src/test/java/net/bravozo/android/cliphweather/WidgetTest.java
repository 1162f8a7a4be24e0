/*
 * Drives the home-screen widget providers the way the system and the app's own broadcasts would,
 * with Robolectric's widget manager holding each widget's current `RemoteViews`. Helpers bind ids,
 * deliver broadcasts to manifest receivers, serve a six-day feed file over the stub server, and
 * run `RefreshService` synchronously. The usual order is `feed()`, then `place()`, then
 * `showForecast()`, then assertions on the refreshed views. Each test starts with the database
 * helper singletons dropped and the default time zone shifted away from Tokyo's. Both are restored
 * or stopped in `@After`.
 */
package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import net.bravozo.android.cliphweather.alarm.AlarmLogDbHelper;
import net.bravozo.android.cliphweather.appwidget.WidgetDao;
import net.bravozo.android.cliphweather.appwidget.WidgetDbHelper;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p10;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p40;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.design.DesignBean;
import net.bravozo.android.cliphweather.design.DesignDao;
import net.bravozo.android.cliphweather.design.DesignDbHelper;
import net.bravozo.android.cliphweather.error.ErrorLogDbHelper;
import net.bravozo.android.cliphweather.network.NetworkDbHelper;
import net.bravozo.android.cliphweather.preference.AreaSettingAct;
import net.bravozo.android.cliphweather.refresh.RefreshService;
import net.bravozo.android.cliphweather.util.NotificationUtil;
import net.bravozo.android.cliphweather.weather.WeatherDao;
import net.bravozo.android.cliphweather.weather.WeatherDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * The application and the shadow widget manager are per test instance; the widget manager
	 * records every bound id and the views last pushed for it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Set only by `feed()`; `stopFeed` stops it when present.
	 */
	StubServer server;
	static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");
	final TimeZone deviceZone = TimeZone.getDefault();

	/**
	 * A new process: no database helper kept from an earlier test. The device sits in a zone whose date
	 * differs from Tokyo's for hours either way, so a date taken from the device's zone shows.
	 */
	@Before
	public void freshDatabases() throws Exception {
		// The `Etc` zones use inverted POSIX signs: `Etc/GMT+12` is UTC−12 and `Etc/GMT-14` is
		// UTC+14. For example, 09:00 in Tokyo is 12:00 of the previous day in `Etc/GMT+12`.
		TimeZone.setDefault(TimeZone.getTimeZone(ZonedDateTime.now(TOKYO).getHour() < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
		forgetDatabaseHelpers();
	}

	/** The app's database helpers live as long as the JVM: closes and drops them, as a new process has none. */
	public static void forgetDatabaseHelpers() throws Exception {
		// Each listed class must declare a static field named `instance`, or `getDeclaredField`
		// throws and every test in the class fails in setup.
		for (Class<?> helper : new Class<?>[] { WidgetDbHelper.class, WeatherDbHelper.class, DesignDbHelper.class,
				AlarmLogDbHelper.class, NetworkDbHelper.class, ErrorLogDbHelper.class }) {
			Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			// The open helper is closed before the field is nulled, so its database connection is
			// released rather than left open alongside the helper created next.
			if (instance.get(null) != null) ((SQLiteOpenHelper) instance.get(null)).close();
			instance.set(null, null);
		}
	}

	@After
	public void stopFeed() {
		// `TimeZone.setDefault` affects the whole JVM, so it is reset even when a test fails.
		TimeZone.setDefault(deviceZone);
		if (server != null) server.stop();
	}

	static void idle() {
		// Runs everything posted to the main looper, such as work queued by receivers and
		// services.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Delivers a broadcast as the system does, to each receiver the manifest's filters (or the intent's
	 * component) name. Robolectric registers manifest receivers with their actions only, so it leaves
	 * intents with data undelivered, and hands one with a component to every receiver of its action.
	 */
	void deliver(Intent intent) {
		// Resolves the intent against the manifest, honouring data and component, to learn which
		// receiver classes the system would pick.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
				// Receivers are matched to Robolectric's registered instances by class name. The
				// `break` hands the intent to only one instance per resolved receiver.
				if (w.broadcastReceiver.getClass().getName().equals(r.activityInfo.name)) {
					w.broadcastReceiver.onReceive(w.context, intent);
					break;
				}
			}
		}
		idle();
	}

	/** Delivers the broadcast the app sent last (a widget's refresh request, an arrow or a tap). */
	void deliverLast() {
		// `getBroadcastIntents` keeps every broadcast sent since the test began, so the last entry
		// is the one from the most recent click or request.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		deliver(sent.get(sent.size() - 1));
	}

	void system(Class<?> provider, Intent intent) {
		// Setting the component narrows resolution to that provider, as the system addresses
		// widget updates to one provider.
		deliver(intent.setComponent(new ComponentName(app, provider)));
	}

	/** Binds the id to the provider and sends the update the system sends when a widget is placed. */
	View place(Class<?> provider, int id) {
		widgets.bindAppWidgetId(id, new ComponentName(app, provider));
		system(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Returns the view Robolectric inflated from the `RemoteViews` the provider pushed during
		// that update.
		return widgets.getViewFor(id);
	}

	/** Serves yohou4410.xml with six days from today in Tokyo (codes 100,200,300,400,101,203; max 20+i, min i). */
	void feed() throws Exception {
		// A fresh temporary directory per call, so the served file holds only this test's days.
		File dir = Files.createTempDirectory("feed").toFile();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather>\n");
		String[] codes = { "100", "200", "300", "400", "101", "203" };
		for (int i = 0; i < codes.length; i++) {
			// Day i gets code `codes[i]`, high 20+i, low i, and first probability 10·i. Only days
			// 0 and 1 get the three later probabilities; the rest get "--". For example, day 2 is
			// code 300, 22/2, with probabilities 20 and "--" three times.
			xml.append("<day>").append(LocalDate.now(TOKYO).plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE)).append("</day><weather>").append(codes[i])
					.append("</weather><temphi>").append(20 + i).append("</temphi><templo>").append(i)
					.append("</templo><proba01>").append(10 * i).append("</proba01><proba02>")
					.append(i < 2 ? "0</proba02><proba03>10</proba03><proba04>20" : "--</proba02><proba03>--</proba03><proba04>--")
					.append("</proba04>\n");
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "yohou4410.xml"));
		out.write(xml.append("</weather>\n").toString().getBytes("UTF-8"));
		out.close();
		// Serves the directory on port 80 until `stopFeed` stops it.
		server = new StubServer(dir, 80);
	}

	/**
	 * Gives the placed widgets' rows an area as AreaSettingAct does and redraws them: they show the
	 * waiting panel and ask for a refresh, which then runs against the feed.
	 */
	void showForecast(int... ids) throws Exception {
		for (int id : ids) {
			ForecastTest.chooseTokyo(id);
		}
		// Redraws every widget, so each one now with an area shows the waiting panel and sends its
		// refresh request.
		redrawAll();
		for (int id : ids) {
			assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.waiting_linear).getVisibility());
		}
		// The last broadcast is the refresh request from the redraw; delivering it makes the app
		// start `RefreshService`.
		deliverLast();
		Intent refresh = shadowOf(app).getNextStartedService();
		// The default `true` makes a missing extra fail, so the request must carry
		// `isAction=false`, unlike a user tap.
		assertFalse(refresh.getBooleanExtra("isAction", true));
		// Runs the service's work on the test thread, so the stored days and the redrawn widgets
		// are ready when `idle()` returns.
		Robolectric.buildIntentService(RefreshService.class, refresh).create().handleIntent();
		idle();
	}

	/** What the settings screen does after a change. */
	static void redrawAll() throws Exception {
		WidgetManager wm = WidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// `initialize(null)` is called before the update, the same call `DesignTest` uses to start
		// without a kept widget list.
		wm.initialize(null);
		wm.sendUpdateWidgetIntent();
		idle();
	}

	/** A tile's date in Tokyo, e.g. 12/16(水). */
	static String tokyoDate(int plusDays) {
		LocalDate d = LocalDate.now(TOKYO).plusDays(plusDays);
		// `getValue()` runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
		// seven characters. For example, Sunday gives 7−1 = 6, the last character.
		return d.getMonthValue() + "/" + d.getDayOfMonth() + "(" + "月火水木金土日".charAt(d.getDayOfWeek().getValue() - 1) + ")";
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icon(View v, int id) {
		// Reads back the drawable resource id the `ImageView` was set from, so tests compare
		// against `R.drawable` ids.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void placedWidgetsRegisterTheirRowsAndAskForAnArea() throws Exception {
		// Each row holds the provider, the widget id to bind, and the type code the widget's row
		// must get.
		Object[][] sizes = { { CliphWeather1.class, 11, "P10" }, { CliphWeather2.class, 12, "P20" }, { CliphWeather4.class, 14, "P40" } };
		for (Object[] s : sizes) {
			int id = (Integer) s[1];
			View v = place((Class<?>) s[0], id);
			assertEquals(s[2], new WidgetDao(app).findRecord(id).getWidgetType_cd());
			assertEquals(View.VISIBLE, v.findViewById(R.id.nodata_linear).getVisibility());
			assertEquals(View.GONE, v.findViewById(R.id.masterlayout).getVisibility());
			// The click goes through the `RemoteViews` pending intent, so the started activity is
			// captured by the shadow application.
			v.findViewById(R.id.widget_SettingBtn).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			// The started intent is resolved through the package manager, so the check holds
			// whether it names the class or only an action.
			assertEquals(AreaSettingAct.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
			assertEquals(id, started.getIntExtra("widgetid", 0));
		}
		// After the first placement, the stored `ver` preference reads 62.
		assertEquals(62, PreferenceManager.getDefaultSharedPreferences(app).getInt("ver", 0));
	}

	@Test
	public void deletingAWidgetRemovesItsRow() throws Exception {
		place(CliphWeather2.class, 21);
		system(CliphWeather2.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21));
		assertNull(new WidgetDao(app).findRecord(21));
		// Row 9999 exists apart from any placed widget, and deleting widget 21 leaves it in place.
		assertNotNull(new WidgetDao(app).findRecord(9999));
	}

	@Test
	public void upgradeFromVersion60PostsTheResetNotice() {
		// A stored `ver` of 60 makes the next provider update post the notice and raise `ver` to
		// 62.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ver", 60).commit();
		place(CliphWeather4.class, 31);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationUtil.SYSTEM_NOTICE);
		assertEquals("CliphWeatherリセットしました", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(62, PreferenceManager.getDefaultSharedPreferences(app).getInt("ver", 0));
	}

	@Test
	public void refreshRedrawsEachSizeWithTheStoredDays() throws Exception {
		feed();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("info", true).commit();
		// The third column is the expected child count: 1 is one day, 3 is two days with one
		// separator, and 9 is five days with four separators.
		Object[][] sizes = { { CliphWeather1.class, 41, 1 }, { CliphWeather2.class, 42, 3 }, { CliphWeather4.class, 44, 9 } };
		for (Object[] s : sizes) {
			place((Class<?>) s[0], (Integer) s[1]);
		}
		showForecast(41, 42, 44);
		for (Object[] s : sizes) {
			View v = widgets.getViewFor((Integer) s[1]);
			ViewGroup days = (ViewGroup) v.findViewById(R.id.masterlayout);
			assertEquals(View.VISIBLE, days.getVisibility());
			assertEquals(View.GONE, v.findViewById(R.id.nodata_linear).getVisibility());
			assertEquals(s[2], days.getChildCount()); // days with separators between them
			View today = days.getChildAt(0);
			assertEquals(tokyoDate(0), text(today, R.id.date));
			assertEquals("20℃", text(today, R.id.max));
			assertEquals("0℃", text(today, R.id.min));
			// Day 0's three later probabilities, 0, 10 and 20, are joined with slashes.
			assertEquals("0/10/20", text(today, R.id.forecast));
			assertEquals(R.drawable.p100, icon(today, R.id.image));
			// `bglayout` keeps the black background resource, since none of these widgets was
			// given a design.
			assertEquals(R.drawable.widget_bg_black, icon(v, R.id.bglayout));
			assertEquals("東京都東京地方", text(v, R.id.prefarea));
		}
		// Child 4 is the third day (feed day 2): high 20+2 = 22, first probability 10·2 = 20, and
		// its other probabilities are "--", so only "20%" shows. Its code 300 picks `p300`.
		View third = ((ViewGroup) widgets.getViewFor(44).findViewById(R.id.masterlayout)).getChildAt(4);
		assertEquals("22℃", text(third, R.id.max));
		assertEquals("20%", text(third, R.id.forecast));
		assertEquals(R.drawable.p300, icon(third, R.id.image));
	}

	/** Fails unless the view lies whole inside each of its parents' height up to the root, its text not cut. */
	static void assertWhole(View root, View view) {
		// Walks from the view up to the root, requiring each view's top and bottom to fall inside
		// its parent's height.
		for (View v = view; v != root; v = (View) v.getParent()) {
			assertTrue(v + " in " + v.getParent(), v.getTop() >= 0 && v.getBottom() <= ((View) v.getParent()).getHeight());
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			// The text layout's height plus its paddings must fit the view's height, or lines
			// would be clipped.
			assertTrue(t.getText().toString(), t.getLayout().getHeight() + t.getTotalPaddingTop() + t.getTotalPaddingBottom() <= t.getHeight());
		} else {
			// A non-text view only needs a nonzero height.
			assertTrue(view.getHeight() > 0);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void infoLinesLeaveEachDayWholeAtTheWidgetSizes() throws Exception {
		feed();
		// Turns on the optional lines (`info`, `viewWid`, `view_update`) so the widgets carry the
		// most text while their fit is checked.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("info", true).putBoolean("viewWid", true)
				.putBoolean("view_update", true).commit();
		place(CliphWeather1.class, 41);
		place(CliphWeather4.class, 44);
		showForecast(41, 44);
		int[][] sizes = { { 41, WidgetInfo_p10.WIDTH, WidgetInfo_p10.HEIGHT }, { 44, WidgetInfo_p40.WIDTH, WidgetInfo_p40.HEIGHT } };
		// Widget sizes are in dp; multiplying by the density gives the pixel sizes passed to
		// `measure`.
		float dp = app.getResources().getDisplayMetrics().density;
		for (int[] s : sizes) {
			View v = widgets.getViewFor(s[0]);
			// Measures exactly at the widget's pixel size and lays out, since the view read back
			// from `RemoteViews` has not been laid out.
			v.measure(View.MeasureSpec.makeMeasureSpec((int) (s[1] * dp), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec((int) (s[2] * dp), View.MeasureSpec.EXACTLY));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			ViewGroup days = (ViewGroup) v.findViewById(R.id.masterlayout);
			// Stepping by two visits only day tiles.
			for (int i = 0; i < days.getChildCount(); i += 2) { // days with separators between them
				for (int id : new int[] { R.id.date, R.id.image, R.id.max, R.id.min, R.id.forecast }) {
					assertWhole(v, days.getChildAt(i).findViewById(id));
				}
				// Only children 0 and 2, days 0 and 1, are checked for `forecast_min`, matching
				// the feed giving the later probabilities to those two days only.
				if (i < 4) assertWhole(v, days.getChildAt(i).findViewById(R.id.forecast_min));
			}
			for (int id : new int[] { R.id.prefarea, R.id.widget_id, R.id.last_update_on_widget }) {
				assertWhole(v, v.findViewById(id));
				// Each of these lines must fit on one line.
				assertEquals(1, ((TextView) v.findViewById(id)).getLineCount());
			}
		}
	}

	@Test
	public void arrowsPageThroughTheStoredDays() throws Exception {
		feed();
		place(CliphWeather4.class, 44);
		showForecast(44);
		View v = widgets.getViewFor(44);
		// On the first page there is nothing earlier, so the left arrow is invisible but still
		// takes its space.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.left).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.right).getVisibility()); // 6 days stored, 5 shown
		// The arrow sends a broadcast; delivering it redraws the widget, so the view is fetched
		// again afterwards.
		v.findViewById(R.id.right).performClick();
		deliverLast();
		v = widgets.getViewFor(44);
		// One step right puts tomorrow first. Days 1–5 are the last five of the six, so the right
		// arrow then hides.
		assertEquals(tokyoDate(1), text(((ViewGroup) v.findViewById(R.id.masterlayout)).getChildAt(0), R.id.date));
		assertEquals(View.VISIBLE, v.findViewById(R.id.left).getVisibility());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.right).getVisibility());
		v.findViewById(R.id.left).performClick();
		deliverLast();
		v = widgets.getViewFor(44);
		assertEquals(tokyoDate(0), text(((ViewGroup) v.findViewById(R.id.masterlayout)).getChildAt(0), R.id.date));
		assertEquals(View.INVISIBLE, v.findViewById(R.id.left).getVisibility());
	}

	@Test
	public void aDayWithoutARecordStaysEmptyUnderItsOwnDate() throws Exception {
		feed();
		place(CliphWeather4.class, 44);
		showForecast(44);
		// Deletes tomorrow's stored record. The key is the area prefix followed by the basic ISO
		// date, as `DesignTest` builds it.
		new WeatherDao(app).deleteRecord("4410" + LocalDate.now(TOKYO).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
		redrawAll();
		ViewGroup days = (ViewGroup) widgets.getViewFor(44).findViewById(R.id.masterlayout);
		// Child 2 is tomorrow's tile: with no record, its high shows as "- ℃".
		assertEquals("- ℃", text(days.getChildAt(2), R.id.max)); // days with separators between them
		// The day after tomorrow keeps its own date and 22℃, so later days do not move up into the
		// empty slot.
		assertEquals(tokyoDate(2), text(days.getChildAt(4), R.id.date));
		assertEquals("22℃", text(days.getChildAt(4), R.id.max));
	}

	@Test
	public void bodyTapOpensMainOrRefreshesAsSet() throws Exception {
		feed();
		place(CliphWeather1.class, 51);
		showForecast(51);
		View v = widgets.getViewFor(51);
		// With the default setting, the whole center area opens Main.
		v.findViewById(R.id.center).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

		// With `touch_area` set, the center is split: the top half opens an activity and the
		// bottom half asks for a refresh.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("touch_area", true).commit();
		redrawAll();
		v = widgets.getViewFor(51);
		assertEquals(View.GONE, v.findViewById(R.id.center).getVisibility());
		v.findViewById(R.id.center_top).performClick();
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		v.findViewById(R.id.center_bottom).performClick();
		deliverLast();
		Intent refresh = shadowOf(app).getNextStartedService();
		// A bottom tap is marked as a user action with its source, unlike the widget-requested
		// refresh in `showForecast`.
		assertEquals("Widget_bottom", refresh.getStringExtra("By"));
		assertTrue(refresh.getBooleanExtra("isAction", false));
		Robolectric.buildIntentService(RefreshService.class, refresh).create().handleIntent();
		idle();
		assertEquals("東京都東京地方 の天気予報を更新しました", ShadowToast.getTextOfLatestToast());

		// Both the class and the package preference are set, and the top tap then starts exactly
		// that component.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("luncher_top_pref", "com.example.clock.Clock")
				.putString("luncher_top_pref_pkg", "com.example.clock").commit();
		redrawAll();
		widgets.getViewFor(51).findViewById(R.id.center_top).performClick();
		assertEquals(new ComponentName("com.example.clock", "com.example.clock.Clock"), shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void widgetWithoutDesignKeepsDefaultColoursAfterOneWithADesign() throws Exception {
		feed();
		place(CliphWeather2.class, 42);
		place(CliphWeather1.class, 41);
		// The third default design code is used both to store the design and to build the bean
		// whose colours are expected.
		String code = app.getResources().getStringArray(R.array.def_design_cd)[2];
		long design = new DesignDao(app).insert(new DesignBean(-1, code));
		WidgetManager.getInstance(app).updateDesign(42, (int) design);
		showForecast(41, 42); // the P20 update goes out before the P10 one
		View designed = ((ViewGroup) widgets.getViewFor(42).findViewById(R.id.masterlayout)).getChildAt(0);
		// The designed tile's high-temperature text uses the design's `font_max` colour.
		assertEquals(new DesignBean(-1, code).getfont_max(), ((TextView) designed.findViewById(R.id.max)).getCurrentTextColor());
		View plain = ((ViewGroup) widgets.getViewFor(41).findViewById(R.id.masterlayout)).getChildAt(0);
		// The undesigned widget is drawn after the designed one yet keeps the default colour, so a
		// design's colours do not carry over between widgets.
		assertEquals(0xffffeaca, ((TextView) plain.findViewById(R.id.max)).getCurrentTextColor());
	}
}
