/*
 * Serves a single SQLite table of design rows (four image blobs, five font integers and a design
 * code) through a content provider under AUTHORITY. URI_MATCH sorts each URI into either the whole
 * table or one row by numeric id, and delete, update and query add an _id condition for the second
 * form. Each write runs inside a transaction that commits only when at least one row changed. A
 * committed write then notifies observers of the URI, which query registers on every cursor it
 * returns. DbHelper owns the database file and upgrades version 1 files by adding the design code
 * column.
 */
package net.bravozo.android.cliphweather.design;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class DesignContentProvider extends ContentProvider {
	private static final int IMAGES = 1;
	private static final int IMAGES_ID = 2;
	
	public static final String ID = BaseColumns._ID; //table column
	public static final String IMG_BYTE_P40 = "img_byte_P40";
	public static final String IMG_BYTE_P20 = "img_byte_P20";
	public static final String IMG_BYTE_P10 = "img_byte_P10";
	public static final String IMG_BYTE_L40 = "img_byte_L40";
	public static final String FONT_BASE = "font_base";
	public static final String FONT_SAT = "font_sat";
	public static final String FONT_SUN = "font_sun";
	public static final String FONT_MIN = "font_min";
	public static final String FONT_MAX = "font_max";
	public static final String DESIGN_CODE = "design_code";
	
	/**
	 * Positions of the four image columns in COLUMNS, so COLUMNS[IMG_P40_INDEX] is IMG_BYTE_P40.
	 * They stay correct only while the COLUMNS order is kept, and DesignManager.migrateDesign
	 * likewise reads the design code at index 10.
	 */
	public static final int IMG_P40_INDEX = 1;
	public static final int IMG_P20_INDEX = 2;
	public static final int IMG_P10_INDEX = 3;
	public static final int IMG_L40_INDEX = 4;
	
	private static final String TABLE_NAME = "images";
	private static final UriMatcher URI_MATCH;
	private static final String DB_NAME = "ImagesDB";
	/**
	 * Raising this makes SQLiteOpenHelper call DbHelper.onUpgrade on existing files.
	 */
	private static final int DB_VER = 2;
	
	/**
	 * query translates the caller's projection through this map, and each entry maps a column name
	 * to itself.
	 */
	private static HashMap<String, String> IMAGES_P_MAP;
	private static final String CLASSNAME = "DesignContentProvider";

	//コピー時・更新時は要検討 String[]とHashMapの同期取れているか
	public static final String[] COLUMNS = new String[]{
		ID,
		IMG_BYTE_P40,
		IMG_BYTE_P20,
		IMG_BYTE_P10,
		IMG_BYTE_L40,
		FONT_BASE,
		FONT_SAT,
		FONT_SUN,
		FONT_MIN,
		FONT_MAX,
		DESIGN_CODE};

	public static final String AUTHORITY = "net.bravozo.android.cliphweather.designcontentprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.cliph.image";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.cliph.image";
	
	private DbHelper helper;
	
	static{
		// NO_MATCH makes any other path return -1 from match. The '#' wildcard accepts only
		// digits, so images/abc matches neither pattern.
		URI_MATCH = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCH.addURI(AUTHORITY, TABLE_NAME, IMAGES);
		URI_MATCH.addURI(AUTHORITY, TABLE_NAME + "/#", IMAGES_ID);
		
		IMAGES_P_MAP = new HashMap<String, String>();
		IMAGES_P_MAP.put(ID, ID);
		IMAGES_P_MAP.put(BaseColumns._ID, BaseColumns._ID);
		IMAGES_P_MAP.put(IMG_BYTE_P40, IMG_BYTE_P40);
		IMAGES_P_MAP.put(IMG_BYTE_P20, IMG_BYTE_P20);
		IMAGES_P_MAP.put(IMG_BYTE_P10, IMG_BYTE_P10);
		IMAGES_P_MAP.put(IMG_BYTE_L40, IMG_BYTE_L40);
		IMAGES_P_MAP.put(FONT_BASE, FONT_BASE);
		IMAGES_P_MAP.put(FONT_SAT, FONT_SAT);
		IMAGES_P_MAP.put(FONT_SUN, FONT_SUN);
		IMAGES_P_MAP.put(FONT_MIN, FONT_MIN);
		IMAGES_P_MAP.put(FONT_MAX, FONT_MAX);
		IMAGES_P_MAP.put(DESIGN_CODE, DESIGN_CODE);
	}
	
	
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// Stays -1 when the URI matches neither pattern, and the caller then receives -1.
		int cnt = -1;

		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			db.beginTransaction();
			switch(URI_MATCH.match(uri)){
			case IMAGES:
				cnt = db.delete(TABLE_NAME, 
								where,
								selectionArgs);
				break;	
			case IMAGES_ID:
				// Segment 0 is 'images' and segment 1 the id. For images/5 with where 'font_base =
				// 3', the clause becomes '_id = 5 AND (font_base = 3)'.
				String imageId = uri.getPathSegments().get(1);
				cnt = db.delete(TABLE_NAME, 
							ID + " = " + imageId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
							selectionArgs);
				break;
			}
			// Without setTransactionSuccessful, endTransaction rolls back, so deleting zero rows
			// commits nothing and sends no change notification.
			if(cnt > 0){
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		catch(Exception e){
			// Errors are only logged, and the caller gets -1 when the delete call itself threw.
			Log.d(CLASSNAME, "DB exception:" + e.toString());
		}
		finally{
			// The helper's database stays open, as cursors from query still read from it.
			try{
				db.endTransaction();
			}
			catch(Exception e){
			}
		}
		return cnt;
	}

	@Override
	public String getType(Uri uri) {
		String rtnStr;
		switch(URI_MATCH.match(uri)){
		case IMAGES:
			rtnStr = CONTENT_TYPE;
			break;
		case IMAGES_ID:
			rtnStr = CONTENT_ITEM_TYPE;
			break;
		default:
			// Unlike the write methods, an unknown URI here throws rather than returning a
			// sentinel.
			throw new IllegalArgumentException("getType Unknown URL "  + uri + " URI_MATCH.match(uri)=" + URI_MATCH.match(uri));
		}
		return rtnStr;
	}

	
	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		Uri rtnUri = null;
		if(URI_MATCH.match(uri) != IMAGES){
			throw new IllegalArgumentException("insert Unknown URL ***"  + uri + " URI_MATCH.match(uri)=" + URI_MATCH.match(uri));
		}
		
		ContentValues values;
		// A null argument becomes an empty set of values.
		if(initialValues != null){
			values = new ContentValues(initialValues);
		}
		else{
			values = new ContentValues();
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			db.beginTransaction();
			long rowID = db.insert(TABLE_NAME, "NULL", values);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id commits the
			// transaction and notifies observers of the new row's URI.
			if(rowID > 0){
				db.setTransactionSuccessful();
				rtnUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(rtnUri, null);
			}	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				db.endTransaction();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return rtnUri;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened or created by the first
		// getWritableDatabase call.
		helper = new DbHelper(getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] proj, String where, String[] selectionArgs, String sortOrder) {
		
		Log.d(CLASSNAME, "query do");

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(TABLE_NAME);
		qb.setProjectionMap(IMAGES_P_MAP);
		
		switch(URI_MATCH.match(uri)){
			case IMAGES:
				Log.d(CLASSNAME, "IMAGES");
				break;
				
			case IMAGES_ID:
				Log.d(CLASSNAME, "IMAGES_ID");
				// The builder ANDs this id condition with the caller's where clause.
				qb.appendWhere("_id = " + uri.getPathSegments().get(1));
				break;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor c = qb.query(db, proj, where, selectionArgs, null, null, sortOrder);
		Log.d(CLASSNAME, "query executed cursol_cnt:" + String.valueOf(c.getCount()));
		
		// Registers the cursor for the notifyChange calls that insert, update and delete make on
		// this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		Log.d(CLASSNAME, "update started uri:" + uri.toString());
		int cnt = -1;

		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			db.beginTransaction();
			switch(URI_MATCH.match(uri)){
			case IMAGES:				
				Log.d(CLASSNAME, "IMAGES");
				cnt = db.update(TABLE_NAME, 
								values, 
								where, 
								selectionArgs);
				break;	
			case IMAGES_ID:
				Log.d(CLASSNAME, "IMAGES_ID");
				// Uses the same id-plus-where combination as delete, so images/7 with no where
				// gives '_id = 7'.
				String imageId = uri.getPathSegments().get(1);
				cnt = db.update(TABLE_NAME, 
								values,
								ID + " = " + imageId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
								selectionArgs);
				break;
			}
			// As in delete, zero matched rows roll back the transaction and skip the notification.
			if(cnt > 0){
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		catch(Exception e){
			Log.d(CLASSNAME, "DB exception:" + e.toString());
		}
		finally{
			try{
				db.endTransaction();
			}
			catch(Exception e){
			}
		}
		return cnt;
	}

	
	
	/*
	 * DBのバージョンをあげるときにはonUpgradeメソッドを記述する
	 * 
	 */
	private static class DbHelper extends SQLiteOpenHelper{
		
		/**
		 * Fresh databases get the design code column here directly, so onUpgrade matters only for
		 * files created at version 1.
		 */
		private static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " ("
		+ ID + " integer primary key autoincrement, "
		+ IMG_BYTE_P40 + " blob, "
		+ IMG_BYTE_P20 + " blob, "
		+ IMG_BYTE_P10 + " blob, "
		+ IMG_BYTE_L40 + " blob, "
		+ FONT_BASE + " integer, "
		+ FONT_SAT + " integer, "
		+ FONT_SUN + " integer, "
		+ FONT_MIN + " integer, "
		+ FONT_MAX + " integer, "
		+ DESIGN_CODE + " text)";
		
		private static final String SQL_ADD_DESIGN_CODE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DESIGN_CODE + " text";
		
		public DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VER);
		}
		
		public DbHelper(Context context, int db_ver) {
			super(context, DB_NAME, null, db_ver);
		}		

		
		@Override
		public void onCreate(SQLiteDatabase db) {
			try{
				db.execSQL(SQL_CREATE_TABLE);
				Log.d("WeatherDbHelper", "table create");
			}
			catch(Exception e){
				Log.d("WeatherDbHelper", e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 tables lacked DESIGN_CODE. A failed ALTER is only logged, and the upgrade
			// still completes.
			if(oldVersion < 2){
				try{
					db.execSQL(SQL_ADD_DESIGN_CODE);
				}
				catch(Exception e){
					Log.d("WeatherDbHelper", e.toString());
				}
			}
		}
	}
}
