/*
 * Reads and writes widget settings in the SQLite table named widget, one row per widget id,
 * converting between rows and WidgetBean objects. Every method shares one SQLiteDatabase, either
 * handed in or opened writable through the WidgetDbHelper singleton. Each write runs in its own
 * transaction, committed only after the statement returns. insert, update, findRecord and
 * countRecord wrap failures in WidgetDaoException, the two keyed deletes log and return -1, and
 * findAll and deleteAll let exceptions reach the caller. Reads copy columns by position, so
 * COLUMNS and the cursor indexes must stay in step.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class WidgetDao implements WidgetDaoInterface  {

	// プライベートメンバ
	SQLiteDatabase db;

	/**
	 * WidgetDbHelper creates the table as Widget. SQLite matches table names without regard to
	 * case, so widget names the same table.
	 */
	static final String TABLE_NAME	= "widget";			// テーブル名
	static final String COLUMN_WIDGETID   = "widgetid";		// 列名 ウィジェットID
	static final String COLUMN_PREF        	= "pref";		// 列名 都道府県
	static final String COLUMN_PREFID    = "pref_id";		// 列名 都道府県ID
	static final String COLUMN_AREA   = "area";		// 列名 地点
	static final String COLUMN_AID   = "area_id";		// 列名 地域コード
	static final String COLUMN_BGNAME    = "bg_name";		// 列名 背景名
	static final String COLUMN_WIDGETSIZE   = "widget_size";		// 列名 サイズ
	static final String COLUMN_ORIENTATION = "orientation";		// 列名 表示方向
	static final String COLUMN_DESIGN_ID = "designid";//デザインID
	static final String COLUMN_WIDGETTYPECODE = "widget_type_cd"; //ウィジェット種類コード
	static final String COLUMN_WIDGETNAME = "widget_name"; //ウィジェット名


	/** 取得する列（カーソルのインデックス順） **/
	private static final String[] COLUMNS = {
		 COLUMN_WIDGETID, COLUMN_PREF, COLUMN_PREFID,
		 COLUMN_AREA, COLUMN_AID, COLUMN_BGNAME,
		 COLUMN_WIDGETSIZE, COLUMN_ORIENTATION,COLUMN_DESIGN_ID,COLUMN_WIDGETTYPECODE,COLUMN_WIDGETNAME
	};


	/**
	 * Uses the given database as is; the caller keeps it open for as long as this object is used.
	 */
	public WidgetDao(SQLiteDatabase db){
		this.db=db;
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @throws WidgetDaoException
	 */
	public WidgetDao(Context context) throws WidgetDaoException	{
		try	{
			// getInstance returns the same helper on every call, so all DAOs built from a context
			// share one database. getWritableDatabase creates the table, or runs the version
			// upgrade, on first open.
			WidgetDbHelper helper = WidgetDbHelper.getInstance( context ) ;
			this.db 	= helper.getWritableDatabase() ;
		}
		catch ( SQLiteException ex ) {
			throw new WidgetDaoException( "WidgetDao constructor", ex );
		}
	}


	@Override
	public long insert(WidgetBean w)throws WidgetDaoException{
		ContentValues values = new ContentValues();
		long result = -1;

		values.put(COLUMN_WIDGETID,w.getwidgetid());
		values.put( COLUMN_PREF,w.getpref());
		values.put( COLUMN_PREFID,w.getprefid());
		values.put( COLUMN_AREA,w.getarea());
		values.put( COLUMN_AID,w.getareaid());
		values.put( COLUMN_BGNAME,w.getbgname());
		values.put( COLUMN_WIDGETSIZE,w.getwidgetsize());
		values.put( COLUMN_ORIENTATION,w.getorientation());
		values.put( COLUMN_DESIGN_ID,w.getDesignId());
		values.put( COLUMN_WIDGETTYPECODE,w.getWidgetType_cd());
		values.put( COLUMN_WIDGETNAME,w.getWidget_name());

		// insert returns the new row id, or -1 when SQLite reports an error such as a widget id
		// already present as primary key. Only a result other than -1 marks the transaction
		// successful, so endTransaction commits it; otherwise it rolls back. Because widgetid is
		// an integer primary key the row id equals it, so inserting widget 42 returns 42.
		db.beginTransaction();
		try {
			result = db.insert(TABLE_NAME,null,values);
			if(result != -1)db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			throw new WidgetDaoException( "WidgetDao insert failed.",e);
		}finally{
			db.endTransaction();
		}
		return result;
	}

	@Override
	public int update(WidgetBean w) throws WidgetDaoException{
		ContentValues values = new ContentValues();

		int result = -1;

		// widgetid is written back unchanged because the row is selected by that same id.
		values.put( COLUMN_WIDGETID,w.getwidgetid());
		values.put( COLUMN_PREF,w.getpref());
		values.put( COLUMN_PREFID,w.getprefid());
		values.put( COLUMN_AREA,w.getarea());
		values.put( COLUMN_AID,w.getareaid());
		values.put( COLUMN_BGNAME,w.getbgname());
		values.put( COLUMN_WIDGETSIZE,w.getwidgetsize());
		values.put( COLUMN_ORIENTATION,w.getorientation());
		values.put( COLUMN_DESIGN_ID,w.getDesignId());
		values.put( COLUMN_WIDGETTYPECODE,w.getWidgetType_cd());
		values.put( COLUMN_WIDGETNAME,w.getWidget_name());

		// The id is an int joined directly into the WHERE clause. With no matching row, update
		// returns 0 and the transaction still commits.
		String selection = COLUMN_WIDGETID	   + " = " + w.getwidgetid();
		db.beginTransaction();
		try {
			result = db.update(TABLE_NAME,values,selection,null);
			if(result!=-1)db.setTransactionSuccessful();
		}catch(Exception e){
			throw new WidgetDaoException( "WidgetDao update failed.",e);
		}finally{
			db.endTransaction();
		}
		return result;
	}

	/**
	  * 全件取得してArrayListに返す
	  * @return 取得結果
	  */
	@Override
	public ArrayList<WidgetBean> findAll() {
		ArrayList<WidgetBean> WidgetList =new ArrayList<WidgetBean>();
		// Rows come back sorted by area_id as text, so widgets for the same area sit next to each
		// other; an empty table gives an empty list.
		String order_by = COLUMN_AID;
		Cursor cursor = db.query(
				TABLE_NAME,
				COLUMNS,
				null, null,					// String selection, String[] selectionArgs,
				null,						// GROUP BY
				null,						// HAVING
				order_by					// order by
			);

		while (cursor.moveToNext()){
			WidgetBean w =new WidgetBean();
			// Indexes 0 to 10 follow the order of COLUMNS: reordering that array without changing
			// these reads would put values in the wrong fields.
			w.setwidgetid(cursor.getInt(0));
			w.setpref(cursor.getString(1));
			w.setprefid(cursor.getString(2));
			w.setarea(cursor.getString(3));
			w.setareaid(cursor.getString(4));
			w.setbgname(cursor.getString(5));
			w.setwidgetsize(cursor.getInt(6));
			w.setorientation(cursor.getString(7));
			w.setDesignId(cursor.getInt(8));
			w.setWidgetType_cd(cursor.getString(9));
			w.setWidget_name(cursor.getString(10));
			WidgetList.add(w);
		}

		cursor.close();
		return WidgetList;
	}



    /**
     * ウィジェットコードをキーにレコードを読み込む。
     *
     * @param widgetCode ウィジェットコード
     * @return 読み込んだエンティティ。レコードがなければnull
     */
	@Override
    public WidgetBean findRecord( int widgetCode ) throws WidgetDaoException
    {
		String selection        = COLUMN_WIDGETID	   + " = " + widgetCode;
		Cursor cursor=null;

		WidgetBean w =new WidgetBean();

		try {
            cursor = db.query(
                    TABLE_NAME,
                    COLUMNS,
                    selection, null,				// String selection, String[] selectionArgs,
                    null,													// GROUP BY
                    null,													// HAVING
                    null													// order by
                );
            // moveToFirst is called before the count check so the cursor already sits on the
            // single matching row. With no row it returns false, and the count test makes the
            // result null.
            cursor.moveToFirst();

            if ( cursor.getCount() > 0 )//レコードがあればTRUE
            {
    			w.setwidgetid(cursor.getInt(0));
    			w.setpref(cursor.getString(1));
    			w.setprefid(cursor.getString(2));
    			w.setarea(cursor.getString(3));
    			w.setareaid(cursor.getString(4));
    			w.setbgname(cursor.getString(5));
    			w.setwidgetsize(cursor.getInt(6));
    			w.setorientation(cursor.getString(7));
    			w.setDesignId(cursor.getInt(8));
    			w.setWidgetType_cd(cursor.getString(9));
    			w.setWidget_name(cursor.getString(10));
            }
            else
	    	{
            	w = null;
	    	}

		}catch (Exception e) {
			// Any failure, including a query error, is wrapped; the finally block still closes the
			// cursor.
			throw new WidgetDaoException( "WidgetDao update failed.", e );
		} finally {
			if ( cursor != null ) {
				cursor.close();
			}
		}

		return w;
    }

    /**
     * 設定数を取得する。 地域コードの指定がなければ全件カウントする。
     * 地域コードの指定があれば指定された地域コードのレコード数をカウントする。
     *
     * @param areaCode 地域コード
     * @return 対象レコードの件数
     */
	@Override
    public int countRecord( String areaCode ) throws WidgetDaoException
    {
        // Returns 0 when nothing matches; a failed query throws.
        int cnt=0;
        Cursor cursor=null;

        try
        {
            // A null area code means no filter, so every row is counted. Any other value filters
            // by exact match on area_id, passed as a bound argument.
            if ( areaCode == null )//検索条件無指定？
            {
                cursor = db.query(
                		TABLE_NAME,
                        COLUMNS,
                        null, null,											// String selection, String[] selectionArgs,
                        null,												// GROUP BY
                        null,												// HAVING
                        null												// order by
                    );

                cnt = cursor.getCount() ;								// 全件カウントの場合はこの方がいい
            }
            else
            {
                String selection        = COLUMN_AID	   + " = ?";

                cursor = db.query(
                        TABLE_NAME,
                        COLUMNS,
                        selection, new String[]{ areaCode },				// String selection, String[] selectionArgs,
                        null,												// GROUP BY
                        null,												// HAVING
                        null												// order by
                    );

                cnt = cursor.getCount() ;										// カウントしよう
            }
        }
        catch ( Exception e )
        {
			// The stack trace is printed here as well as carried as the cause of the wrapped
			// exception.
			e.printStackTrace();
			throw new WidgetDaoException( "WidgetDao countRecord failed.", e );
		}
		finally
		{
			if ( cursor != null ) {
				cursor.close();
			}
		}

        return cnt;
    }

    /**
     * ウィジェットコードをキーにレコードを削除する。
     *
     * @param widgetCode ウィジェットコード
     * @return 削除件数。失敗時は-1
     */
	@Override
    public int deleteRecord( int widgetCode )
    {
        // Counts deleted rows: 1 when the widget exists, 0 when it does not, and -1 only if an
        // exception was caught and logged instead of thrown.
        String whereClause        = COLUMN_WIDGETID	   + " = " + widgetCode;
        int result=-1;
        try {
	        db.beginTransaction();
	        result = db.delete( TABLE_NAME, whereClause, null );
	        // Marked successful right after delete returns. If delete throws, this step is skipped
	        // and endTransaction rolls the deletion back.
	        db.setTransactionSuccessful();
        }catch(Exception e){
        	Log.d("WidgetDAO", "delete Exception:"+e.getMessage());
        }finally{
        	db.endTransaction();
        }
        return result;
    }


	/**
     * ウィジェットタイプコードをキーにレコードを削除する。
     *
     * @param widgetTypeCd widgetTypeCd
     * @return 削除件数。失敗時は-1
     */
	@Override
    public int deleteRecordByType( String widgetTypeCd )
    {
        // A type code can match many rows, so the count can be any number. The code is passed as a
        // bound argument rather than joined into the SQL text.
        String whereClause        = COLUMN_WIDGETTYPECODE	   + " = ?";
        int result=-1;
        try {
	        db.beginTransaction();
	        result = db.delete( TABLE_NAME, whereClause, new String[]{ widgetTypeCd } );
	        db.setTransactionSuccessful();
        }catch(Exception e){
        	Log.d("WidgetDAO", "deleteRecordByType Exception:"+e.getMessage());
        }finally{
        	db.endTransaction();
        }
        return result;
    }

	/* (non-Javadoc)
	 * @see net.bravozo.android.cliphweather.appwidget.WidgetDaoInterface#deleteAll()
	 */
	@Override
	public int deleteAll(){
		// Runs outside a transaction, and any exception reaches the caller.
        // "1"を指定すると削除件数が返る
        return db.delete( TABLE_NAME, "1", null );
	}



}
