/*
 * Logs each broadcast whose action begins with the TEST_UPDATE_WIDGET prefix, together with its
 * "widgetids" int array extra, and does nothing else.
 */
package net.bravozo.android.cliphweather.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class TestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		// A prefix match, so actions with any suffix after the name also match.
		if( intent.getAction().startsWith("net.bravozo.android.cliphweather.TEST_UPDATE_WIDGET")){
			int[] widgetids = extras.getIntArray("widgetids");
			// Arrays.toString prints e.g. "[1, 2]", or "null" when the extra is missing.
			Log.d("TestReceiver",new StringBuilder(intent.getAction())
					                  .append(" Receive. Extra widgetids :")
					                  .append(java.util.Arrays.toString(widgetids)).toString());
		}
	}
	

}
