/*
 * Opens the 'design' database through one shared instance per process, built on the first
 * getInstance call with the Context given then. onCreate makes designtable with an autoincrement
 * _id and a design code text column. onUpgrade does nothing, so moving an existing file to version
 * 2 leaves its schema as it was.
 */
package net.bravozo.android.cliphweather.design;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DesignDbHelper extends SQLiteOpenHelper {
	public static final String DESIGNTABLE = "designtable";
	public static final String IMG_FILE_NAME = "img_file_name";
	
	public static final String FONT_BASE = "font_base";
	public static final String FONT_SAT = "font_sat";
	public static final String FONT_SUN = "font_sun";
	public static final String FONT_MIN = "font_min";
	public static final String FONT_MAX = "font_max";
	public static final String DESIGN_CODE = "design_code";
	public static final String ID = "_id";
	
	private static final String DB_NAME = "design";
	private static final int DB_VER = 2;	

	private static final String SQL_CREATE_TABLE_V1 =	"create table " + DESIGNTABLE + " (" +
								ID + " integer primary key autoincrement, " +
								DESIGN_CODE + " text) " ;
								
	private static DesignDbHelper instance = null;

	//Singleton instanceを返す
	public synchronized static DesignDbHelper getInstance(Context context) {
        // The synchronized method keeps two threads from each building an instance, and later
        // calls ignore their context argument.
        if (instance == null) {
            instance = new DesignDbHelper(context);
        }
        return instance;
    }
	
	private DesignDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
		db.execSQL(SQL_CREATE_TABLE_V1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
