/*
 * Reads and writes alarm log rows in the alarmlog table of a SQLite database and maps each row to
 * an AlarmLogBean field by field. Inserts and date-based deletes each run in their own
 * transaction, which commits only on success. Failures are raised as AlarmLogDaoException. The
 * database either comes from the caller or is opened writable from the shared AlarmLogDbHelper
 * when the object is constructed.
 */
package net.bravozo.android.cliphweather.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.util.DateBean;

public class AlarmLogDao {

	private static final String COLUMN_TIMESTAMP = "timestamp";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_START_SET = "start_set";
	private static final String COLUMN_ACTION = "action";
	private static final String COLUMN_SETBY = "setby";
	private static final String COLUMN_SCEDULE = "scedule";
	private static final String TABLE_NAME = "alarmlog";
	
	/**
	 * findAll reads columns by position, so this order must match its indexes 0 to 5.
	 */
	private static final String[] COLUMNS = {
		COLUMN_TIMESTAMP, COLUMN_DATE, COLUMN_START_SET, COLUMN_ACTION, COLUMN_SETBY, COLUMN_SCEDULE
	};

	SQLiteDatabase db;
	
	/**
	 * uses the given database
	 */
	public AlarmLogDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * db instance create 
	 * @param context
	 * @throws AlarmLogDaoException
	 */
	public AlarmLogDao(Context context) throws AlarmLogDaoException {
		
		try {
			// getInstance returns one shared helper, so every Dao built from a Context works on
			// the same AlarmLogDB database.
			AlarmLogDbHelper helper = AlarmLogDbHelper.getInstance(context);
			this.db = helper.getWritableDatabase();
		} catch (SQLiteException se) {
			throw new AlarmLogDaoException("db open error.", se);
		}
	}

	/**
	 *  AlarmLogBean insert
	 */
	public long insert(AlarmLogBean alarmLog) throws AlarmLogDaoException {

		ContentValues values = new ContentValues();
		values.put(COLUMN_TIMESTAMP, alarmLog.getTS());
		values.put(COLUMN_DATE, alarmLog.getDate());	
		values.put(COLUMN_START_SET, alarmLog.getStartSet());		
		values.put(COLUMN_ACTION, alarmLog.getAction());		
		values.put(COLUMN_SETBY, alarmLog.getSetBy());		
		values.put(COLUMN_SCEDULE, alarmLog.getScedule());

		long result;
		db.beginTransaction();
		try{
			result= db.insert(TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, such
			// as a duplicate timestamp key. In that case the transaction is not marked successful,
			// nothing is committed, and the caller receives -1.
			if( result != -1 ) db.setTransactionSuccessful();		
		}catch( Exception e ){
			throw new AlarmLogDaoException("AlarmLogDao insert() failed.", e);			
		}finally{
			db.endTransaction();
		}

		return result;
	}

	/**
	 *  get All AlarmLog
	 * @return list of alarmLogBean
	 * @throws AlarmLogDaoException
	 */
	public List<AlarmLogBean> findAll() throws AlarmLogDaoException {

		List<AlarmLogBean> list = new ArrayList<AlarmLogBean>();
		Cursor cursor = null;
		try {
			// Rows are ordered by the timestamp text, so they sort by string comparison of the
			// key, not by the integer date.
			cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
					COLUMN_TIMESTAMP);
			while (cursor.moveToNext()) {
				AlarmLogBean alog = new AlarmLogBean();
				alog.setTS(cursor.getString(0));
				alog.setDate(cursor.getInt(1));
				alog.setStartSet(cursor.getString(2));
				alog.setAction(cursor.getString(3));
				alog.setSetBy(cursor.getString(4));
				alog.setScedule(cursor.getString(5));
				list.add(alog);
			}
		} catch (Exception e) {
			throw new AlarmLogDaoException("findAll failed.", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	/**
	 * Delete All AlarmLogs
	 * @return deleted rows
	 */
	public int deleteAll() {
		// A where clause of "1" matches every row and makes delete report how many rows it
		// removed. This delete runs without an explicit transaction and never wraps its errors.
		String whereClause = "1";
		return db.delete(TABLE_NAME, whereClause, null);
	}

	/**
	 * Delete Old AlarmLogs
	 * @param dateBean
	 * @return deleted rows
	 * @throws AlarmLogDaoException
	 */
	public int deleteOld(DateBean dateBean) throws AlarmLogDaoException {

		// The value from getDateForDB is concatenated into the SQL text and compared with the
		// stored date integers. Rows with a smaller date are removed.
		String whereClause = COLUMN_DATE + " < " + dateBean.getDateForDB();

		int result;
		db.beginTransaction();
		try {
			result = db.delete(TABLE_NAME, whereClause, null);
			if( result != -1 ){
				db.setTransactionSuccessful();	
				Log.d("AlarmLogDao", "al delete old commited" );
			}
		} catch (IllegalStateException e) {
			// Only IllegalStateException is wrapped. Any other exception from delete propagates
			// unwrapped, after endTransaction in the finally block rolls back.
			throw new AlarmLogDaoException("AlarmLogDao deleteOld() failed.", e);
		} finally {
			db.endTransaction();
			Log.d("my", "al trans end");
		}
		return result;
	}

}
