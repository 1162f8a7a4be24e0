/*
 * Starts the Main activity under Robolectric from the package's launch intent and checks what a
 * user sees first. One test checks the fresh-install screen: the area prompt is visible, the
 * widget body is hidden, and the four buttons exist. The other saves a crash report between two
 * starts and checks that the next start offers it in a dialog that is not offered again after a
 * restart. `launcher()` is static, so other test classes in the package start Main the same way.
 */
package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import net.bravozo.android.cliphweather.error.MyUncaughtExceptionHandler;
import net.bravozo.android.cliphweather.refresh.RefreshService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Resolves the intent the home screen would use, through the package manager, so the activity
	 * is started with the manifest's launcher action and category.
	 */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.bravozo.android.cliphweather");
	}

	@Test
	public void freshInstallShowsAreaPrompt() {
		// `setup()` drives the activity through create, start and resume, so the asserted views
		// are already inflated and laid out.
		Main main = Robolectric.buildActivity(Main.class, launcher()).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.nodata_linear).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.widget_layout).getVisibility());
		for (int id : new int[] { R.id.widget_UpdateBtn, R.id.widget_SettingBtn, R.id.widget_NoticeBtn, R.id.widget_HelpBtn }) {
			assertTrue(main.findViewById(id) instanceof Button);
		}
		assertEquals("CliphWeather", main.getTitle().toString());
	}

	@Test
	public void savedReportIsOfferedOnceOnNextStart() throws Exception {
		// This first start runs with nothing saved, so only the second start below can be the one
		// that offers the report.
		Robolectric.buildActivity(Main.class, launcher()).setup();
		// The service installs its own handler for each intent (an action of 0 does nothing else).
		Robolectric.buildIntentService(RefreshService.class, new Intent().putExtra("By", "test")).create().handleIntent();
		MyUncaughtExceptionHandler.saveState(new IllegalStateException("boom"));

		ActivityController<Main> next = Robolectric.buildActivity(Main.class, launcher()).setup();
		// The cast holds only if the dialog Main shows for a saved report is an `AlertDialog`.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().contains("IllegalStateException: boom"));
		dialog.dismiss();

		// Clears the latest-dialog record, so a null afterwards proves that the restart itself
		// showed nothing.
		ShadowDialog.reset();
		// Cycles the same activity instance without a new `onCreate`, which shows the report is
		// consumed and not offered on every start.
		next.pause().stop().restart().start();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
