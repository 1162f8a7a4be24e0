/*
 * Creates and opens the SQLite database that holds the network log, through one shared helper
 * instance. getInstance builds the helper on its first call and returns that same object
 * afterwards. The framework then calls onCreate when the database file is new, and onUpgrade when
 * the stored version is below DB_VER.
 */
package net.bravozo.android.cliphweather.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NetworkDbHelper extends SQLiteOpenHelper {
	
	private static NetworkDbHelper instance;
	private static final String DB_NAME = "NetworkLogDB";
	private static final int DB_VER = 4;
	public static synchronized NetworkDbHelper getInstance(Context context) {
		
		if(instance == null) {
			instance = new NetworkDbHelper(context);
		}
		return instance;
	}
	private NetworkDbHelper(Context context) {

		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(SQL_CREATE_NETWORKLOG_DB);
			Log.d("my","ntlog table create");
		}catch(Exception e) {
			Log.d("my",e.toString());
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade Flow
		switch (oldVersion) {
		// Only a database at version 1 is dropped and rebuilt. From version 2 or 3 the switch
		// matches nothing, so the table stays as it is.
		case 1:
			db.execSQL(SQL_DROP_NETWORKLOG_DB);
			onCreate(db);	
		}
	}
	
	private static final String SQL_CREATE_NETWORKLOG_DB =
			"create table networklog (cal text primary key,"
			+ " date integer,"
			+ " url text,"
			+ " result text,"
			+ " trigger text,"
			+ " message text)";

	private static final String SQL_DROP_NETWORKLOG_DB =
			"drop table if exists networklog";

}
