/*
 * Posts and cancels the app's status-bar notifications and runs a one-time data reset chosen by
 * the installed version code. setNotification builds a tap-dismissed notice from caller text and
 * an optional Intent. setRefreshingNotice posts a notice the user cannot dismiss, and
 * finishRefreshingNotice cancels it by the same id; RefreshWeather calls these two around a manual
 * refresh. versionControl wipes widgets, weather data, logs and preferences for old versions, or
 * only the launcher preferences for version 61, then reports the reset through setNotification.
 */
package net.bravozo.android.cliphweather.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.alarm.AlarmLogDao;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.network.NetworkLogDao;
import net.bravozo.android.cliphweather.weather.WeatherAction;

public class NotificationUtil {
	private static final String CLASSNAME = "NotificationUtil";
	
	/**
	 * Scheme and host for the URI that the version-reset notice's Intent carries.
	 */
	private static final String SCHEMA = "dammy";
	private static final String HOST = "net.bravozo.android.cliphweather";

	public static final int SYSTEM_NOTICE = 1 ;
	public static final int REFRESHING_NOTICE = 2;
	/**
	 * Uses the same id as REFRESHING_NOTICE, so posting under either one replaces a notification
	 * already posted under the other.
	 */
	public static final int FB_NOTE = 2;
	
	/**
	 * pKind is used as the notification id, so a second call with the same id replaces the earlier
	 * notice. When pIntent is null no PendingIntent is attached to the notice.
	 */
	public static void setNotification(Context pContext ,CharSequence pTicker,CharSequence pTitle,CharSequence pContent,long pWhen,Intent pIntent, int pKind){
		Log.d(CLASSNAME,"setNotification called");
		
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nm = (NotificationManager)pContext.getSystemService(ns);
            
			int icon = R.drawable.icon;
			Notification nt = new Notification(icon,pTicker,pWhen);
			//タップで消える通知
			nt.flags = Notification.FLAG_AUTO_CANCEL;
			PendingIntent pi = null;
			if(pIntent != null){
				//タップした際に起動するActivityをセット
				pi = PendingIntent.getActivity(pContext,
						0,
						pIntent,
						0);
			}
			nt.setLatestEventInfo(pContext, 
					pTitle, 
					pContent,
					pi);
			//通知実行
			nm.notify(pKind,
					nt);
	}
	
	
	public static void setRefreshingNotice(Context pContext){
		Log.d(CLASSNAME,"setNotificationOnGoing called");
		NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nt = new Notification();
		nt.icon = R.drawable.icon;
		nt.tickerText = "天気予報更新中";
		nt.number = 0;
		// FLAG_ONGOING_EVENT stops the user from swiping this notice away, so it stays until
		// finishRefreshingNotice cancels REFRESHING_NOTICE.
		nt.flags = Notification.FLAG_ONGOING_EVENT;
		PendingIntent pi = PendingIntent.getActivity(pContext,
				0,
				new Intent(pContext,Main.class),0);
		nt.setLatestEventInfo(pContext,
				"CliphWeather",
				"天気予報更新中",
				pi);
		nm.notify(REFRESHING_NOTICE,nt);
	}
	
	public static void finishRefreshingNotice(Context pContext){
		NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(REFRESHING_NOTICE);
	}
	
	
	/**
	 * Version codes 1-60 get the full reset and 61 only clears the launcher preferences; 0,
	 * negative codes and codes above 61 do nothing.
	 */
	public static void versionControl(Context pContext,int pVersionCode){
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(pContext);       
        SharedPreferences.Editor editor = preference.edit();
        
        if(pVersionCode >0 && pVersionCode < 61) {	//リセット
			// Steps run in order: widgets re-initialised and the widget DB refreshed, weather rows
			// deleted, network and alarm logs deleted, then every preference cleared. A
			// CliphException in any step skips all later steps, including the preference clear and
			// the notice, and is only written to the error log.
			try{
				WidgetManager cww = WidgetManager.getInstance(pContext);
				cww.initialize(null);
				cww.refreshWidgetDb();
				
				// reset reports failure through its boolean instead of throwing, and that result
				// is not checked here.
				WeatherAction.reset(pContext);
				
				NetworkLogDao nldao = new NetworkLogDao(pContext);
				nldao.deleteAll();
				
				AlarmLogDao aldao = new AlarmLogDao(pContext);
				aldao.deleteAll();
				
				editor.clear();
				editor.commit();
				
				CharSequence ticker = "メジャーバージョンアップの為、設定をリセットさせて頂きました。";
	    		CharSequence title = "CliphWeatherリセットしました";
	    		CharSequence content = "メジャーバージョンアップの為、設定をリセットさせて頂きました。";
	    		long when = System.currentTimeMillis();
	    		
	    		StringBuffer buffer = new StringBuffer();
	    		buffer.append(SCHEMA).append("://");
	    		buffer.append(HOST).append("/");
	    		// The current time in milliseconds is appended so each reset notice carries a
	    		// different URI.
	    		buffer.append("widgetSetting_notice").append("_").append(String.valueOf(System.currentTimeMillis()));
	    	    Uri uri = Uri.parse(buffer.toString());
	    		
	    	    Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
	    	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    
	    		int kind = SYSTEM_NOTICE;
	    			    		
	    		NotificationUtil.setNotification(pContext,
						ticker,title,content,when,intent,kind);
	    		
			}catch(CliphException ce){
				ce.saveErrorLog(pContext);
			}
			
			Log.d(CLASSNAME,"ver is <61");
		}else if(pVersionCode == 61) {
			// On SharedPreferences.Editor, putString with null removes the key, so both launcher
			// entries are deleted.
			editor.putString("luncher_top", null);
			editor.putString("luncher_bottom", null);
			editor.commit();
			
			CharSequence ticker = "不具合対応の為、ランチャー設定をリセットしました。";
    		CharSequence title = "ランチャー設定リセット";
    		CharSequence content = "不具合対応の為、ランチャー設定をリセットしました。";
    		long when = System.currentTimeMillis();
    		
    		Intent intent = new Intent(pContext,Main.class);
    		
    		int kind = SYSTEM_NOTICE;
    			    		
    		NotificationUtil.setNotification(pContext,
					ticker,title,content,when,intent,kind);
		}
	}
}
