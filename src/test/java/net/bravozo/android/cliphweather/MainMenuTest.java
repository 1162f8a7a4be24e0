/*
 * Covers Main's options menu, its links and several test-only entry points. launchMain builds Main
 * from the launcher intent, menuIds fills a fresh RoboMenu on each call so the result follows the
 * current preferences, and entry() gives the MAIN intent used to open test screens directly. The
 * tests compare menu ids against the nt_log and isErrorLog settings, follow buttons to the pages
 * and screens they start, check that a crash on the exception screen is offered as a bug report on
 * Main's next start, and check the test receiver's log line and the buttons of the AppCTest
 * screen.
 */
package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;
import jp.co.galvetia.appc.sdk.android.AppCTest;
import jp.co.galvetia.appc.sdk.android.FloatContents;
import jp.co.galvetia.appc.sdk.android.WebViewActivity;

import net.bravozo.android.cliphweather.error.MyUncaughtExceptionHandler;
import net.bravozo.android.cliphweather.test.ExceptionGeneratorAct;
import net.bravozo.android.cliphweather.weather.CheckDbAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static Main launchMain() {
		return Robolectric.buildActivity(Main.class, MainTest.launcher()).setup().get();
	}

	static List<Integer> menuIds(Main main) {
		// A fresh menu on each call, so items from an earlier call are not counted twice and the
		// current preferences decide what is added.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < menu.size(); i++) {
			ids.add(menu.getItem(i).getItemId());
		}
		return ids;
	}

	/** The declared MAIN entry of a test screen, as a launcher shortcut would send it. */
	static Intent entry(Class<?> screen) {
		Application app = RuntimeEnvironment.getApplication();
		return new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, screen));
	}

	@Test
	public void menuItemsFollowSettingsAndItemZeroOpensDataViewer() {
		Application app = RuntimeEnvironment.getApplication();
		Main main = launchMain();
		// With default settings Main adds items 0, 1 and 3.
		assertEquals(Arrays.asList(0, 1, 3), menuIds(main));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("nt_log", true).commit();
		// nt_log adds items 4, 5 and 6.
		assertEquals(Arrays.asList(0, 1, 3, 4, 5, 6), menuIds(main));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("nt_log", false).putBoolean("isErrorLog", true).commit();
		// isErrorLog without nt_log adds only item 7.
		assertEquals(Arrays.asList(0, 1, 3, 7), menuIds(main));

		shadowOf(main).clickMenuItem(0);
		assertEquals(CheckDbAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Item 3 closes Main.
		shadowOf(main).clickMenuItem(3);
		assertTrue(main.isFinishing());
	}

	@Test
	public void linksOpenTheirPages() {
		Main main = launchMain();
		ShadowActivity sm = shadowOf(main);
		// The notice button and menu item 1 open the same page.
		main.findViewById(R.id.widget_NoticeBtn).performClick();
		assertEquals("http://www.notice-page.example/weather", sm.getNextStartedActivity().getDataString());
		sm.clickMenuItem(1);
		assertEquals("http://www.notice-page.example/weather", sm.getNextStartedActivity().getDataString());
		// The tutorial tile opens its video with ACTION_VIEW.
		main.findViewById(R.id.tutorial_01).performClick();
		Intent video = sm.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/widget_tutorial_ics", video.getDataString());

		main.findViewById(R.id.widget_HelpBtn).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		// The help dialog's buttons start activities through Main, so they are read from Main's
		// shadow.
		help.findViewById(R.id.original_help_contact_btn).performClick();
		assertEquals("http://www.notice-page.example/weather", sm.getNextStartedActivity().getDataString());
		help.findViewById(R.id.original_help_design_tutorial_btn).performClick();
		assertEquals("http://video.example/design_tutorial", sm.getNextStartedActivity().getDataString());
	}

	@Test
	public void promotionAreaOpensOneOfTheWalls() {
		Main main = launchMain();
		main.findViewById(R.id.recommend_app_area).performClick();
		ShadowActivity sm = shadowOf(main);
		Intent started = sm.getNextStartedActivity();
		String cls = started.getComponent().getClassName();
		// Main picks one of two promotion walls, so either branch passes: the web view must carry
		// type pr_list, the other wall its opening transitions.
		if (cls.equals(WebViewActivity.class.getName())) {
			assertEquals("pr_list", started.getStringExtra("type"));
		} else {
			assertEquals(AppliPromotionWallActivity.class.getName(), cls);
			assertEquals(R.anim.applipromotion_wall_animation_zoom_in_with_fade_in, sm.getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.applipromotion_wall_animation_open_exit, sm.getPendingTransitionExitAnimationResourceId());
		}
	}

	@Test
	public void exceptionScreenReportIsShownOnMainsNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A new process in which Main has not run: no handler has given the report its context yet.
		Field context = MyUncaughtExceptionHandler.class.getDeclaredField("myContext");
		context.setAccessible(true);
		context.set(null, null);
		ExceptionGeneratorAct gen = Robolectric.buildActivity(ExceptionGeneratorAct.class, entry(ExceptionGeneratorAct.class)).setup().get();
		((EditText) gen.findViewById(R.id.test_versioncode)).setText("63");
		// The button stores the typed version code in the verCd preference.
		gen.findViewById(R.id.set_version_code).performClick();
		assertEquals("63", PreferenceManager.getDefaultSharedPreferences(app).getString("verCd", null));
		// This button raises a NullPointerException whose trace becomes the saved report.
		gen.findViewById(R.id.nullpointer_exception).performClick();

		// Reset so the latest dialog can only be the one shown as Main starts.
		ShadowDialog.reset();
		launchMain();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog message is the report text, so it holds the exception's class name.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("java.lang.NullPointerException"));
	}

	@Test
	public void testReceiverLogsTestModeWidgetBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		// The widgetids extra carries one id, 5, which the expected log line prints as [5].
		app.sendBroadcast(new Intent("net.bravozo.android.cliphweather.TEST_UPDATE_WIDGET_P20").putExtra("widgetids", new int[] { 5 }));
		// Idling the main looper delivers the broadcast to the registered receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestReceiver")) {
			// Any log line under the TestReceiver tag may match, and only its ending is compared.
			logged |= item.msg.endsWith("TEST_UPDATE_WIDGET_P20 Receive. Extra widgetids :[5]");
		}
		assertTrue(logged);
	}

	@Test
	public void appCTestButtonsStartFloatContents() {
		AppCTest act = Robolectric.buildActivity(AppCTest.class, entry(AppCTest.class)).setup().get();
		// The screen's content root holds one LinearLayout with exactly two buttons.
		LinearLayout ll = (LinearLayout) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, ll.getChildCount());
		for (int i = 0; i < 2; i++) {
			((Button) ll.getChildAt(i)).performClick();
			// Each button must start FloatContents.
			assertEquals(FloatContents.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
