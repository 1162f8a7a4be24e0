package net.bravozo.android.cliphweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import net.bravozo.android.cliphweather.appwidget.WidgetDao;
import net.bravozo.android.cliphweather.preference.AreaSettingAct;
import net.bravozo.android.cliphweather.util.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/**
	 * The system's explicit broadcast to one provider. Robolectric hands a broadcast with a component to
	 * every receiver whose filter matches, so it goes to the manifest's instance of that class.
	 */
	void system(Class<?> provider, Intent intent) {
		intent.setComponent(new ComponentName(app, provider));
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass() == provider) {
				w.broadcastReceiver.onReceive(w.context, intent);
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Binds the id to the provider and sends the update the system sends when a widget is placed. */
	View place(Class<?> provider, int id) {
		widgets.bindAppWidgetId(id, new ComponentName(app, provider));
		system(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		return widgets.getViewFor(id);
	}

	@Test
	public void placedWidgetsRegisterTheirRowsAndAskForAnArea() throws Exception {
		Object[][] sizes = { { CliphWeather1.class, 11, "P10" }, { CliphWeather2.class, 12, "P20" }, { CliphWeather4.class, 14, "P40" } };
		for (Object[] s : sizes) {
			int id = (Integer) s[1];
			View v = place((Class<?>) s[0], id);
			assertEquals(s[2], new WidgetDao(app).findRecord(id).getWidgetType_cd());
			assertEquals(View.VISIBLE, v.findViewById(R.id.nodata_linear).getVisibility());
			assertEquals(View.GONE, v.findViewById(R.id.masterlayout).getVisibility());
			v.findViewById(R.id.widget_SettingBtn).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(AreaSettingAct.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
			assertEquals(id, started.getIntExtra("widgetid", 0));
		}
		assertEquals(62, PreferenceManager.getDefaultSharedPreferences(app).getInt("ver", 0));
	}

	@Test
	public void deletingAWidgetRemovesItsRow() throws Exception {
		place(CliphWeather2.class, 21);
		system(CliphWeather2.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 21));
		assertNull(new WidgetDao(app).findRecord(21));
		assertNotNull(new WidgetDao(app).findRecord(9999));
	}

	@Test
	public void upgradeFromVersion60PostsTheResetNotice() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ver", 60).commit();
		place(CliphWeather4.class, 31);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationUtil.SYSTEM_NOTICE);
		assertEquals("CliphWeatherリセットしました", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(62, PreferenceManager.getDefaultSharedPreferences(app).getInt("ver", 0));
	}
}
