/*
 * Home screen widget provider for widgets of the WidgetInfo_p40 kind, using the WidgetManager,
 * WidgetUpdater and CliphAlarmManager instances. onUpdate passes the previously saved version to
 * NotificationUtil, saves the installed version code, refreshes the widget database, redraws each
 * widget at offset 0, and sets the alarm when any redraw succeeds. onReceive redraws a listed set
 * of widgets or one widget at a given offset, and onDeleted removes widgets through WidgetManager.
 * Preferences here are locals, and the passed context is used directly in most calls.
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
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p40;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.appwidget.WidgetUpdater;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.util.NotificationUtil;

public class CliphWeather4 extends AppWidgetProvider {
	private static final String CLASSNAME="CliphWeather4";
	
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
			WidgetManager cww = WidgetManager.getInstance(context.getApplicationContext());
			// Initialized before deleteWidget; any exception is printed and swallowed.
			cww.initialize(null);
			cww.deleteWidget(appWidgetIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(CLASSNAME, "onUpdate");
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		
		// Reads 0 when no version has been saved yet.
		int ver = preference.getInt("ver", 0);
		
		String result="";
		// Sees the version stored by an earlier update, before the lookup below replaces it.
		NotificationUtil.versionControl(context.getApplicationContext(), ver);
		try{
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(
	                context.getPackageName(), PackageManager.GET_META_DATA);
	        // On success the installed code is saved, e.g. stored 1 and installed 6 saves 6; if
	        // the lookup fails the stored value is written back unchanged.
	        ver = pInfo.versionCode;
	        
		}catch(PackageManager.NameNotFoundException e){
			result = "PackageInfo 取得エラー";
		}
        editor.putInt("ver", ver);
        editor.commit();

        // Shown only when the catch above set a message.
        if (result !="") Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        
		WidgetManager wm = WidgetManager.getInstance(context);
		// Only CliphException is caught here: it is logged, saved and shown, and the updates
		// continue. Any other exception leaves onUpdate before widgets are redrawn.
		try {
			wm.initialize(null);
			wm.refreshWidgetDb();
		} catch (CliphException e) {
			e.printStackTrace();
			e.saveErrorLog(context);
			e.showErrorToast(context);
		}
		
		// True after the loop if any doUpdate returned true, which leads to one alarm setup.
		boolean widgetReady=false;
		if (appWidgetIds != null) {
			for (int widgetid : appWidgetIds) {
				Log.d(CLASSNAME, "widgetid:" + widgetid);

				WidgetInfo_p40 wi_p40=new WidgetInfo_p40(context, widgetid, 0);
				WidgetUpdater uw =WidgetUpdater.getInstance(context);
				if (uw.doUpdate(wi_p40)) widgetReady = true;
			}
		}
		//1つでも有効なUIDがあればAlarmManager設置
		if (widgetReady){
			Log.d(CLASSNAME, "widgetReady");
			CliphAlarmManager cam=CliphAlarmManager.getInstance(context);
			try {
				// Tagged with this class name; failure shows a toast and saves the error, with no
				// retry.
				cam.setAlarm(CLASSNAME, false);
			} catch (AlarmLogDaoException e) {
				Toast.makeText(context, "自動更新設定に失敗しました。", Toast.LENGTH_LONG).show();
				e.saveErrorLog(context);
			}
		}

	}

	/*
	 * AppWidgetProviderクラス内に指定した、PendingIntentから、ここに入ってくる。
	 * widgetタップ時の処理。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(CLASSNAME, "onReceive action:"+intent.getAction());
		// Case-insensitive, and a null action matches no branch, so it just reaches super.
		if (WidgetManager.MY_UPDATE_WIDGET_P40.equalsIgnoreCase(intent.getAction())) {
			int[] widgetids=intent.getIntArrayExtra("widgetids");
			Log.d(CLASSNAME, "widgetids get size : "+widgetids.length);
			// Every listed widget is redrawn at offset 0; results are ignored and no alarm is set.
			for (int widgetid:widgetids) {
				Log.d(CLASSNAME, "widgetid : "+widgetid);
				
				WidgetInfo_p40 wi_p40=new WidgetInfo_p40(context, widgetid, 0);
				Log.d(CLASSNAME, "widgetinfo_p40 get");


				WidgetUpdater uw =WidgetUpdater.getInstance(context);
				uw.doUpdate(wi_p40);
				
				Log.d(CLASSNAME, "updateWidget done");

			}
		} else if (WidgetInfo_p40.PLUS_OFFSET_ACTION.equalsIgnoreCase(intent.getAction())){
			Log.d(CLASSNAME,intent.getAction()+" recieved.");
			
			// Both extras default to 0; a widgetid of 0 is skipped by the guard below.
			int widgetid=intent.getIntExtra("widgetid", 0);
        	int offset=intent.getIntExtra("offset", 0);
        	Log.d(CLASSNAME, "widgetid:"+widgetid+" offset:"+offset);

        	//範囲外の場合は呼ばない
        	if (widgetid>0){
				WidgetInfo_p40 wi_p40=new WidgetInfo_p40(context, widgetid, offset);
				WidgetUpdater uw =WidgetUpdater.getInstance(context);
				uw.doUpdate(wi_p40);
        	}
        } else if (WidgetInfo_p40.MINUS_OFFSET_ACTION.equalsIgnoreCase(intent.getAction())){
			Log.d(CLASSNAME,intent.getAction()+" recieved.");
			// Handled exactly like the plus branch; the offset carried by the intent is the only
			// difference.
			int widgetid=intent.getIntExtra("widgetid", 0);
        	int offset=intent.getIntExtra("offset", 0);
        	Log.d(CLASSNAME, "widgetid:"+widgetid+" offset:"+offset);

        	//範囲外の場合は呼ばない
        	if (widgetid>0){
				WidgetInfo_p40 wi_p40=new WidgetInfo_p40(context, widgetid, offset);
				WidgetUpdater uw =WidgetUpdater.getInstance(context);
				uw.doUpdate(wi_p40);
        	}
        }
		
		// Runs last so the standard widget broadcasts still reach onUpdate and onDeleted.
		super.onReceive(context, intent);
	}
}
