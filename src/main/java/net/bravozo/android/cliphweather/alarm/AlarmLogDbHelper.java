package net.bravozo.android.cliphweather.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the AlarmLogDB file. Use getInstance so the whole app shares one helper and one connection.
 */
public class AlarmLogDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "AlarmLogDB";

	//database version
	private static final int DB_VER = 1;

	//create AlarmLog table
	private static final String SQL_CREATE_ALARMLOG_DB =
		"create table alarmlog (" +
		"timestamp text primary key, " +
		"date integer, " +
		"start_set text, " +
		"action text, " +
		"setby text, " +
		"scedule text)";

	//drop AlarmLog table
	private static final String SQL_DROP_ALARMLOG_DB =
		"drop table if exists alarmlog";


	//singleton pattern
	private static AlarmLogDbHelper instance;
	/**
	 * Synchronized so concurrent first calls create only one helper. The first caller's context is
	 * kept.
	 */
	public synchronized static AlarmLogDbHelper getInstance(Context context){
		if (instance == null)
			instance = new AlarmLogDbHelper(context);
		return instance;
	}


	/*
	 * constructor
	 */
	private AlarmLogDbHelper(Context context){
		super(context, DB_NAME, null, DB_VER);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failed create is logged and rethrown, so the database is not marked created and the
		// next open tries again.
		try{
			db.execSQL(SQL_CREATE_ALARMLOG_DB);
			Log.d("my", "alarmlog table create");
		} catch(Exception e) {
			Log.d("my", e.toString());
			throw e;
		}
	}


	
	/**
	 * Any version change drops the table, and every stored log is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//drop before create
		db.execSQL(SQL_DROP_ALARMLOG_DB);
		db.execSQL(SQL_CREATE_ALARMLOG_DB);
		Log.d("my", "alarmlog table re-create");
	}


}
