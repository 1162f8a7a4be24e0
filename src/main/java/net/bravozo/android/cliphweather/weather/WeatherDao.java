/*
 * Reads and writes forecast rows in the SQLite weather table, converting between WeatherBean
 * objects and rows keyed by weatherid. Each instance works on one database handle, either passed
 * in or taken from the shared WeatherDbHelper. Every write except deleteAll runs in a transaction
 * that is ended in finally. Several methods log failures and report them through a return value
 * (-1, null or 0) instead of throwing. Reads map cursor columns by position, so they depend on the
 * order of COLUMNS.
 */
package net.bravozo.android.cliphweather.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WeatherDao implements WeatherDaoInterface {

	static final String TABLE_NAME = "weather";
	static final String COLUMN_WID = "weatherid";
	static final String COLUMN_AID = "areaid";
	static final String COLUMN_PREF = "prefecture";
	static final String COLUMN_AREA = "area";
	static final String COLUMN_PIC = "picture";
	static final String COLUMN_LPIC = "lpicture";
	static final String COLUMN_F = "f";
	static final String COLUMN_0612 = "f0612";
	static final String COLUMN_1218 = "f1218";
	static final String COLUMN_1824 = "f1824";
	static final String COLUMN_MAX = "max";
	static final String COLUMN_MIN = "min";
	static final String COLUMN_DATE = "date";
	/**
	 * Column order for queries; findAll and findRecord read by index, so index 4 must stay date
	 * (read with getInt) and indexes 0 to 12 must match the setters they feed, or values land in
	 * the wrong fields.
	 */
	private static final String[] COLUMNS = { COLUMN_WID, COLUMN_AID,
			COLUMN_PREF, COLUMN_AREA, COLUMN_DATE, COLUMN_PIC, COLUMN_LPIC, COLUMN_F, COLUMN_0612,
			COLUMN_1218, COLUMN_1824, COLUMN_MAX, COLUMN_MIN };
	SQLiteDatabase db;

	public WeatherDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Uses the shared helper singleton, so DAOs built from any Context work on the same database.
	 */
	public WeatherDao(Context context) {
		super();
		WeatherDbHelper helper = WeatherDbHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	@Override
	public long insert(WeatherBean w) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_WID, w.getwid());
		values.put(COLUMN_AID, w.getaid());
		values.put(COLUMN_PREF, w.getpref());
		values.put(COLUMN_AREA, w.getarea());
		values.put(COLUMN_DATE, w.getdate());
		values.put(COLUMN_PIC, w.getpic());
		values.put(COLUMN_LPIC, w.getLpic());
		values.put(COLUMN_F, w.getf());
		values.put(COLUMN_0612, w.getf0612());
		values.put(COLUMN_1218, w.getf1218());
		values.put(COLUMN_1824, w.getf1824());
		values.put(COLUMN_MAX, w.getmax());
		values.put(COLUMN_MIN, w.getmin());

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
		// on a duplicate weatherid primary key; only a result other than -1 commits, otherwise
		// endTransaction rolls back and -1 is returned.
		long result = -1;
		db.beginTransaction();
		try {
			result = db.insert(TABLE_NAME, null, values);
			if (result != -1) {
				db.setTransactionSuccessful();
			}
		}catch (Exception e) {
			Log.d("WeatherDAO", "insert failed :" + e.getMessage());
		}finally {
			db.endTransaction();
		}
		return result;
	}
	
	@Override
	public int update(WeatherBean w) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_WID, w.getwid());
		values.put(COLUMN_AID, w.getaid());
		values.put(COLUMN_DATE, w.getdate());
		values.put(COLUMN_PREF, w.getpref());
		values.put(COLUMN_AREA, w.getarea());
		values.put(COLUMN_PIC, w.getpic());
		values.put(COLUMN_LPIC, w.getLpic());
		// Columns whose getter yields "--" (the field was null or literally "--") are left out, so
		// their stored values stay unchanged. Example: a bean with max null and min "3" updates
		// min to "3" and keeps the old max.
		if(!w.getf().equalsIgnoreCase("--")){
			values.put(COLUMN_F, w.getf());
		}
		if(!w.getf0612().equalsIgnoreCase("--")){
			values.put(COLUMN_0612, w.getf0612());
		}
		if(!w.getf1218().equalsIgnoreCase("--")){
			values.put(COLUMN_1218, w.getf1218());
		}
		if(!w.getf1824().equalsIgnoreCase("--")){
			values.put(COLUMN_1824, w.getf1824());
		}
		if(!w.getmax().equalsIgnoreCase("--")){
			values.put(COLUMN_MAX, w.getmax());
		}
		if(!w.getmin().equalsIgnoreCase("--")){
			values.put(COLUMN_MIN, w.getmin());
		}

		// Rows are matched by weatherid only; the result is the number of rows changed, 0 when no
		// row has that id.
		String whereClause = COLUMN_WID + " = ?";
		String[] whereArgs = { String.valueOf(w.getwid()) };
		int result = -1;
		db.beginTransaction();
		try {
			result = db.update(TABLE_NAME, values, whereClause, whereArgs);
			if (result != -1) {
				db.setTransactionSuccessful();
			}
		}
		catch (Exception e) {
			Log.d("WeatherDAO", "update trans failed");
		}
		finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public List<WeatherBean> findAll() {
		List<WeatherBean> WeatherBeanList = new ArrayList<WeatherBean>();
		// Sorted by weatherid as text; an empty table gives an empty list.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				COLUMN_WID);

		while (cursor.moveToNext()) {
			WeatherBean weatherBean = new WeatherBean();
			weatherBean.setwid(cursor.getString(0));
			weatherBean.setaid(cursor.getString(1));
			weatherBean.setpref(cursor.getString(2));
			weatherBean.setarea(cursor.getString(3));
			weatherBean.setdate(cursor.getInt(4));
			weatherBean.setpic(cursor.getString(5));
			weatherBean.setLpic(cursor.getString(6));
			weatherBean.setf(cursor.getString(7));
			weatherBean.setf0612(cursor.getString(8));
			weatherBean.setf1218(cursor.getString(9));
			weatherBean.setf1824(cursor.getString(10));
			weatherBean.setmax(cursor.getString(11));
			weatherBean.setmin(cursor.getString(12));
			WeatherBeanList.add(weatherBean);
		}
		cursor.close();
		return WeatherBeanList;
	}

	@Override
	public WeatherBean findRecord(String wid) {
		String selection = COLUMN_WID + " = ?";
		String[] selectionArgs = { String.valueOf(wid) };
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null,
				null);
		// Returns null when no row has this id; if reading throws, the error is logged and the
		// bean filled so far is returned.
		WeatherBean weatherBean = new WeatherBean();

		try {
			cursor.moveToFirst();
			if(cursor.getCount() > 0){
				weatherBean.setwid(cursor.getString(0));
				weatherBean.setaid(cursor.getString(1));
				weatherBean.setpref(cursor.getString(2));
				weatherBean.setarea(cursor.getString(3));
				weatherBean.setdate(cursor.getInt(4));
				weatherBean.setpic(cursor.getString(5));
				weatherBean.setLpic(cursor.getString(6));
				weatherBean.setf(cursor.getString(7));
				weatherBean.setf0612(cursor.getString(8));
				weatherBean.setf1218(cursor.getString(9));
				weatherBean.setf1824(cursor.getString(10));
				weatherBean.setmax(cursor.getString(11));
				weatherBean.setmin(cursor.getString(12));
			} else{
				weatherBean = null;
			}
				
		} catch (Exception e) {
			Log.d("WeatherDAO", "findRecord Exception :" + e.getMessage());
		}finally {
			cursor.close();
		}
		return weatherBean;
	}

	@Override
	public int countRecord(String aid) {
		String selection = COLUMN_AID + " = ?";
		// Counts the rows for an area id by running a full query and taking the cursor count; any
		// failure yields 0.
		int cnt = 0;
		try {
			Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, new String[] { aid }, null, null,
					null);
			cnt = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			Log.d("WeatherDAO", "countRecord Exception :" + e.getMessage());
		}
		return cnt;
	}

	@Override
	public int deleteRecord(String id) {
		String whereClause = COLUMN_WID + " = ?";
		int result = -1;
		try {
			db.beginTransaction();
			result = db.delete(TABLE_NAME, whereClause, new String[] { id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("WeatherDAO", "deleteRecord Exception :" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public int deleteOld(String date) {
		// The date is concatenated into the SQL rather than bound, so it must be numeric text;
		// rows with a smaller integer date are deleted. Example: "5" removes a row dated 4 but
		// keeps one dated 5.
		String whereClause = COLUMN_DATE + " < " + date;
		int result = -1;
		try {
			db.beginTransaction();
			result = db.delete(TABLE_NAME, whereClause, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("WeatherDAO", "old delete failed:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public int deleteAll() {
		// A where clause of "1" matches every row and makes delete return the number of rows
		// removed; this call runs outside a transaction and lets exceptions propagate.
		return db.delete(TABLE_NAME, "1", null);
	}
}
