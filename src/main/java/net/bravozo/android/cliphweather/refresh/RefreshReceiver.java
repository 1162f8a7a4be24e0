/*
 * Receives two broadcast actions and turns each into a start request for RefreshService, putting
 * ACTION_REFRESH or ACTION_DELETE in its "action" extra. Action names are matched ignoring case,
 * and any other action is ignored.
 */
package net.bravozo.android.cliphweather.refresh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refresh の BroadcastReceiver
 * 
 * AlarmManagerサービスに登録した時刻の来ると本クラスで受信して更新のサービスを呼び出す。
 * 他のプロセスから特定のIntentを呼び出しても、ReceiverがREGISTERされていないと呼ばれない。
 */
public class RefreshReceiver extends BroadcastReceiver {

	public final static String MY_REFRESH = "net.bravozo.android.cliphweather.MY_REFRESH";
	public final static String MY_DELETE_OLD = "net.bravozo.android.cliphweather.MY_DELETE_OLD";
	/**
	 * Codes the service switches on; they are passed as the "action" int extra.
	 */
	public final static int ACTION_REFRESH = 1;
	public final static int ACTION_DELETE = 2;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if( intent.getAction().equalsIgnoreCase(MY_REFRESH)){
			//Service の起動
			//ServiceへはBroadCastのExtraのactionの値に従って異なる処理を行う。
			Intent myintent = new Intent(context.getApplicationContext(),RefreshService.class);
			myintent.putExtra("action", ACTION_REFRESH);
			// The alarm data isAction, By and Scedule is passed on unchanged so the service can
			// hand it to CliphAlarmManager; isAction defaults to false.
			myintent.putExtra("isAction",intent.getExtras().getBoolean("isAction", false));
			myintent.putExtra("By", intent.getStringExtra("By"));
			myintent.putExtra("Scedule",intent.getStringExtra("Scedule"));
		
			context.startService(myintent);
		
		}else if( intent.getAction().equalsIgnoreCase(MY_DELETE_OLD)){
			
/////////////////////////////////////////DELETE_OLD
			Intent myintent = new Intent(context.getApplicationContext(),RefreshService.class);
			// The delete request carries only the action, so the service reads isAction as false
			// and By and Scedule as null.
			myintent.putExtra("action", ACTION_DELETE);
		
			context.startService(myintent);

		}
		
		
	}

}
