/*
 * Runs the settings screen built from the preference XML, keeps the titles and summaries of the
 * launcher, weekday-language and widget entries in step with stored values, and pushes changes out
 * to the home-screen widgets. onCreate looks up the entries and the default SharedPreferences
 * once. onResume marks the app active, fills the summaries from stored labels and registers the
 * activity as a change listener, and onPause unregisters it. Any change seen while registered sets
 * refresh_flg, and onPause then rebuilds the widget records through WidgetManager and sends a
 * widget update intent.
 */
package net.bravozo.android.cliphweather.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.HashMap;
import java.util.Map;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;

public class PreferenceAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static final String MY_UPDATE_WIDGET1   = "net.bravozo.android.MY_UPDATE_WIDGET1";
	public static final String MY_UPDATE_WIDGET2   = "net.bravozo.android.MY_UPDATE_WIDGET2";
	public static final String MY_UPDATE_WIDGET4   = "net.bravozo.android.MY_UPDATE_WIDGET4";
	public static final String MY_UPDATE_WIDGET4_l = "net.bravozo.android.MY_UPDATE_WIDGET4_l";
	public static final String MY_REFLESH_SERVICE  = "net.bravozo.android.cliphweather.RefleshService";
	public static final String MY_CLIPHWEATHER_MAIN  = "net.bravozo.android.cliphweather.CliphWeatherMain";

	/**
	 * Static, so every instance of this activity shares them; both are assigned in onCreate, which
	 * must run before onResume uses them.
	 */
	private static SharedPreferences preferences; //Preferenceの情報を管理するインスタンス
	private static SharedPreferences.Editor edit; //Preferenceの情報を保存するインスタンス
	private CheckBoxPreference wakeup; //wakeupのステートを把握しておく
	private ListPreference weekday_lang; //weekday_langのステートを把握し、Summary表示をハンドリングするのに利用する。

	private PreferenceScreen luncher_top;
	private PreferenceScreen luncher_bottom;
	private PreferenceScreen widgets;
	private Context myContext;
	/**
	 * Reset only in onCreate, so after the first change it stays true for this instance and every
	 * later onPause refreshes the widgets.
	 */
	private boolean refresh_flg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = getApplicationContext();
		addPreferencesFromResource(R.xml.preference); //xmlからPreferenceを読込
		getListView().setScrollingCacheEnabled(false); //スクロールのcacheを外す

	   	luncher_top = (PreferenceScreen)getPreferenceScreen().findPreference("luncher_top");
	   	luncher_bottom = (PreferenceScreen)getPreferenceScreen().findPreference("luncher_bottom");
	   	widgets = (PreferenceScreen)getPreferenceScreen().findPreference("widgets");
		weekday_lang = (ListPreference)getPreferenceScreen().findPreference("weekday_lang");
		wakeup = (CheckBoxPreference)getPreferenceScreen().findPreference("wakeup");


		refresh_flg = false;
		//PreferenceManager用のオブジェクトを生成
		preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		// Preference編集用のオブジェクトを取得
		edit = preferences.edit();
	}

	@Override
    protected void onResume() {
		super.onResume();
		//activeのパラメータをtrueにする
		edit.putBoolean("active", true);
		// The write happens before the listener is registered at the end of onResume, so storing
		// the active flag does not itself set refresh_flg.
		edit.commit();

		// The summaries come from the stored label strings, not the launcher class values; the
		// defaults apply until a label has been saved.
		Boolean c_touch_area = preferences.getBoolean("touch_area", false);
		String c_luncher_top = preferences.getString("luncher_top_pref_label", "CliphWeather設定画面");
		String c_luncher_bottom = preferences.getString("luncher_bottom_pref_label", "天気予報更新");

		// Any value other than en, compared without case, shows the Japanese summary, including a
		// missing key that defaults to ja.
		if (preferences.getString("weekday_lang", "ja").equalsIgnoreCase("en"))
			weekday_lang.setSummary("英語表記");
		else
			weekday_lang.setSummary("日本語表記");

		// cnt stays 0 when WidgetManager throws, so a failed lookup disables the widgets entry
		// just as having no widgets does.
		int cnt = 0;
		try {
			WidgetManager cww = WidgetManager.getInstance(myContext);
			cww.initialize(null);
			cnt = cww.countWidget();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (cnt == 0) {
			widgets.setSummary("Widgetが一つも設定されていません。");
			widgets.setEnabled(false);
			widgets.setSelectable(false);
		}

		//プリファレンスの値を反映させるロジック＞
		if (c_touch_area) {
			// With touch_area on, the top and bottom zones each launch their own target, so both
			// summaries name a label.
			luncher_top.setTitle(R.string.luncher_top_title);
			luncher_top.setSummary(c_luncher_top + " を起動します。");
			luncher_bottom.setSummary(c_luncher_bottom + " を起動します。");
		}
		else {
			// With touch_area off only one zone is described, under the center title, and the
			// bottom summary is blanked.
			luncher_top.setTitle(R.string.luncher_center_title);
			luncher_top.setSummary(c_luncher_top + " を起動します。");
			luncher_bottom.setSummary("");
		}

		// 自分自身をOnSharedPreferenceChangeListenerとして設定する
		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);
	};

	@Override
    protected void onPause() {

		// Pairs with the registration in onResume, so the listener is attached only while the
		// screen is in front and changes made while paused do not touch these views.
		super.onPause();
		// 設定済みのOnSharedPreferenceChangeListenerをクリアする
		getPreferenceScreen().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);

		// Rebuilds the widget records before sending the update intent; an exception is only
		// printed, and the widgets keep their previous state.
		if (refresh_flg) { //preferenceを変更したらWidgetのレイアウトを最新にするための処理。
			try {
		    	WidgetManager cww = WidgetManager.getInstance(myContext);
		    	cww.initialize(null);
		    	cww.refreshWidgetDb();
		    	cww.sendUpdateWidgetIntent();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Called for each change while registered; keys are matched ignoring case, and every key,
	 * including ones not handled below, sets refresh_flg.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		refresh_flg = true;

		///////////////////////////////////////////////////////////////////////////////////////
		//wakeupが変更された時、CheckBoxの状態をPreferenceの値に合わせる
		///////////////////////////////////////////////////////////////////////////////////////
		if (key.equalsIgnoreCase("wakeup")) {
			wakeup.setChecked(sharedPreferences.getBoolean("wakeup", true));
		}
		///////////////////////////////////////////////////////////////////////////////////////
		//weekday langが変更された時の処理
		///////////////////////////////////////////////////////////////////////////////////////
		else if (key.equalsIgnoreCase("weekday_lang")) {
			if (sharedPreferences.getString("weekday_lang", "ja").equalsIgnoreCase("en"))
				weekday_lang.setSummary("英語表記");
			else
				weekday_lang.setSummary("日本語表記");
		}
		///////////////////////////////////////////////////////////////////////////////////////
		//touch_area、luncher_top、luncher_bottomが変更された時の処理
		///////////////////////////////////////////////////////////////////////////////////////
		else if (key.equalsIgnoreCase("touch_area") ||key.equalsIgnoreCase("luncher_top") || key.equalsIgnoreCase("luncher_bottom"))
		{
			//ラベルを設定
			String luncher_top_str;
			String luncher_bottom_str;
		   	// The two arrays are paired by index to map a launch class to its display name; the
		   	// loop runs over the name array, so the class array must be at least as long.
		   	String[] lunch_app_name_array = getResources().getStringArray(R.array.lunch_app_name);
		   	String[] lunch_app_class_array = getResources().getStringArray(R.array.lunch_app_class);
		   	Map<String,String> lunch_app_Map = new HashMap<String,String>();

		   	for (int i = 0; i < lunch_app_name_array.length; i++) {
		   		lunch_app_Map.put(lunch_app_class_array[i], lunch_app_name_array[i]);
		   	}

			// These summaries from the class-to-name map are replaced by the label-based ones
			// below, so the text left on screen comes from luncher_top_pref_label and
			// luncher_bottom_pref_label.
			if (sharedPreferences.getBoolean("touch_area", false)) {
				luncher_top.setTitle(R.string.luncher_top_title);
				luncher_top.setSummary(lunch_app_Map.get(sharedPreferences.getString("luncher_top", "net.bravozo.android.cliphweather.Main"))+"を起動します。");
				luncher_bottom.setSummary(lunch_app_Map.get(sharedPreferences.getString("luncher_bottom", "net.bravozo.android.cliphweather.MY_REFRESH"))+"を起動します。");
			}
			else {
				luncher_top.setTitle(R.string.luncher_center_title);
				luncher_top.setSummary(lunch_app_Map.get(sharedPreferences.getString("luncher_top", "net.bravozo.android.cliphweather.Main"))+"を起動します。");
			}

			// Same defaults as onResume; for example, switching touch_area off clears the bottom
			// summary and shows only the center one.
			luncher_top_str = sharedPreferences.getString("luncher_top_pref_label", "CliphWeather設定画面");
			luncher_bottom_str = sharedPreferences.getString("luncher_bottom_pref_label", "天気予報更新");

			//プリファレンスの値を反映させるロジック＞
			if (sharedPreferences.getBoolean("touch_area", false)) {
				luncher_top.setTitle(R.string.luncher_top_title);
				luncher_top.setSummary(luncher_top_str + " を起動します。");
				luncher_bottom.setSummary(luncher_bottom_str + " を起動します。");
			}
			else {
				luncher_top.setTitle(R.string.luncher_center_title);
				luncher_top.setSummary(luncher_top_str + " を起動します。");
				luncher_bottom.setSummary("");
			}
		}
	}
}
