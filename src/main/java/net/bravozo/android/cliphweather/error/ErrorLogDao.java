/*
 * Reads and writes the errorlog table for ErrorLogBean objects. insert maps bean fields to
 * columns, and findAll and findRecord map rows back by column index. deleteAll clears the table,
 * and deleteOld removes rows older than a given date. insert and deleteOld run in a transaction
 * and wrap IllegalStateException in ErrorLogDaoException.
 */
package net.bravozo.android.cliphweather.error;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.util.DateBean;

public class ErrorLogDao {
	// database fields for table "errorlog"
	private final static String TABLE_NAME = "errorlog";
	private static final String COLUMN_ID = "_id";
	// Log data
	private final static String COLUMN_TIMESTAMP = "timestamp";
	private final static String COLUMN_DATE = "date";
	private final static String COLUMN_ERROR_NAME = "error_name";
	private final static String COLUMN_ERROR_CODE = "error_code";
	private final static String COLUMN_ERROR_LEVEL = "error_level";
	private final static String COLUMN_IS_STACK_TRACED = "is_stack_traced";
	private final static String COLUMN_DESCRIPTION = "description";

	private final static String COLUMN_VER = "ver";
	private static final String COLUMN_FILE_NAME = "file_name";
	/**
	 * This order fixes the cursor indexes 0 to 9 read in findAll and findRecord, so changing it
	 * means changing those indexes too.
	 */
	private static final String[] COLUMNS = {COLUMN_ID, COLUMN_TIMESTAMP, COLUMN_DATE, COLUMN_ERROR_NAME,
			COLUMN_ERROR_CODE, COLUMN_ERROR_LEVEL, COLUMN_IS_STACK_TRACED, COLUMN_DESCRIPTION, COLUMN_VER, COLUMN_FILE_NAME};

	/*
	 * Member fields
	 */
	SQLiteDatabase db;

	/**
	 * @param db
	 */
	public ErrorLogDao(SQLiteDatabase db) {
		// Uses a database the caller has already opened.
		this.db = db;
	}

	/**
	 * Opens the database through the shared helper; an SQLiteException on open becomes an
	 * ErrorLogDaoException.
	 */
	public ErrorLogDao(Context context) throws ErrorLogDaoException {
		try {
			//フィールドのコンフィグ
			ErrorLogDbHelper helper = ErrorLogDbHelper.getInstance(context);
			db = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			throw new ErrorLogDaoException("db open error.", e);
		}
	}



	/**
	 * Insert an error log record.
	 * @param cliphEntry
	 * @throws ErrorLogDaoException
	 */
	public long insert(ErrorLogBean cliphEntry) throws ErrorLogDaoException, IOException {

		//Set the values.
		ContentValues values = new ContentValues();
		values.put(COLUMN_TIMESTAMP, cliphEntry.getTimestamp());
		values.put(COLUMN_DATE, cliphEntry.getDate());
		values.put(COLUMN_ERROR_NAME, cliphEntry.getErrorName());
		values.put(COLUMN_ERROR_CODE, cliphEntry.getErrorCode());
		values.put(COLUMN_ERROR_LEVEL, cliphEntry.getErrorLevel());
		// The boolean is stored as 1 or 0, and the readers turn only 1 back into true.
		values.put(COLUMN_IS_STACK_TRACED, cliphEntry.isStackTraced()?1:0);
		values.put(COLUMN_DESCRIPTION, cliphEntry.getDescription());
		values.put(COLUMN_VER, cliphEntry.getVer());
		// getFilename throws IOException when the name is null, before the transaction starts, so
		// nothing is written.
		values.put(COLUMN_FILE_NAME, cliphEntry.getFilename());
		long result = -1;
		// The transaction is marked successful only once insert returns a row id; the
		// endTransaction in finally commits in that case and rolls back otherwise.
		db.beginTransaction ();
		try {
			result = db.insert(TABLE_NAME, null, values);
			
			if (result == -1) {
				// SQLiteDatabase.insert returns -1 on failure; the exception thrown here passes
				// through finally, which ends the transaction without a commit.
				throw new ErrorLogDaoException("ErrorLog insert failed. result:" + result, new IOException());
			} else {
				db.setTransactionSuccessful();
			}

		} catch(IllegalStateException e) {
			throw new ErrorLogDaoException("ErrorLogDao insert() failed.", e);

		}finally {
			db.endTransaction();
		}

		return result;
	}

	public List<ErrorLogBean> findAll() {

		List<ErrorLogBean> list = new ArrayList<ErrorLogBean>();		
		// Rows come back sorted by the timestamp text in ascending order, which is a string
		// comparison.
		Cursor cursor = db.query (TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_TIMESTAMP);

		while (cursor.moveToNext()) {
			ErrorLogBean el = new ErrorLogBean();
			el.setId(cursor.getInt(0));
			el.setTimestamp(cursor.getString(1));
			el.setDate(cursor.getInt(2));
			el.setErrorName(cursor.getString(3));
			el.setErrorCode(cursor.getString(4));
			el.setErrorLevel(cursor.getInt(5));
			el.setIsStackTraced(cursor.getInt(6)==1?true:false);
			el.setDescription(cursor.getString(7));
			el.setVer(cursor.getInt(8));
			el.setFilename(cursor.getString(9));

			list.add(el);
		}
		cursor.close();
		return list;
	}



	public ErrorLogBean findRecord(int id) {

		// For id 5 this gives the clause _id = "5".
		String where =COLUMN_ID+" = \""+ id +"\"";

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, null, null, null, null);

		ErrorLogBean el = new ErrorLogBean();
		try{
			cursor.moveToFirst();
			// No match gives null rather than an empty bean, so callers must check for null.
			if (cursor.getCount() > 0) {
				el.setId(cursor.getInt(0));
				el.setTimestamp(cursor.getString(1));
				el.setDate(cursor.getInt(2));
				el.setErrorName(cursor.getString(3));
				el.setErrorCode(cursor.getString(4));
				el.setErrorLevel(cursor.getInt(5));
				el.setIsStackTraced(cursor.getInt(6)==1?true:false);
				el.setDescription(cursor.getString(7));
				el.setVer(cursor.getInt(8));
				el.setFilename(cursor.getString(9));

			} else {
				el = null;
			}
		} finally {
			cursor.close();
		}


		return el;
	}





	public int deleteAll() {
		// The clause "1" matches every row, so all of them are deleted and their count is
		// returned.
		return db.delete(TABLE_NAME, "1", null);
	}




	public int deleteOld(DateBean dateBean) throws ErrorLogDaoException {

		int result = -1;
		// The comparison is strict: if getDateForDB returns N, rows with date N-1 are deleted and
		// rows with date N are kept.
		String where = COLUMN_DATE + " < " + dateBean.getDateForDB();

		db.beginTransaction();
		try {
			result = db.delete(TABLE_NAME, where, null);
			if (result != -1) {
				db.setTransactionSuccessful();
			}
		} catch (IllegalStateException e) {
			throw new ErrorLogDaoException("ErrorLogDao deleteOld() failed.", e);
		} finally {
			db.endTransaction();
		}

		return result;

	}

}
