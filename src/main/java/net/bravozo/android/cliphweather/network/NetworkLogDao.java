/*
 * Reads, inserts and deletes network log rows in the networklog table. The Context constructor
 * opens the writable database through the shared NetworkDbHelper, while the other constructor
 * takes a database that is already open. insert and deleteOld run inside a transaction that is
 * marked successful only when the call returns something other than -1. endTransaction in the
 * finally block then commits or rolls back. Open errors and transaction-state errors are rethrown
 * as NetworkLogDaoException.
 */
package net.bravozo.android.cliphweather.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.util.DateBean;

public class NetworkLogDao {
	private static final String TABLE_NAME = "networklog";
	private static final String COLUMN_CAL = "cal";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_URL = "url";
	private static final String COLUMN_RESULT = "result";
	private static final String COLUMN_TRIGGER = "trigger";
	private static final String COLUMN_MESSAGE = "message";
	
	/**
	 * findAll reads cursor columns by index 0 to 5, so this order must match the setters called
	 * there.
	 */
	private static final String[] COLUMNS = {COLUMN_CAL, COLUMN_DATE, COLUMN_URL, COLUMN_RESULT, COLUMN_TRIGGER, COLUMN_MESSAGE};
	
	SQLiteDatabase db;

	public NetworkLogDao(SQLiteDatabase db) {
 		this.db = db;
 	}
	
	public NetworkLogDao(Context context) throws NetworkLogDaoException {
		try {
			NetworkDbHelper helper = NetworkDbHelper.getInstance(context);
			this.db = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			throw new NetworkLogDaoException("networkLogDB open error.", e);
		}
	}
	
	public long insert(NetworkLogBean n) throws NetworkLogDaoException {
		
		ContentValues values = new ContentValues();
		// cal is the primary key. A second row with the same timestamp makes db.insert return -1,
		// and the transaction is then not marked successful.
		values.put(COLUMN_CAL, n.getTimestamp());
		values.put(COLUMN_DATE, n.getDate());
		values.put(COLUMN_URL, n.getURL());
		values.put(COLUMN_RESULT, n.getResult());
		values.put(COLUMN_TRIGGER, n.getTrigger());
		values.put(COLUMN_MESSAGE, n.getMessage());

		long result;
        db.beginTransaction();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on error. That value is passed
			// back to the caller unchanged.
			result = db.insert(TABLE_NAME, null, values);
			if(result != -1) {
				db.setTransactionSuccessful();
			}
		} catch (IllegalStateException e) {
			throw new NetworkLogDaoException("insert() failed at setTransactionSuccessful() ", e);
		} finally {
			db.endTransaction();
		}
		return result;

	}
	

	public List<NetworkLogBean> findAll() {
		List<NetworkLogBean> list = new ArrayList<NetworkLogBean>();
		
		// Rows come back sorted by cal. Because cal is text, the order follows characters rather
		// than numeric value.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_CAL);
		
		while (cursor.moveToNext()) {
			NetworkLogBean ntlog = new NetworkLogBean();
			ntlog.setTimestamp(cursor.getString(0));
			ntlog.setDate(cursor.getInt(1));
			ntlog.setURL(cursor.getString(2));
			ntlog.setResult(cursor.getString(3));
			ntlog.setTrigger(cursor.getString(4));
			ntlog.setMessage(cursor.getString(5));
			
			list.add(ntlog);
		}
		cursor.close();
		return list;
	}
	
	public int deleteAll() throws NetworkLogDaoException {	
		try {
	        // The where clause "1" matches every row, and the number of removed rows is returned.
	        return db.delete(TABLE_NAME, "1", null);			

		} catch (Exception e) {
			throw new NetworkLogDaoException("deleteAll() failed.", e);
		}
	}
	
	public int deleteOld(DateBean dateBean) throws NetworkLogDaoException {	
		// The cutoff is written directly into the SQL text. Rows whose date is below the value
		// from getDateForDB are removed.
		String whereClause = new StringBuilder("date < ").append(dateBean.getDateForDB()).toString();
		int result; 
        db.beginTransaction();
		try {
			result = db.delete(TABLE_NAME, whereClause, null);			
			if(result != -1) {
				db.setTransactionSuccessful();
			}
		} catch (IllegalStateException e) {
			throw new NetworkLogDaoException("deleteOld() failed at setTransactionSuccessful() ", e);
		} finally {
			db.endTransaction();
		}
		return result;
	}

}
