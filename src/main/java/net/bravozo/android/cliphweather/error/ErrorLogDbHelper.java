package net.bravozo.android.cliphweather.error;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ErrorLogDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ErrorLogDB";
	private static final int DB_VER = 1;

    //SQL statement.
    private static final String SQL_CREATE_ERRORLOG_DB = "create table errorlog ("
            + "_id integer primary key autoincrement, "
            + "timestamp text, "//time stamp
            + "date integer, "//date
            + "error_name text, "//error_name
            + "error_code text, "//error_code
            + "error_level int, "//error_level
            + "is_stack_traced int, "//is_stack_traced
            + "description text, "//description
            + "ver int, "//app version code
            + "file_name text)" //file filename
            ;
    //SQL statement to drop all the tables.
    private static final String SQL_DROP_ERRORLOG_DB = "drop table if exists errorlog";
	/**
	 * One helper per process, so every ErrorLogDao shares its database connection.
	 */
	private static ErrorLogDbHelper instance;

	/**
	 * singleton.
	 * @param context
	 * @return the instance of ErrorLogDbHelper.
	 */
	public static synchronized ErrorLogDbHelper getInstance(Context context) {
		// synchronized so two threads cannot each create a helper.
		if (instance == null) {
			// Keeps the context from the first call; contexts from later calls are ignored.
			instance = new ErrorLogDbHelper(context);
		}
		return instance;
	}

	private ErrorLogDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

    /**
     * Called with the DB is being created.
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	try {
    		//create table
    		db.execSQL(SQL_CREATE_ERRORLOG_DB);
    	} catch (SQLiteException e) {
			// A creation failure is printed and rethrown, so the database is not marked created
			// without the table.
			e.printStackTrace();
			throw e;
		}
    }

    /**
     * データベースのupgrade
     * @param oldVersion 
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	try {
    		// Dropping first means any version change erases all stored error rows; raising DB_VER
    		// clears the log.
    		db.execSQL(SQL_DROP_ERRORLOG_DB);
    		db.execSQL(SQL_CREATE_ERRORLOG_DB);
        } catch (SQLiteException e) {
			e.printStackTrace();
			throw e;
		}

    }

}
