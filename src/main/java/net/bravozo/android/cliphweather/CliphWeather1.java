/*
 * Home screen widget provider that drives widgets of the WidgetInfo_p10 kind through the
 * WidgetManager, WidgetUpdater and CliphAlarmManager instances. On update it passes the previously
 * saved version to NotificationUtil and then saves the installed version code. Next it initializes
 * and refreshes the widget database, redraws each widget at offset 0, and schedules the alarm if
 * any redraw succeeded. Custom broadcasts either redraw a list of widgets or redraw one widget at
 * a given offset, and deletion removes widgets through WidgetManager.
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
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p10;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.appwidget.WidgetUpdater;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.util.NotificationUtil;

public class CliphWeather1 extends AppWidgetProvider {
    private static final String CLASSNAME = "CliphWeather1";

    /**
     * Static, so shared by every instance; onUpdate and onReceive each reassign both before use,
     * and only onUpdate writes through the editor.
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
            // initialize(null) comes before each WidgetManager call in this class; any exception
            // here is printed and swallowed, so the framework callback still returns normally.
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

        // Defaults to 0 when no version has been saved yet.
        int ver = preference.getInt("ver", 0);
        Log.d(CLASSNAME, "ver :" + ver);

        String result = "";
        // Receives the version saved by an earlier onUpdate, read before it is overwritten below.
        NotificationUtil.versionControl(context.getApplicationContext(), ver);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // On success ver becomes the installed versionCode; if the lookup fails ver keeps the
            // stored value, so the write below leaves it unchanged. Example: stored 3 and
            // installed 5 means versionControl sees 3 and 5 is saved.
            ver = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            result = "PackageInfo 取得エラー";
        }
        editor.putInt("ver", ver);
        editor.commit();

        // Shown only when the catch above set an error message.
        if (result != "")
            Toast.makeText(context.getApplicationContext(), result,
                    Toast.LENGTH_LONG).show();

        try {
            WidgetManager cww = WidgetManager.getInstance(context
                    .getApplicationContext());
            cww.initialize(null);
            cww.refreshWidgetDb();
        } catch (CliphException e) {
            // A CliphException is printed, saved to the error log and shown as a toast; any other
            // exception is only printed, and the widget updates below run in both cases.
            e.printStackTrace();
            e.saveErrorLog(context);
            e.showErrorToast(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Becomes true if at least one doUpdate returns true; for ids {12, 15} returning false
        // then true, one alarm is set after the loop.
        boolean widgetReady = false;
        if (appWidgetIds != null) {
            for (int widgetid : appWidgetIds) {
                WidgetInfo_p10 wi_p10 = new WidgetInfo_p10(
                        context.getApplicationContext(), widgetid, 0);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                if (uw.doUpdate(wi_p10))
                    widgetReady = true;
                Log.d(CLASSNAME, "updateWidget done widgetid:" + widgetid);
            }
        }
        // 1つでも有効なUIDがあればAlarmManager設置
        if (widgetReady) {
            CliphAlarmManager instance = CliphAlarmManager
                    .getInstance(context.getApplicationContext());
            try {
                // Tagged with this class name; a failure is reported by toast and error log, and
                // nothing is retried.
                instance.setAlarm(CLASSNAME, false);
            } catch (AlarmLogDaoException e) {
                Toast.makeText(context, "自動更新設定が失敗しました。",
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

        // Matching ignores case, and with the constant on the left a null action matches no branch
        // and falls through to super.
        if (WidgetManager.MY_UPDATE_WIDGET_P10
                .equalsIgnoreCase(intent.getAction())) {
            int[] widgetids = intent.getIntArrayExtra("widgetids");
            // Each listed widget is redrawn at offset 0; results are ignored, so this path never
            // schedules the alarm.
            for (int widgetid : widgetids) {
                WidgetInfo_p10 wi_p10 = new WidgetInfo_p10(context, widgetid,
                        0);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p10);
            }

        } else if (WidgetInfo_p10.PLUS_OFFSET_ACTION
                .equalsIgnoreCase(intent.getAction())) {
            // A missing widgetid extra defaults to 0, which the guard below rejects; offset also
            // defaults to 0.
            int widgetid = intent.getIntExtra("widgetid", 0);
            int offset = intent.getIntExtra("offset", 0);
            // 範囲外の場合は呼ばない
            if (widgetid > 0) {
                WidgetInfo_p10 wi_p10 = new WidgetInfo_p10(context, widgetid,
                        offset);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p10);
            }
        } else if (WidgetInfo_p10.MINUS_OFFSET_ACTION
                .equalsIgnoreCase(intent.getAction())) {
            // Reads and forwards the same extras as the plus branch, so the two differ only by the
            // offset value the intent carries.
            int widgetid = intent.getIntExtra("widgetid", 0);
            int offset = intent.getIntExtra("offset", 0);
            // 範囲外の場合は呼ばない
            if (widgetid > 0) {
                WidgetInfo_p10 wi_p10 = new WidgetInfo_p10(context, widgetid,
                        offset);
                WidgetUpdater uw = WidgetUpdater.getInstance(context
                        .getApplicationContext());
                uw.doUpdate(wi_p10);
            }
        }

        // Called last so the standard widget broadcasts still reach onUpdate and onDeleted after
        // the custom actions are checked.
        super.onReceive(context, intent);
    }
}
