/*
 * Does the refresh and delete-old work on an IntentService worker thread, one intent at a time.
 * onCreate keeps a Handler and a context; in test mode the context comes from TestSetting.
 * onHandleIntent switches on the "action" extra. A refresh reports the alarm to CliphAlarmManager,
 * runs RefreshWeather.doRefresh, and posts a toast of its result only for isAction requests. A
 * delete removes old data first and then reports the alarm.
 */
package net.bravozo.android.cliphweather.refresh;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import net.bravozo.android.cliphweather.alarm.CliphAlarmManager;
import net.bravozo.android.cliphweather.error.MyUncaughtExceptionHandler;
import net.bravozo.android.cliphweather.test.TestSetting;
import net.bravozo.android.cliphweather.weather.RefreshWeather;

/**
 * 
 * 天気情報の更新
 * 
 * 本サービスへの指定パラメータの action で動作を切り替える。
 * ・ RefreshReceiver からの Intentで　isAction/By/Sceduleが渡される。
 *    これらのパラメータはほぼ、CliphAlarmManagerに維持保存用のデータです。
 */
public class RefreshService extends IntentService {

	private static final String SCHEMA = "dammy";
	private static final String HOST = "net.bravozo.android.cliphweather";

	Handler mHandler;
	Context mContext;
	String result;
	
	public RefreshService(String name) {
		super(name);
	}
	
	/**
	 * The system creates the service through this no-argument constructor; the name labels the
	 * worker thread.
	 */
	public RefreshService(){
		super("RefreshService");
	}

	@Override
	public void onCreate() {
		// Created in onCreate on the main thread, so toasts posted from the worker thread run on
		// the main thread.
		mHandler = new Handler();
		mContext = getApplicationContext();
		if( TestSetting.isTest ) {
			// TestSetting keeps the first context it is given and returns that one on every later
			// call.
			mContext = TestSetting.getTestContext(mContext);

		}
		result = null;
		super.onCreate();
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Installed again for every intent, and it applies to all threads in the process.
		Thread.setDefaultUncaughtExceptionHandler(
				new MyUncaughtExceptionHandler(this));

		// A missing "action" key reads as 0, which matches neither case, so nothing is done.
		int action = intent.getExtras().getInt("action");
		boolean isAction  = intent.getExtras().getBoolean("isAction",false);
		String By = intent.getStringExtra("By");
		String Scedule = intent.getStringExtra("Scedule");
		
		RefreshWeather refreshWeather = RefreshWeather.getInstance(mContext);

		CliphAlarmManager cAlarm = CliphAlarmManager.getInstance(mContext);
		
		switch(action){
		 case RefreshReceiver.ACTION_REFRESH: {
			 cAlarm.alarmReceive(isAction, By,Scedule);
			 // The result is kept in a field shared by all intents this service handles and is
			 // passed to the toast by value.
			 result = refreshWeather.doRefresh(
			                     isAction, "RefreshService");
			
			 //即実行の場合のみ(isAction-True)、更新完了通知を返す。
			 //定時更新の場合は必要ナイ。
			 if (isAction) {
				 mHandler.post(new DisplayToast(result));
			 }
			break;
		}
		 case RefreshReceiver.ACTION_DELETE:  {
			 // Old data is deleted before the alarm is reported, the reverse of the refresh order.
			 refreshWeather.deleteOld();
			 cAlarm.alarmReceive(isAction, By,Scedule);
			 break;
		 }
		}
		 
	}

	/**
	 * The text is fixed when the Runnable is created, so later changes to result do not alter a
	 * pending toast.
	 */
	private class DisplayToast implements Runnable {
		String mText;

		public DisplayToast(String text) {
			mText = text;
		}

		@Override
		public void run() {
			Toast.makeText(mContext, mText,
					Toast.LENGTH_LONG).show();
		}
	}
	
	
}
