/*
 * Schedules the app's refresh broadcasts through AlarmManager and, when the nt_log preference is
 * on, records each received or scheduled alarm in the alarm log. setAlarm picks the next hour from
 * the update_scedule resource array with a random minute and second; setRetryAlarm schedules 30
 * minutes ahead; setAlarmNow schedules after a given interval. setAlarm's normal path and
 * setAlarmNow also schedule a delete-old alarm one day later and store the chosen time under
 * next_alarm. The Context from the latest getInstance call is kept in a static field that every
 * method uses, so getInstance must come first. When TestSetting.isTest is set, the preset DateBean
 * fields are used as the current time and no alarm is registered.
 */
package net.bravozo.android.cliphweather.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.refresh.RefreshReceiver;
import net.bravozo.android.cliphweather.test.TestSetting;
import net.bravozo.android.cliphweather.util.DateBean;

public class CliphAlarmManager {

	private static final String CLASSNAME = "CliphAlarmManager";
	private static final String SCHEMA = "dammy";
	private static final String HOST = "net.bravozo.android.cliphweather";
	private static Context myContext;
	
    //singleton pattern
	private static CliphAlarmManager instance = new CliphAlarmManager();
	/**
	 * These four fields hold the "now" times for alarmReceive, setAlarm, setRetryAlarm and
	 * setAlarmNow. Outside test mode, each method replaces its field with a fresh DateBean. In
	 * test mode they keep whatever value was assigned, and only setAlarm creates one when its
	 * field is null.
	 */
	DateBean dBeanForReceive = null;
	DateBean dBeanForSet = null;
	DateBean dBeanForRetry = null;
	DateBean dBeanForNow = null;
	
	/**
	 * Each call replaces the static context, so every later method uses the Context from the most
	 * recent caller.
	 */
	public static CliphAlarmManager getInstance(Context context){
		myContext = context;
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private CliphAlarmManager(){		
	}

	/**
	 * Alarm Received !!
	 */
	public void alarmReceive(boolean isAction, String By, String Scedule){

		//set time
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		// In test mode dBeanForReceive is used as assigned, so it must be set before this runs
		// with logging on.
		if(!TestSetting.isTest)dBeanForReceive = new DateBean();
		boolean nt_log = preferences.getBoolean("nt_log", false);

		if( nt_log ){
			AlarmLogBean al = new AlarmLogBean(dBeanForReceive,"start", isAction? "Action":"not Action" , By, Scedule);
			AlarmLogDao aDao;
			try {
				aDao = new AlarmLogDao(myContext);
				// Rows dated before the value deleteOld derives from this time are pruned before
				// the start entry, keyed with suffix " 1", is inserted. A failure in either step
				// is saved through saveErrorLog and not rethrown.
				aDao.deleteOld(dBeanForReceive);
				aDao.insert(al);				
			} catch (AlarmLogDaoException e) {
				e.saveErrorLog(myContext);
			}
		}
	}

	/**
	 * Set the Alarm !!
	 * @throws AlarmLogDaoException
	 */
	public void setAlarm(String by, boolean isAction) throws AlarmLogDaoException {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		// In test mode an existing dBeanForSet is reused and then moved by addDay and setTime, so
		// repeated test calls start from the last scheduled time.
		if( !TestSetting.isTest || dBeanForSet == null) dBeanForSet = new DateBean();
		// This is captured before dBeanForSet is moved to the alarm time, so it remains the
		// setting time for the log key and the delete-old alarm.
		long currentTimeMillis = dBeanForSet.getTimeMillis();
		
		boolean wakeup = preferences.getBoolean("wakeup", false);
		boolean update_mode = preferences.getBoolean("update_mode", true);
		boolean nt_log = preferences.getBoolean("nt_log", false);
	
		//if check update mode
		if( update_mode ){

			// It stays -1 when the resource array is empty; then no alarm is set, but -1 is still
			// stored as next_alarm.
			long next_alarm = -1;
			int hour, next_hour;
			
			hour = dBeanForSet.getHourOfDay();
			next_hour = -1;

			int [] update_scedules = myContext.getResources().getIntArray(R.array.update_scedule); // update scedule
			if (update_scedules != null && update_scedules.length > 0){
				// find next alarm scedule
				int min_hour = update_scedules[0];		
				// The loop takes the first entry, in array order, that is strictly greater than
				// the current hour. For example, with hours 6, 12, 18 and current hour 12,
				// next_hour is 18.
				for( Integer scheduleHour: update_scedules ){
					if( hour < scheduleHour){
						next_hour = scheduleHour;
						break;
					}
				}
				// If no entry is later than the current hour, the code wraps to the first array
				// entry on the next day. For example, at hour 20 with 6, 12, 18, the alarm goes to
				// 6 o'clock tomorrow.
				if( next_hour == -1 ){
					next_hour = min_hour;
					dBeanForSet.addDay(1);
				}
			}
			
			if(next_hour != -1){
				//set alarm
				int randam_min = (int)(Math.random()*59);
				int randam_sec = (int)(Math.random()*59);
				dBeanForSet.setTime(next_hour, randam_min, randam_sec);

				next_alarm = dBeanForSet.getTimeMillis(); 
				setNextAlarm(next_alarm, currentTimeMillis, wakeup, nt_log, by, isAction);
			}

			SharedPreferences.Editor edit = preferences.edit();
			edit.putLong("next_alarm", next_alarm);
			edit.commit();			
		}
	}	

	/**
	 * for normal Alarm
	 * @param next_alarm
	 * @param currentTimeMillis
	 * @param wakeup
	 * @param nt_log
	 * @param by
	 * @param isAction
	 * @throws AlarmLogDaoException
	 */
	void setNextAlarm(long next_alarm, long currentTimeMillis, boolean wakeup, boolean nt_log, String by, boolean isAction) throws AlarmLogDaoException{	
		//set alarm
		AlarmManager am = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);

		DateBean currentDate = new DateBean(currentTimeMillis);
		DateBean newDate = new DateBean(currentTimeMillis);
		newDate.addDay(1);
		
		DateBean nextDate = new DateBean(next_alarm);
		
		//Set Alarm
		Uri refreshNext = makeUri(999, "RefreshNext");
		// The isAction extra is always false on this path; the caller's isAction only picks the
		// log label.
		Intent myIntent = new Intent();
		myIntent.setAction( RefreshReceiver.MY_REFRESH );
		myIntent.setData(refreshNext);
		myIntent.putExtra("isAction", false);
		myIntent.putExtra("By", by);
		myIntent.putExtra("Scedule", nextDate.getTimeStamp());		
		// Request code 0 with the same action and data URI matches any earlier refresh from this
		// path. FLAG_UPDATE_CURRENT therefore reuses that PendingIntent, and AlarmManager.set
		// replaces its earlier alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(myContext,
				0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		//Delete Old AlarmLogs
		Uri refreshDelete = makeUri(999, "RefreshDelete");
		Intent delIntent = new Intent();
		delIntent.setAction( RefreshReceiver.MY_DELETE_OLD );
		delIntent.setData(refreshDelete);		
		PendingIntent pi_d = PendingIntent.getBroadcast(myContext,
				0, delIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		//alarmManager セット
		if( !TestSetting.isTest ){
			// RTC_WAKEUP wakes the device when the alarm time comes; RTC delivers only once the
			// device is awake.
			am.set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,next_alarm,pi);
			am.set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,newDate.getTimeMillis(),pi_d);
		}

		//save Log
		if(nt_log){
			// Logged under the current time with suffix " 2". A second set in the same millisecond
			// fails the insert with -1.
			AlarmLogBean al = new AlarmLogBean(currentDate,"set", isAction? "Action":"Not Action" , by, nextDate );
			AlarmLogDao aDao = new AlarmLogDao(myContext);
			aDao.insert(al);
		}
	}

	/**
	 * Set retry Alarm in 30 minutes !!!
	 */
	public void setRetryAlarm() throws AlarmLogDaoException{

		DateBean currentDate;
		// In test mode the time comes from dBeanForRetry, which must be non-null then.
		if( !TestSetting.isTest ) currentDate = new DateBean();
		else currentDate = new DateBean(dBeanForRetry.getTimeMillis());	
		SharedPreferences preferences = PreferenceManager
		.getDefaultSharedPreferences(myContext);
		boolean wakeup = preferences.getBoolean("wakeup", false);
		boolean nt_log = preferences.getBoolean("nt_log", false);
		AlarmManager am = (AlarmManager) myContext.
							getSystemService(Context.ALARM_SERVICE);

		// retryDate is a copy, so adding 30 minutes leaves currentDate at the setting time for the
		// log key and deleteOld.
		DateBean retryDate = new DateBean(currentDate.getTimeMillis());
		retryDate.addMin(30);
		
		// Its own data URI keeps this PendingIntent separate from the RefreshNext one, so a retry
		// does not replace the regular scheduled alarm.
		Uri refreshRetry = makeUri(999, "RefreshRetry");
		Intent myIntent = new Intent();
		myIntent.setAction( RefreshReceiver.MY_REFRESH );
		myIntent.setData(refreshRetry);
		myIntent.putExtra("isAction", false);
		myIntent.putExtra("By", "Retry");
		myIntent.putExtra("Scedule", retryDate.getTimeStamp());
		
		PendingIntent pi = PendingIntent.getBroadcast(myContext,
				0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		//アラームセット
		if( !TestSetting.isTest ){
			if( wakeup ){
					am.set(AlarmManager.RTC_WAKEUP,retryDate.getTimeMillis(),pi);
			}else{
					am.set(AlarmManager.RTC,retryDate.getTimeMillis(),pi);
			}
		}
		
		if(nt_log){
			// Unlike the other paths, the retry log entry always uses "Not Action" and "Retry" as
			// its labels.
			AlarmLogBean al = new AlarmLogBean(currentDate,"set", "Not Action" , "Retry", retryDate );
			AlarmLogDao aDao;
			aDao = new AlarmLogDao(myContext);
			aDao.deleteOld(currentDate);
			aDao.insert(al);
		}
	}

	/**
	 * For TimeSwitch Widget Alarm
	 * @param interval interval in milliseconds
	 */
	public void setAlarmNow(long interval, String by, boolean isAction) throws AlarmLogDaoException {

		if( !TestSetting.isTest )dBeanForNow = new DateBean();
		SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(myContext);
		AlarmManager am = (AlarmManager) myContext.
								getSystemService(Context.ALARM_SERVICE);
	
		boolean nt_log = preferences.getBoolean("nt_log", false);
		boolean wakeup = preferences.getBoolean("wakeup", false);
		boolean update_mode = preferences.getBoolean("update_mode", true);
	
		if( update_mode ){
			// For example, now at 10:00 with an interval of 1800000 ms gives an alarm at 10:30.
			long nextAlarm = dBeanForNow.getTimeMillis() + interval;
			
			DateBean currentDate = new DateBean(dBeanForNow.getTimeMillis());
			DateBean nextDate = new DateBean(nextAlarm);
			
			// dBeanForNow itself is moved a day ahead. In test mode that change persists, so the
			// next call starts a day later.
			dBeanForNow.addDay(1);
			DateBean newDate = new DateBean(dBeanForNow.getTimeMillis());
			
			Uri refreshNow = makeUri(999, "RefreshNow");
			Intent nowIntent = new Intent();
			nowIntent.setAction( RefreshReceiver.MY_REFRESH );
			nowIntent.setData(refreshNow);
			nowIntent.putExtra("isAction", isAction);
			nowIntent.putExtra("By", by);
			nowIntent.putExtra("Scedule", nextDate.getTimeStamp());
			
			PendingIntent pi = PendingIntent.getBroadcast(myContext,
					0, nowIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
	
			//Delete Old AlarmLogs
			Uri refreshNowDel = makeUri(999, "RefreshDelete");
			Intent nowDelIntent = new Intent();
			nowDelIntent.setAction( RefreshReceiver.MY_DELETE_OLD );
			nowDelIntent.setData(refreshNowDel);		
			PendingIntent pi_nd = PendingIntent.getService(myContext,
					0, nowDelIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
	
			//アラームセット
			if( !TestSetting.isTest ){
				// Any pending RefreshNow alarm is cleared before the new one is set.
				am.cancel(pi);
				if( wakeup ){
						am.set(AlarmManager.RTC_WAKEUP,nextDate.getTimeMillis(),pi);
						am.set(AlarmManager.RTC_WAKEUP,newDate.getTimeMillis(),pi_nd);
				}else{
						am.set(AlarmManager.RTC,nextDate.getTimeMillis(),pi);
						am.set(AlarmManager.RTC,newDate.getTimeMillis(),pi_nd);
				}
			}
			
			if(nt_log){
				AlarmLogBean al = new AlarmLogBean(currentDate,"set", 
						isAction? "Action":"Not Action" , by, nextDate );
				AlarmLogDao aDao = new AlarmLogDao(myContext);
				aDao.deleteOld(currentDate);
				aDao.insert(al);
			}
			
			//update next alarm in the preferences.
			SharedPreferences.Editor edit = preferences.edit();
			// This is stored even in test mode, when no alarm was actually registered.
			edit.putLong("next_alarm", nextDate.getTimeMillis());
			edit.commit();			
		}
	}

	

	/**
	 * Builds a dummy data URI that keeps each PendingIntent distinct.
	 * @param widgetId
	 * @param pathPrefix
	 * @return the URI
	 */
	private Uri makeUri(int widgetId, String pathPrefix) {
		// Joins the scheme, host, pathPrefix and widgetId into one URI string. Every caller passes
		// 999, so only pathPrefix tells the URIs apart.
		StringBuffer buffer = new StringBuffer();
		buffer.append(SCHEMA)
			.append("://")
			.append(HOST)
			.append("/")
			.append(pathPrefix)
			.append("_")
			.append(String.valueOf(widgetId));
		return Uri.parse(buffer.toString());
	}
}
