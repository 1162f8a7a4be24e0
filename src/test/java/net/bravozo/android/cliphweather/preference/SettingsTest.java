/*
 * Drives the settings screens end to end under Robolectric. Each test opens Main from the
 * package's launch intent and follows the activity Main starts into PreferenceAct. It then follows
 * a preference entry's intent into the next screen and checks what that screen shows, stores or
 * starts. placeWidget registers widget ids with the shadow widget manager, so the widget lists and
 * the update broadcast have ids to report. Stored values are read back from the default shared
 * preferences, WidgetDao and WeatherDao, and toasts, dialogs and started activities are read
 * through the Robolectric shadows.
 */
package net.bravozo.android.cliphweather.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.CliphWeather4;
import net.bravozo.android.cliphweather.ForecastTest;
import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDao;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.launcher.LauncherAct;
import net.bravozo.android.cliphweather.refresh.RefreshReceiverDummy;
import net.bravozo.android.cliphweather.weather.CheckDbAct;
import net.bravozo.android.cliphweather.weather.WeatherBean;
import net.bravozo.android.cliphweather.weather.WeatherDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Used both to look up Main's launch intent and as the package expected to be stored for the
	 * picked bottom app.
	 */
	static final String PKG = "net.bravozo.android.cliphweather";

	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty;
	 * storedWakeupChangeKeepsScreenAndBoxInStep relies on that when it expects the wakeup box to
	 * be unchecked.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Places a 4x1 widget the way the launcher binds one. */
	void placeWidget(int id) {
		// Binding the id to the CliphWeather4 provider lets the app find it as a placed widget,
		// which is why the update broadcast carries {5} and the widget lists show a row for id 5.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, new ComponentName(app, CliphWeather4.class));
	}

	/** Opens the settings screen from Main's settings button. */
	ActivityController<PreferenceAct> openSettings() {
		// setup() runs create, start and resume, so Main's views exist before the button is
		// clicked.
		Main main = Robolectric.buildActivity(Main.class,
				app.getPackageManager().getLaunchIntentForPackage(PKG)).setup().get();
		main.findViewById(R.id.widget_SettingBtn).performClick();
		// The settings screen is built from the intent Main started on the click; if the click
		// started nothing, getNextStartedActivity gives null here.
		return Robolectric.buildActivity(PreferenceAct.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The intent a preference entry starts, checked to resolve to a declared activity. */
	static Intent entryIntent(PreferenceAct act, String key) {
		Intent intent = act.findPreference(key).getIntent();
		// resolveActivity gives null for an intent that no declared activity handles, so an entry
		// pointing at an undeclared screen fails here rather than at the later build.
		assertNotNull(act.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	static void clickRow(ListView lv, int position) {
		// The row view is built fresh from the adapter, and the position doubles as the row id
		// passed to the list's item-click handling.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	List<String> broadcastActions() {
		List<String> actions = new ArrayList<String>();
		// The shadow keeps every broadcast sent during the test in send order, so an index in this
		// list matches the same index in getBroadcastIntents().
		for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
		return actions;
	}

	@Test
	public void changedSettingUpdatesWidgetsOnLeave() {
		placeWidget(5);
		ActivityController<PreferenceAct> settings = openSettings();
		PreferenceAct act = settings.get();
		// Before any change, the bottom touch area's summary is empty.
		assertEquals("", act.findPreference("luncher_bottom").getSummary().toString());
		((CheckBoxPreference) act.findPreference("touch_area")).setChecked(true);
		assertEquals(act.getString(R.string.luncher_top_title), act.findPreference("luncher_top").getTitle().toString());
		// Once touch_area is checked, the summary leads with the refresh entry's label, the same
		// label pickedBottomAppIsStored reads back.
		assertEquals("天気予報更新 を起動します。", act.findPreference("luncher_bottom").getSummary().toString());
		// No widget update goes out while the screen is still resumed.
		assertFalse(broadcastActions().contains(WidgetManager.MY_UPDATE_WIDGET_P40));

		settings.pause();
		// indexOf gives -1 when pausing sent no MY_UPDATE_WIDGET_P40 broadcast, and get(-1) then
		// throws and fails the test. Otherwise the intent must list exactly the one placed widget,
		// 5.
		Intent update = shadowOf(app).getBroadcastIntents().get(broadcastActions().indexOf(WidgetManager.MY_UPDATE_WIDGET_P40));
		assertArrayEquals(new int[] { 5 }, update.getIntArrayExtra("widgetids"));
		assertTrue(prefs.getBoolean("touch_area", false));
	}

	@Test
	public void storedWakeupChangeKeepsScreenAndBoxInStep() {
		PreferenceAct act = openSettings().get();
		CheckBoxPreference box = (CheckBoxPreference) act.findPreference("wakeup");
		assertFalse(box.isChecked());

		// commit() writes at once, and the box follows the stored value without the screen being
		// rebuilt or finished.
		prefs.edit().putBoolean("wakeup", true).commit();
		assertTrue(box.isChecked());
		assertFalse(act.isFinishing());
	}

	@Test
	public void pickedBottomAppIsStored() {
		PreferenceAct settings = openSettings().get();
		Intent intent = entryIntent(settings, "luncher_bottom");
		LauncherAct act = Robolectric.buildActivity(LauncherAct.class, intent).setup().get();
		// The current choice heads the screen with its star; Main and the refresh entry head the list.
		assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.last_lastapp_icon).getVisibility());
		ListView lv = (ListView) act.findViewById(R.id.item_list);
		assertTrue(lv.getCount() >= 3);
		assertEquals(RefreshReceiverDummy.class.getName(), ((android.content.pm.ResolveInfo) lv.getItemAtPosition(1)).activityInfo.name);

		// Picking a row stores the activity class, package and label under three
		// luncher_bottom_pref keys, shows a toast naming the choice and closes the picker.
		clickRow(lv, 1);
		assertEquals(RefreshReceiverDummy.class.getName(), prefs.getString("luncher_bottom_pref", null));
		assertEquals(PKG, prefs.getString("luncher_bottom_pref_pkg", null));
		assertEquals("天気予報更新", prefs.getString("luncher_bottom_pref_label", null));
		assertEquals("中央下部タッチエリアに天気予報更新を設定しました。", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void widgetRowOpensItsSettings() {
		placeWidget(5);
		Intent intent = entryIntent(openSettings().get(), "widgets");
		WidgetListAct list = Robolectric.buildActivity(WidgetListAct.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.widget_list);
		// Two rows: the placed widget 5 and one more that the app lists without placeWidget. Their
		// order is not relied on, so the row is chosen by id.
		assertEquals(2, lv.getCount());
		int row = ((WidgetBean) lv.getItemAtPosition(0)).getwidgetid() == 5 ? 0 : 1;
		TextView size = (TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.size_icon);
		assertEquals("4x1", size.getText().toString());

		clickRow(lv, row);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WidgetSettingAct.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("widgetid", 0));
	}

	@Test
	public void areaEntryOpensAreaChoiceForPickedWidget() {
		placeWidget(5);
		Intent intent = entryIntent(openSettings().get(), "area");
		WidgetListAct list = Robolectric.buildActivity(WidgetListAct.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.widget_list);
		// This is the same list screen as the widgets entry, but started from the area entry, so
		// its clicks lead to AreaSettingAct instead of WidgetSettingAct.
		int row = ((WidgetBean) lv.getItemAtPosition(0)).getwidgetid() == 5 ? 0 : 1;

		clickRow(lv, row);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(AreaSettingAct.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("widgetid", 0));
	}

	@Test
	public void renameRefusesEmptyAndStoresAreaName() throws Exception {
		placeWidget(5);
		// Gives widget 5 an area whose name the settings screen then shows as the current area.
		ForecastTest.chooseTokyo(5);
		WidgetDao dao = new WidgetDao(app);

		WidgetSettingAct act = Robolectric.buildActivity(WidgetSettingAct.class,
				new Intent(app, WidgetSettingAct.class).putExtra("widgetid", 5)).setup().get();
		assertEquals("東京都東京地方", ((TextView) act.findViewById(R.id.current_area)).getText().toString());
		act.findViewById(R.id.change_widgetname).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());

		// With the name field empty, the submit is refused: a toast asks for a name, the stored
		// name keeps its default form widgetid:<id>, and the dialog stays open.
		dlg.findViewById(R.id.submit_newname).performClick();
		assertEquals("新しい名前を入力して下さい。", ShadowToast.getTextOfLatestToast());
		assertEquals("widgetid:5", dao.findRecord(5).getWidget_name());
		assertTrue(dlg.isShowing());

		((CheckBox) dlg.findViewById(R.id.use_area_check)).setChecked(true);
		assertEquals("東京都東京地方", ((EditText) dlg.findViewById(R.id.new_widgetname)).getText().toString());
		dlg.findViewById(R.id.submit_newname).performClick();
		assertEquals("東京都東京地方", dao.findRecord(5).getWidget_name());
		assertEquals("東京都東京地方", ((TextView) act.findViewById(R.id.current_widgetname)).getText().toString());
		assertFalse(dlg.isShowing());
	}

	@Test
	public void designRowOpensGalleryExceptForMain() {
		WidgetSettingAct act = Robolectric.buildActivity(WidgetSettingAct.class,
				new Intent(app, WidgetSettingAct.class).putExtra("widgetid", 5)).setup().get();
		act.findViewById(R.id.change_widgetdesign).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("net.bravozo.android.cliphweather.design.GalleryAct", next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("widgetid", 0));

		// Widget id 9999 hides the design row instead of letting it open the gallery.
		Activity main = Robolectric.buildActivity(WidgetSettingAct.class,
				new Intent(app, WidgetSettingAct.class).putExtra("widgetid", 9999)).setup().get();
		assertEquals(android.view.View.GONE, main.findViewById(R.id.change_widgetdesign).getVisibility());
	}

	@Test
	public void weatherDataMenuShowsStoredRow() {
		// Of the thirteen values, the seventh, p100_l, is absent from the line checked below,
		// which holds the other twelve in order, comma-joined.
		new WeatherDao(app).insert(new WeatherBean("441020120315", "4410", "東京都", "東京地方", 20120315,
				"p100", "p100_l", "10", "0", "10", "20", "15", "5"));
		Main main = Robolectric.buildActivity(Main.class,
				app.getPackageManager().getLaunchIntentForPackage(PKG)).setup().get();
		// Menu position 0 starts CheckDbAct, which is built here from the intent Main started.
		shadowOf(main).clickMenuItem(0);
		CheckDbAct act = Robolectric.buildActivity(CheckDbAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String text = ((TextView) act.findViewById(R.id.tv01)).getText().toString();
		assertTrue(text, text.contains("441020120315,4410,東京都,東京地方,20120315,p100,10,0,10,20,15,5"));
	}
}
