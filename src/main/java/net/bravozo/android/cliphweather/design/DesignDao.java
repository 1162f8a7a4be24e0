/*
 * Reads and writes design code rows in designtable, the table DesignDbHelper creates, through one
 * SQLiteDatabase that is either passed in or taken from the DesignDbHelper singleton. Insert,
 * update and single-row delete each run in their own transaction and wrap an IllegalStateException
 * in DesignDaoException. The reads build DesignBean objects from column 0 (_id) and column 1
 * (design code), matching the COLUMNS order.
 */
package net.bravozo.android.cliphweather.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DesignDao {
	
	static final String COLUMN_ID = "_id";
	static final String TABLE_NAME = "designtable";
	static final String COLUMN_DESIGN_CODE = "design_code";
	static final String[] COLUMNS = {COLUMN_ID, COLUMN_DESIGN_CODE};
	
	SQLiteDatabase db = null;

	public DesignDao(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * Opening the database can run DesignDbHelper.onCreate, and a SQLException from it is rethrown
	 * as DesignDaoException.
	 */
	public DesignDao(Context context) throws DesignDaoException{
		try{
			DesignDbHelper helper = DesignDbHelper.getInstance(context);
			db = helper.getWritableDatabase();
		}
		catch(SQLException e){
			throw new DesignDaoException("SQLiteDatebase Open failed.", e);
		}
	}
	
	/**
	 * Only the design code is written, so the bean's id is ignored and the table assigns one. That
	 * id is returned, or -1 when SQLite rejects the row, in which case the transaction rolls back.
	 */
	public long insert(DesignBean d) throws DesignDaoException{
		long rowID;
		ContentValues values = new ContentValues();
		values.put(COLUMN_DESIGN_CODE, d.getDesignCode());
		
		try{
			db.beginTransaction();
			rowID = db.insert(TABLE_NAME, null, values);
			if(rowID != -1){
				db.setTransactionSuccessful();
			}
		}
		catch(IllegalStateException e){
			throw new DesignDaoException("DesignBean insert failed.", e);
		}
		finally{
			db.endTransaction();
		}
		return rowID;
	}
	
	public int update(DesignBean d) throws DesignDaoException{
		int affectedCnt;
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, d.get_id());
		values.put(COLUMN_DESIGN_CODE, d.getDesignCode());
		// Selects the row by the bean's id, and the new values set that same id again plus the new
		// design code.
		String whereClause = COLUMN_ID + " = \"" + d.get_id() + "\"";
		
		db.beginTransaction();
		try{
			affectedCnt = db.update(TABLE_NAME, values, whereClause, null);
			if(affectedCnt != -1){
				db.setTransactionSuccessful();
			}
		}
		catch(IllegalStateException e){
			throw new DesignDaoException("DesignBean update failed.", e);
		}
		finally{
			db.endTransaction();
		}
		return affectedCnt;
	}
	
	/*
	 * 全レコード抽出メソッド
	 * 
	 */
	public ArrayList<DesignBean> findAll(){
		// Rows come back sorted by _id, so autoincremented ids keep them in insertion order. An
		// empty table gives an empty list.
		ArrayList<DesignBean> designBeanList = new ArrayList<DesignBean>();
		DesignBean d;
		
		Cursor cursor = db.query(TABLE_NAME,
								COLUMNS,
							    null, 
							    null, 
							    null, 
							    null, 
							    COLUMN_ID);
		if(cursor != null && cursor.moveToFirst()){
			do{
				d = new DesignBean(
						cursor.getInt(0), 
						cursor.getString(1));
				designBeanList.add(d);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return designBeanList;
	}

	
	public DesignBean findRecord(int _id){
		DesignBean d = null;
		String selection = COLUMN_ID + " = \"" + _id + "\"";
		Cursor cursor = db.query(TABLE_NAME,
							    COLUMNS,
							    selection, 
							    null, 
							    null, 
							    null, 
							    null);
		
		try{
		   cursor.moveToFirst();
		   // Leaves d null, and so returns null, when no row has that id.
		   if(cursor.getCount() > 0){
			   d = new DesignBean(
					cursor.getInt(0), 
					cursor.getString(1));
		   }
		}
		finally{
			cursor.close();
		}
		return d;
	}
	
	public int deleteRecord(int _id) throws DesignDaoException{
		int deletedCnt;
		String whereClause = COLUMN_ID + " = \"" + _id + "\"";
		
		try{
			db.beginTransaction();
			deletedCnt = db.delete(TABLE_NAME, whereClause, null);
			db.setTransactionSuccessful();
		}
		catch(IllegalStateException e){
			throw new DesignDaoException("DesignBean deleteRecord failed.", e);
		}
		finally{
			db.endTransaction();
		}
		return deletedCnt;
	}

	public int deleteAll(){
		// Passing '1' as the where clause makes SQLiteDatabase.delete remove every row and still
		// return how many were removed.
		return db.delete(TABLE_NAME, "1", null);
	}
	
}
