package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WidgetDbHelper extends SQLiteOpenHelper
{
    private static final String DB_NAME 			= "WidgetDB";
    private static final int DB_VER 				= 5;

    private static WidgetDbHelper instance;

	/**
	 * Synchronized so that concurrent first calls create only one helper. Later calls return that
	 * helper and ignore the Context they pass.
	 */
	public static synchronized WidgetDbHelper getInstance( Context context )
		{
			if ( instance == null )
			{
				instance = new WidgetDbHelper( context );
			}

		return instance;
	}


	/**
	 * コンストラクタ。データベースが無ければ自分でテーブルを作ります
	 *
	 * @param context コンテキスト
	 */
	private WidgetDbHelper(Context context) {
		super( context, DB_NAME, null, DB_VER );
	}

	private static final String SQL_CREATE_WIDGET_DB =
			"create table Widget (widgetid integer primary key, pref text, pref_id text, area text, area_id text, bg_name text, widget_size integer, orientation text, designid integer, widget_type_cd text, widget_name text)";

	/**
	 * SQLite table names ignore case, so "widget" here and in WidgetDao means the table created as
	 * "Widget".
	 */
	private static final String SQL_DROP_TABLE = "drop table if exists widget";

	@Override
	public void onCreate(SQLiteDatabase db) {

		try	{
			// テーブルを作成します
			db.execSQL (SQL_CREATE_WIDGET_DB);
			Log.d("WidgetDbHelper", "table create" );
		}catch(Exception e){
			Log.d("WidgetDbHelper",  e.toString() );
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// A database below version 5 is dropped and recreated, and every stored widget setting is
		// lost. A failure is logged and rethrown, so the upgrade is tried again on the next open.
		if(oldV < 5){//Widgetテーブルをdropします
			 try{
			         db.execSQL(SQL_DROP_TABLE);
			         Log.d("WidgetDbHelper", "table " + WidgetDao.TABLE_NAME + " droped");

			         //再度テーブル作成
			 		// テーブルを作成します
					db.execSQL (SQL_CREATE_WIDGET_DB);
					Log.d("WidgetDbHelper", "table create" );
			 }catch(Exception e){
			         Log.d("WidgetDbHelper", "drop table failed:"+e.toString());
			         throw e;
			 }
		}

	}

}
