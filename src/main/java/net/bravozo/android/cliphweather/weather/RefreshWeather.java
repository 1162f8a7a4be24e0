/*
 * Singleton that refreshes the stored weather forecasts for every placed widget and then asks the
 * widgets to redraw. getInstance must be called first because it sets the static Context that
 * every other method uses. doRefresh schedules the next alarm, reloads the widget list, deletes
 * outdated rows, downloads each distinct area once, inserts or updates its rows and records the
 * update time. It returns a user-facing message, or null when automatic updates are off and the
 * user did not start the refresh.
 */
package net.bravozo.android.cliphweather.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.bravozo.android.cliphweather.alarm.AlarmLogDaoException;
import net.bravozo.android.cliphweather.alarm.CliphAlarmManager;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoException;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoNullException;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.util.DateBean;
import net.bravozo.android.cliphweather.util.NotificationUtil;

import org.xmlpull.v1.XmlPullParserException;

public class RefreshWeather {
	private static final String CLASSNAME = "RefreshWeather";
	private static RefreshWeather instance = new RefreshWeather();
	/**
	 * Static and overwritten by each getInstance call, so every method uses the Context given by
	 * the latest caller.
	 */
	private static Context myContext;
	
	public final static String MY_UPDATE_WIDGET1 = "net.bravozo.android.MY_UPDATE_WIDGET1";
	public final static String MY_UPDATE_WIDGET2 = "net.bravozo.android.MY_UPDATE_WIDGET2";
	public final static String MY_UPDATE_WIDGET4 = "net.bravozo.android.MY_UPDATE_WIDGET4";
	public final static String MY_UPDATE_WIDGET4_l = "net.bravozo.android.MY_UPDATE_WIDGET4_l";
	
	
	private RefreshWeather() {}
	
	public static RefreshWeather getInstance(Context pContext) {
		myContext = pContext ;
		return instance;
	}

	
	/**
	 * Passes today's yyyyMMdd key to the DAO's deleteOld, then redraws the widgets; widget errors
	 * are only written to the error log.
	 */
	public void deleteOld(){
		WeatherDaoInterface dao = new WeatherDao(myContext);
		DateBean currentDate = new DateBean();		
		dao.deleteOld(currentDate.getDateForDB());
		
		WidgetManager wm = WidgetManager.getInstance(myContext);
		try {
			wm.initialize(null);
			wm.sendUpdateWidgetIntent();
		} catch (CliphException e) {
			e.saveErrorLog(myContext);
		}
	}
	
	/**
	 * synchronized on the singleton, so concurrent refreshes run one after another. pIsAction true
	 * means the user asked: the refresh runs even when update_mode is false and shows the ongoing
	 * notice for its duration.
	 */
	public synchronized String doRefresh(boolean pIsAction ,String By){
		Log.d(CLASSNAME,"doRefresh started");
		
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(myContext);
        boolean update_mode = preference.getBoolean("update_mode", true);
        String result = null ; 
        if( update_mode || pIsAction){
        	if(pIsAction){
        		NotificationUtil.setRefreshingNotice(myContext);
        	}
			
			result = new String("");
		    try{	
			    CliphAlarmManager cAlarm = CliphAlarmManager.getInstance(myContext);
			    // The alarm is set before any download, so the next run is scheduled even when
			    // this refresh fails.
			    cAlarm.setAlarm(By ,pIsAction);
			    
				WidgetManager wm = WidgetManager.getInstance(myContext);
				wm.initialize(null);
				
				List<WidgetBean> wblist = wm.refreshWidgetDb();
				Log.d(CLASSNAME,"wblist size:"+wblist.size());
				for(WidgetBean wb : wblist){
					Log.d(CLASSNAME,"widgetid:"+wb.getwidgetid()+" pref:"+wb.getpref()+" area:"+wb.getarea());
				}
				if(wblist.size() != 0){
					StringBuffer ok_buf;
					Boolean match_flg = false ;
					List<WeatherBean> list = null;
					WeatherDaoInterface dao = new WeatherDao(myContext);
					DateBean currentDate = new DateBean();
					
					dao.deleteOld(currentDate.getDateForDB());
		    	    
					ok_buf = new StringBuffer();
					//download weather data
					WeatherDownloader downloader = WeatherDownloader.getInstance(myContext);
					
					// 同じ地域は一度だけダウンロードする
					HashMap<String, String> areaMap = new HashMap<String, String>();

					for(WidgetBean wb : wblist){
						// Widgets with a null area are skipped. The key is areaid followed by
						// prefid, so two widgets with the same pair trigger only one download.
						if( wb.getarea() != null && areaMap.get(wb.getareaid()+wb.getprefid()) == null){
							areaMap.put(wb.getareaid()+wb.getprefid() , "1");
							match_flg = true;
							list = downloader.execute(pIsAction,wb.getareaid(),wb.getpref(),wb.getarea(),wb.getprefid());
							// A null list becomes a CliphException, which the last catch turns
							// into the system-error message.
							if(list == null) throw new CliphException("weather list is null.");
						
							for(WeatherBean w :list){
								// Rows are upserted by weather id: inserted when missing,
								// otherwise updated.
								if(dao.findRecord(w.getwid()) == null ){
									dao.insert(w);
								}else{
									dao.update(w);
								}
							}
							
							ok_buf.append(wb.getpref()).append(wb.getarea()).append(" ");
					
							// last_update is saved after each area, so a later failure still
							// leaves the time of the last area that succeeded.
							SharedPreferences.Editor edit = preference.edit();
						    edit.putLong("last_update", System.currentTimeMillis()) ;
							edit.commit();
							
						}
					}
					
					// Returns before the widget update intent is sent; the finally block still
					// cancels the notice.
					if(!match_flg)return "ウィジェットに地域が設定されていません。" ;
					
					if(ok_buf != null && ok_buf.length()>0) {
						// Lists each downloaded area as prefecture and area names followed by a
						// space, ahead of the success text.
						result = result + ok_buf.toString() +  "の天気予報を更新しました";
					}
					wm.sendUpdateWidgetIntent();
				}else{
					result =  "widgetが一つも設置されていません。";
				}
			} catch (WeatherDownloader.NetworkNotConnectedException e) {
				result = "ネットワーク接続がありません。通信環境を確認して再度お試しください。";
				CliphException ce = new CliphException(result, e);
				ce.saveErrorLog(myContext);
				if(!pIsAction){
					CliphAlarmManager cam = CliphAlarmManager.getInstance(myContext);
					try {
						cam.setRetryAlarm();
					} catch (AlarmLogDaoException e1) {
						e1.printStackTrace();
					}
				}
			} catch (IOException e) {
				CliphException ce = new CliphException("IOException",e);
				ce.saveErrorLog(myContext);
				result = "システムエラーが発生しました。" + ce.getMessage() ;
			} catch (WidgetDaoNullException e){
				 e.saveErrorLog(myContext);
				 result = "システムエラーが発生しました。" + e.getMessage() ;
			} catch (WidgetDaoException e) {
				e.saveErrorLog(myContext);
				result = "システムエラーが発生しました。" + e.getMessage() ;
			} catch (XmlPullParserException e) {
				CliphException ce = new CliphException("XmlPullParserException",e);
				ce.saveErrorLog(myContext);
				result = "システムエラーが発生しました。" + e.getMessage() ;
			} catch (HttpResponseException e) {
				CliphException ce = new CliphException("天気予報情報提供元に問題が発生しています。",e);
				ce.saveErrorLog(myContext);
				result = "天気予報情報提供元に問題が発生しています。 " + e.getMessage() ;
			} catch (CliphException e){
				e.saveErrorLog(myContext);
				result = "システムエラーが発生しました。" + e.getMessage() ;
			}finally{
				// Cancels the notice only when pIsAction is true, matching the only case where it
				// was posted.
				if(pIsAction){
					NotificationUtil.finishRefreshingNotice(myContext);
	        	}	
			}
		}
		return result;
	}
}
