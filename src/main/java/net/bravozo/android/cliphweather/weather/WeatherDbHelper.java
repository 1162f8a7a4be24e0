/*
 * Creates and upgrades the SQLite database that holds the weather table, and hands out one shared
 * helper instance.
 */
package net.bravozo.android.cliphweather.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WeatherDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "WeahterDB";
	private static final int DB_VER = 3;
	private static final String SQL_CREATE_WEATHER_DB = "create table weather (weatherid text primary key, areaid text, prefecture text, area text, date integer, picture text, lpicture text, f text, f0612 text, f1218 text, f1824 text, max text, min text)";
	private static final String SQL_DROP_WEATHER_DB = "drop table if exists weather";
	private static WeatherDbHelper instance;
	
	/**
	 * Synchronized lazy creation makes concurrent first calls get the same helper; the first
	 * caller's Context is the one kept.
	 */
	public static synchronized WeatherDbHelper getInstance(Context context) {
	     if (instance == null) {
	        instance = new WeatherDbHelper(context);
	     }
	     return instance;
	}
	
	private WeatherDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(SQL_CREATE_WEATHER_DB);
			Log.d("WeatherDbHelper", "table create");
		}catch(Exception e) {
			Log.d("WeatherDbHelper", e.toString());
			// Rethrowing makes the open fail instead of leaving a database without the weather
			// table.
			throw e;
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, discarding every cached forecast.
		db.execSQL(SQL_DROP_WEATHER_DB);
		onCreate(db);
	}
}
