/*
 * Home screen widget provider for widgets of the WidgetInfo_p20 kind, built on the WidgetManager,
 * WidgetUpdater and CliphAlarmManager instances. Each update hands the previously saved version to
 * NotificationUtil, stores the installed version code, initializes and refreshes the widget
 * database, and redraws every widget at offset 0. If any redraw succeeds, it schedules the alarm.
 * Custom broadcasts redraw a list of widgets or one widget at a given offset, and deletion removes
 * widgets through WidgetManager.
 */
package net.bravozo.android.cliphweather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import net.bravozo.android.cliphweather.alarm.AlarmLogDaoException;
import net.bravozo.android.cliphweather.alarm.CliphAlarmManager;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p20;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.appwidget.WidgetUpdater;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.util.NotificationUtil;

public class CliphWeather2 extends AppWidgetProvider {
    private static final String CLASSNAME = "CliphWeather2";

    /**
     * Static fields shared by all instances; both callbacks below refetch them on entry, and only
     * onUpdate commits values through the editor.
     */
    private static SharedPreferences preference;
    private static SharedPreferences.Editor editor;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        try {
            WidgetManager cww = WidgetManager.getInstance(context
                    .getApplicationContext());
            // The manager is initialized before deleteWidget, as before refreshWidgetDb in
            // onUpdate; any exception is printed and not rethrown.
            cww.initialize(null);
            cww.deleteWidget(appWidgetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Log.d(CLASSNAME, "onUpdate widget cnt :"
                + String.valueOf(appWidgetIds.length));

        preference = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        editor = preference.edit();

        // A first run with nothing saved reads 0.
        int ver = preference.getInt("ver", 0);
        Log.d(CLASSNAME, "ver :" + ver);

        String result = "";
        // Gets the old saved version, since ver is replaced only after this call.
        NotificationUtil.versionControl(context.getApplicationContext(), ver);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup throws, ver still holds the stored value and is written back
            // as is; otherwise the installed code replaces it, e.g. stored 2 and installed 4 saves
            // 4.
            ver = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            result = "PackageInfo 取得エラー";
        }
        editor.putInt("ver", ver);
        editor.commit();

        // The toast appears only when the lookup failed and the catch set a message.
        if (result != "")
            Toast.makeText(context.getApplicationContext(), result,
                    Toast.LENGTH_LONG).show();

        try {
            WidgetManager cww = WidgetManager.getInstance(context
                    .getApplicationContext());
            cww.initialize(null);
            cww.refreshWidgetDb();
        } catch (CliphException e) {
            // CliphException is printed, logged and shown to the user, other exceptions are only
            // printed, and the redraw loop runs either way.
            e.printStackTrace();
            e.saveErrorLog(context);
            e.showErrorToast(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set by any single successful doUpdate, so ids {7, 9} with results true, false still lead
        // to exactly one setAlarm call.
        boolean widgetReady = false;
        if (appWidgetIds != null) {
            for (int widgetid : appWidgetIds) {
                WidgetInfo_p20 wi_p20 = new WidgetInfo_p20(
                        context.getApplicationContext(), widgetid, 0);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                if (uw.doUpdate(wi_p20))
                    widgetReady = true;
                Log.d(CLASSNAME, "updateWidget done widgetid:" + widgetid);
            }
        }
        // 1つでも有効なUIDがあればAlarmManager設置
        if (widgetReady) {
            CliphAlarmManager instance = CliphAlarmManager
                    .getInstance(context.getApplicationContext());
            try {
                // Uses this class name as the tag; on failure the user sees a toast, the error is
                // saved, and the alarm is left unset.
                instance.setAlarm(CLASSNAME, false);
            } catch (AlarmLogDaoException e) {
                Toast.makeText(context, "自動更新設定に失敗しました。",
                        Toast.LENGTH_LONG).show();
                e.saveErrorLog(context);
            }
        }
    }

    /*
     * AppWidgetProviderクラス内に指定した、PendingIntentから、ここに入ってくる。 widgetタップ時の処理。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(CLASSNAME, "onReceive action:" + intent.getAction());

        preference = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        editor = preference.edit();

        // Case-insensitive match with the constant first, so a null action skips all branches and
        // goes straight to super.
        if (WidgetManager.MY_UPDATE_WIDGET_P20.equalsIgnoreCase(intent.getAction())) {
            int[] widgetids = intent.getIntArrayExtra("widgetids");
            // Redraws each listed widget at offset 0 and ignores the result, so no alarm is set on
            // this path.
            for (int widgetid : widgetids) {
                WidgetInfo_p20 wi_p20 = new WidgetInfo_p20(context, widgetid,
                        0);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p20);
            }

        } else if (WidgetInfo_p20.PLUS_OFFSET_ACTION.equalsIgnoreCase(intent.getAction())) {
            // A missing widgetid becomes 0 and is filtered out by the guard; a missing offset
            // becomes 0.
            int widgetid = intent.getIntExtra("widgetid", 0);
            int offset = intent.getIntExtra("offset", 0);
            // 範囲外の場合は呼ばない
            if (widgetid > 0) {
                WidgetInfo_p20 wi_p20 = new WidgetInfo_p20(context, widgetid,
                        offset);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p20);
            }
        } else if (WidgetInfo_p20.MINUS_OFFSET_ACTION.equalsIgnoreCase(intent.getAction())) {
            // Same extras and guard as the plus branch; only the offset value in the intent tells
            // them apart.
            int widgetid = intent.getIntExtra("widgetid", 0);
            int offset = intent.getIntExtra("offset", 0);
            // 範囲外の場合は呼ばない
            if (widgetid > 0) {
                WidgetInfo_p20 wi_p20 = new WidgetInfo_p20(context, widgetid,
                        offset);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p20);
            }
        }

        // Runs after the custom actions so the framework's own widget broadcasts still reach
        // onUpdate and onDeleted.
        super.onReceive(context, intent);
    }
}
