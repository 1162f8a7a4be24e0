package net.bravozo.android.cliphweather.appwidget;

import java.util.ArrayList;

/**
 * Storage for per-widget settings, one record per widget id. Only insert, update, findRecord and
 * countRecord declare WidgetDaoException; the other methods report failure through their return
 * values.
 */
public interface WidgetDaoInterface {
	/**
	 * ウィジェット情報をデータベースに登録する。
	 * @param f WidgetBeanオブジェクト
	 * @return 挿入した行のID。失敗時は-1
	 */
	long insert(WidgetBean f) throws WidgetDaoException;

	/**
	 * ウィジェット情報を更新する。
	 * @return 更新したデータ数
	 */
	int update(WidgetBean f)throws WidgetDaoException;


	/**
	  * 全件取得してArrayListに返す
	  * @return 取得結果
	  */
	ArrayList<WidgetBean> findAll();

	 /**
     * ウィジェットコードをキーにレコードを読み込む。
     *
     * @param widgetCode ウィジェットコード
     * @return 読み込んだエンティティ。レコードがなければnull
     */
    WidgetBean findRecord( int widgetCode ) throws WidgetDaoException;

    /**
     * 設定数を取得する。 地域コードの指定がなければ全件カウントする。
     * 地域コードの指定があれば指定された地域コードのレコード数をカウントする。
     *
     * @param areaCode 地域コード
     * @return 対象レコードの件数
     */
    int countRecord( String areaCode ) throws WidgetDaoException;

    /**
     * ウィジェットコードをキーにレコードを削除する。
     *
     * @param widgetCode ウィジェットコード
     * @return 削除件数
     */
    int deleteRecord( int widgetCode );

    /**
     * ウィジェットタイプコードをキーにレコードを削除する。
     *
     * @param widgetTypeCd widgetTypeCd
     * @return 削除件数
     */
    int deleteRecordByType( String widgetTypeCd );

    /**
     * 全レコードを削除する
     * @return 削除件数
     */
    int deleteAll();
}
