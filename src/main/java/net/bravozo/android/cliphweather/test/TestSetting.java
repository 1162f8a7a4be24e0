/*
 * Holds static, process-wide switches for test runs: the test flag, the widget id arrays, the
 * execution switch, the density and a cached context. Any code can change these fields directly.
 * reset puts every field back to its default except the cached context.
 */
package net.bravozo.android.cliphweather.test;

import android.content.Context;

/**
 * テスト時のみ利用するSettingクラス
 *
 */
public class TestSetting  {

	/* EXECUTION (RUN-TIME) 実行時のスイッチ */
	//テストモード
	public static boolean isTest = false;

	//Widget（複数の場合は配列にする）
	public static int[] widgetIds_p40 = {1};
	public static int[] widgetIds_p20 = {2};
	public static int[] widgetIds_p10 = {3};
	public static int[] widgetIds_l40 = {4};
	
	//実行制御スイッチ
	public static final int EXE_SWITCH_NORMAL = 0;										//NORMAL
	/**
	 * Values for exeSwitch; each nonzero value names one failure case to be selected during a
	 * test.
	 */
	public static final int EXE_SWITCH_CLIENT_PROTOCOL_EXCEPTION = 1;					//CLIENT PROTOCOL EXCEPTION
	public static final int EXE_SWITCH_IO_EXCEPTION = 2;								//IO　EXCEPTION
	public static final int EXE_SWITCH_HTTP_RESPONSE_ERR = 3;							//GET処理の戻り値が200以外。
	public static final int EXE_SWITCH_RETURN_RESULT = 4;
	public static final int EXE_SWITCH_NETWORK_NOT_CONNECTED =  5;
	/**
	 * Starts at EXE_SWITCH_NORMAL, and reset sets it back to that value.
	 */
	public static int exeSwitch = EXE_SWITCH_NORMAL;									//実行スイッチ変数

	//Widget UI変更の場合
	public static int scaledDensity = 1;
	
	/**
	 * Set by the first call to getTestContext and never cleared, not even by reset.
	 */
	private static Context  testContext = null;

	/**
	 * テスト用のContextを取得する。
	 */
	public static synchronized Context getTestContext(Context context) {

		// Synchronized, so the first caller's context is kept and every later argument is ignored.
		if (testContext == null) {
			testContext = context;
		}

		return testContext;
	}	
	
	public static void reset(){
		isTest = false;	
		// New arrays are assigned, so callers that still hold the old arrays keep their old
		// contents.
		widgetIds_p40 = new int[]{1};
		widgetIds_p20 = new int[]{2};
		widgetIds_p10 = new int[]{3};
		widgetIds_l40 = new int[]{4};
		scaledDensity = 1;
		exeSwitch = EXE_SWITCH_NORMAL;
	}
	
}
