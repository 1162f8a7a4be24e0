/*
 * Clears every stored weather record through WeatherDao and returns false instead of throwing when
 * any exception occurs; NotificationUtil's version reset calls it.
 */
package net.bravozo.android.cliphweather.weather;

import android.content.Context;
import android.util.Log;

public class WeatherAction {
	private static final String CLASSNAME = "WeatherAction";
	
	public static boolean reset(Context myContext){
		boolean result = true;
		try{
			WeatherDaoInterface dao = new WeatherDao(myContext);
			dao.deleteAll();
		}catch(Exception re){
			Log.d(CLASSNAME,"reset  db:"+re.getMessage());
			result = false;

		}
		return result;
	}

}
