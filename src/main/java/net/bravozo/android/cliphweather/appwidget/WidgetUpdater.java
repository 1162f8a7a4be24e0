/*
 * Draws one home-screen weather widget from stored forecast records and design settings. A caller
 * gets the shared instance through getInstance, which also swaps in the Context and default
 * preferences, then calls doUpdate with the widget's layout description. doUpdate runs one-time
 * design migration and background redraw, pushes a first view with only the settings button, and
 * loads preferences, the widget's area and its design into instance fields through prepareSetting.
 * It then wires tap actions, reads up to eight days of records and fills day cells, arrows and the
 * info area before a second push. Every helper reads those fields, so they rely on doUpdate having
 * set them first.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.design.DesignBean;
import net.bravozo.android.cliphweather.design.DesignDao;
import net.bravozo.android.cliphweather.design.DesignDaoException;
import net.bravozo.android.cliphweather.design.DesignManager;
import net.bravozo.android.cliphweather.design.DrawRectException;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.refresh.RefreshReceiver;
import net.bravozo.android.cliphweather.refresh.RefreshReceiverDummy;
import net.bravozo.android.cliphweather.util.DateBean;
import net.bravozo.android.cliphweather.weather.WeatherBean;
import net.bravozo.android.cliphweather.weather.WeatherDao;
import net.bravozo.android.cliphweather.weather.WeatherDaoInterface;

/**
 * Eager singleton whose instance fields carry one update's settings from prepareSetting into the
 * drawing helpers; doUpdate is synchronized so two widgets never interleave their use of these
 * fields.
 */
public class WidgetUpdater {
	final static String AREA = "東京地方";
	final static String AREAID = "4410";
	private final static String CLASSNAME = "WidgetUpdater";
	private final static String HOST = "net.bravozo.android.cliphweather";
	final static String MAIN_OLD = "net.bravozo.android.cliphweather.Main";
	final static String PREF = "東京都";
	private final static String SCHEMA = "dammy";
	/**
	 * Static and replaced on every getInstance call, so all later work uses the Context passed
	 * most recently.
	 */
	private static Context myContext;
	private static SharedPreferences preference;

	/**
	 * Created when the class loads; getInstance always returns this same object, never a new one.
	 */
	private static WidgetUpdater instance = new WidgetUpdater();
	/**
	 * Set at the start of doUpdate; setAllows and makeOffsetIntent read it from here rather than
	 * from a parameter.
	 */
	WidgetInfo widgetinfo;
	int _id;
	String designCode;

	/**
	 * Result of the design lookup in prepareSetting; null means the default colours and the black
	 * background drawable are used.
	 */
	DesignBean designBean;

	/**
	 * ARGB colours with full alpha; 0xffffffff is opaque white. A design record replaces them in
	 * prepareSetting, which sets these values back for a widget without one.
	 */
	int font_base = 0xffffffff;
	int font_sat = 0xffccccff;
	int font_sun = 0xffffbbaa;
	int font_max = 0xffffeaca;
	int font_min = 0xffbfefff;

	String last_update_text;
	/**
	 * Milliseconds read from preferences, or -1 when the key is absent, which selects the
	 * placeholder text.
	 */
	long last_update;
	String lang;

	/**
	 * Filled from preferences by prepareSetting; any of the three being true shrinks the L40 day
	 * count and shows the info area.
	 */
	Boolean info;
	Boolean viewWid;
	Boolean view_update;

	/**
	 * Copied from the widget's record by prepareSetting and used as the prefix of every forecast
	 * record key.
	 */
	String areaid = null;
	String area = null;
	String pref = null;

	
	private WidgetUpdater() {
	}

	/*
	 * インスタンス生成
	 */
	public static WidgetUpdater getInstance(Context context) {
		// A null Context gives null rather than the instance, so callers must check the result.
		if (context == null)
			return null;
		myContext = context;
		// Re-read on each call so the preferences always belong to the Context just stored.
		preference = PreferenceManager.getDefaultSharedPreferences(myContext);
		return instance;
	}

	/*
	 * Widget更新
	 */
	public synchronized boolean doUpdate(WidgetInfo widgetinfo) {
		// Stored before the null check below because the helpers read this field; a design or
		// background failure is only logged and toasted, and the update goes on.
		this.widgetinfo = widgetinfo;
		try {
			//初回アクセス時の Design migration
			this.migrateDesign();
			//背景の再描画
			this.redrawBackground();
		} catch (DesignDaoException e) {
			e.saveErrorLog(myContext);
			e.showErrorToast(myContext);

		} catch (DrawRectException e) {
			e.saveErrorLog(myContext);
			e.showErrorToast(myContext);
		} catch (CliphException e){
			e.saveErrorLog(myContext);
			e.showErrorToast(myContext);
		}
		
		// A missing info or an id of zero or less stops here, after migration has already run.
		if (widgetinfo == null || widgetinfo.getWidgetid() <= 0) {
			return false;
		}

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(myContext);
		RemoteViews mRemoteViews = new RemoteViews(myContext.getPackageName(),
				widgetinfo.getId_widget_layout());
		Log.d(CLASSNAME,"mRemoteViews get layoutID:" + Integer.toHexString(mRemoteViews.getLayoutId()));

		//設定ボタンのセット
		Intent settingButtonIntent = makeAreaSettingIntent(widgetinfo.getWidgetid(),
				"areaSetting_btn");
		PendingIntent widgetSetting_p_intent_center = PendingIntent
				.getActivity(myContext, 0, settingButtonIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.widget_SettingBtn,widgetSetting_p_intent_center);
		Log.d(CLASSNAME,"setup areaSettingBtn on Widget");
		
		//1st update
		appWidgetManager.updateAppWidget(widgetinfo.getWidgetid(), mRemoteViews);
		Log.d(CLASSNAME,"updateAppWidget 1st pass " + " widgetid:" + widgetinfo.getWidgetid());

		//表示データの取得
		if (this.prepareSetting()) {
			Log.d(CLASSNAME,"prepareSetting pass");
		} else {
			Log.d(CLASSNAME,"prepareSetting false");
			mRemoteViews.setViewVisibility(R.id.waiting_linear, View.GONE);
			mRemoteViews.setViewVisibility(R.id.masterlayout, View.GONE);
			mRemoteViews.setViewVisibility(R.id.nodata_linear, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.allow_layout, View.GONE);
			
			
			
			appWidgetManager.updateAppWidget(widgetinfo.getWidgetid(),mRemoteViews);
			return false;
		}

		//アクションのセット
		setPendingIntent(mRemoteViews, widgetinfo);
		Log.d(CLASSNAME,"setPendingIntent pass");

		
		
		
		// dateListに出す表の日付のリストを作成
		List<DateBean> dateList = new ArrayList<DateBean>();
		// Eight consecutive dates starting at the widget's offset; with offset 2 the list covers
		// today+2 through today+9.
		for (int i = 0; i < 8; i++) {
			DateBean dateBean = new DateBean();
			dateBean.addDay(widgetinfo.getOffset() + i);
			dateList.add(dateBean);
		}

		// 日付のリストから、DBを検索し、リストを取得
		List<WeatherBean> list = this.getWeatherBean(areaid, dateList);

		// No records while an area is known means data has not been fetched yet, so a waiting
		// panel is shown and a refresh is broadcast with isAction false.
		if (list == null || list.size() == 0) {
			if (areaid != null) {
				//areaIDがnullでないのに取得出来ない場合は再取得
				mRemoteViews.setViewVisibility(R.id.masterlayout, View.GONE);
				mRemoteViews.setViewVisibility(R.id.waiting_linear, View.VISIBLE);
				mRemoteViews.setViewVisibility(R.id.nodata_linear, View.GONE);
				mRemoteViews.setViewVisibility(R.id.allow_layout, View.GONE);
				
				appWidgetManager.updateAppWidget(widgetinfo.getWidgetid(),mRemoteViews);
				
				//Refresh の要求
				Intent refreshIntent = makeRefreshIntent(widgetinfo.getWidgetid(), "RefreshTop", false,"WidgetUpdater.doUpdate");
				myContext.sendBroadcast(refreshIntent);

				return false;
			} else {
				Log.d(CLASSNAME,"list==null||list.size()==0");
				mRemoteViews.setViewVisibility(R.id.masterlayout, View.GONE);
				mRemoteViews.setViewVisibility(R.id.waiting_linear, View.GONE);
				mRemoteViews.setViewVisibility(R.id.nodata_linear, View.VISIBLE);
				mRemoteViews.setViewVisibility(R.id.allow_layout, View.GONE);
			}
		} else {
			// With records present, setWeatherData fills the cells and setAllows decides the
			// arrows from how many of the eight dates have records.
			Log.d(CLASSNAME,"list!=null&&list.size()!=0");
			mRemoteViews.setViewVisibility(R.id.masterlayout, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.nodata_linear, View.GONE);
			mRemoteViews.setViewVisibility(R.id.allow_layout, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.waiting_linear, View.GONE);

			// 天気情報を表示している部分
			this.setWeatherData(mRemoteViews, widgetinfo, dateList, list);
			Log.d(CLASSNAME,"setWeatherData pass");
			// アローのセット
			this.setAllows(mRemoteViews, list.size());
			Log.d(CLASSNAME,"setAllows pass");
			
		}

		// 2回目の更新
		appWidgetManager.updateAppWidget(widgetinfo.getWidgetid(), mRemoteViews);
		Log.d(CLASSNAME,"updateAppWidget 2nd pass");
		return true;
	}

	
	// アローでのオフセット用変数セット
	void setAllows(RemoteViews mRemoteViews, int listSize) {
		// Must use the same day count rule as setWeatherData: the L40 type shows 3 days when any
		// info line is on and 4 otherwise, and other types use the info's own size.
		int daySize = widgetinfo.getDaySize();

		if (widgetinfo.getWidgetType_cd().equalsIgnoreCase("L40")) {
			if (info || viewWid || view_update)
				daySize = 3;
			else
				daySize = 4;
		}

		int plusOffset;
		int minusOffset;
		// minusOffset never goes below zero, but at offset zero the left arrow is hidden anyway.
		plusOffset = widgetinfo.getOffset() + 1;
		if (widgetinfo.getOffset() == 0)
			minusOffset = 0;
		else
			minusOffset = widgetinfo.getOffset() - 1;

		// Example: offset 2 with 6 records and 4 days shows the left arrow sending offset 1, and
		// since 6 minus 4 is 2, the right arrow sending offset 3.
		if (widgetinfo.getOffset() != 0) {
			Log.d(CLASSNAME,"widgetinfo.getOffset!=0:"+widgetinfo.getOffset());
			Intent minusOffsetIntent = this.makeOffsetIntent("MinusOffset",minusOffset);

			// Request code is 0 for every PendingIntent here; the per-widget data URI from makeUri
			// keeps each one distinct, so FLAG_UPDATE_CURRENT only replaces the extras of the
			// matching intent.
			PendingIntent MinusOffsetPendingIntent = PendingIntent.getBroadcast(myContext, 0, minusOffsetIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.left,MinusOffsetPendingIntent);
			mRemoteViews.setViewVisibility(R.id.left, View.VISIBLE);
			mRemoteViews.setImageViewResource(R.id.left, widgetinfo.getId_left_allow());
		} else {
			mRemoteViews.setViewVisibility(R.id.left, View.INVISIBLE);
		}

		// The right arrow appears only while more records exist than cells shown; with 4 records
		// and 4 days it is hidden.
		if (listSize - daySize > 0) {
			Intent plusOffsetIntent = this.makeOffsetIntent("PlusOffset",plusOffset);

			PendingIntent plusOffsetPendingIntent = PendingIntent.getBroadcast(myContext, 0, plusOffsetIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.right,plusOffsetPendingIntent);
			mRemoteViews.setViewVisibility(R.id.right, View.VISIBLE);
			mRemoteViews.setImageViewResource(R.id.right,widgetinfo.getId_right_allow());
		} else {
			mRemoteViews.setViewVisibility(R.id.right, View.INVISIBLE);
		}
	}

	
	/*
	 * Widget表示部分のクリックアクションのセット
	 */

	void setPendingIntent(RemoteViews mRemoteViews, WidgetInfo widgetinfo) {
		// Each tap area gets one of three actions chosen by the stored class name: a refresh
		// broadcast for RefreshReceiverDummy, the settings activity for Main, or any other app's
		// activity launched by package and class.
		Log.d(CLASSNAME,"setPendingIntent");
		
		// Defaults give a top area that opens Main and a bottom area that refreshes.
		Boolean touch_area = preference.getBoolean("touch_area", false);
		String luncher_top = preference.getString("luncher_top_pref", Main.class.getName());
		String luncher_top_pkg = preference.getString("luncher_top_pref_pkg", "net.bravozo.android.cliphweather");
		String luncher_bottom = preference.getString("luncher_bottom_pref",RefreshReceiverDummy.class.getName());
		String luncher_bottom_pkg = preference.getString("luncher_bottom_pref_pkg","net.bravozo.android.cliphweather");

		// Split mode hides the single center area and uses the top and bottom preferences
		// separately.
		if (touch_area) {
			//上下分割の場合
			mRemoteViews.setViewVisibility(R.id.center, View.GONE);
			mRemoteViews.setViewVisibility(R.id.center_top, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.center_bottom, View.VISIBLE);
			
			if (luncher_top.equalsIgnoreCase(RefreshReceiverDummy.class
					.getName())) {
				Intent refreshTopIntent = makeRefreshIntent(widgetinfo
						.getWidgetid(), "RefreshTop", true,
						"Widget_top");

				PendingIntent refresh_p_intent_top = PendingIntent
						.getBroadcast(myContext, 0, refreshTopIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center_top,
						refresh_p_intent_top);
			} else if (luncher_top.equalsIgnoreCase(Main.class.getName())) {
				Intent settingTopIntent = makeSettingIntent(widgetinfo
						.getWidgetid(), "widgetSettingTop");
				PendingIntent widgetSetting_p_intent_top = PendingIntent
						.getActivity(myContext, 0, settingTopIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center_top,
						widgetSetting_p_intent_top);

			} else {
				Intent otherIntent = makeOtherIntent(luncher_top_pkg,
						luncher_top);
				PendingIntent p_intent = PendingIntent.getActivity(myContext,
						0, otherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center_top, p_intent);
			}

			if (luncher_bottom.equalsIgnoreCase(RefreshReceiverDummy.class
					.getName())) {
				Intent refreshBottomIntent = makeRefreshIntent(widgetinfo
						.getWidgetid(), "RefreshBottom", true,
						"Widget_bottom");
				PendingIntent refresh_p_intent_bottom = PendingIntent
						.getBroadcast(myContext, 0, refreshBottomIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center_bottom,
						refresh_p_intent_bottom);
			} else if (luncher_bottom.equalsIgnoreCase(Main.class.getName())) {

				Intent settingBottomIntent = makeSettingIntent(widgetinfo
						.getWidgetid(), "widgetSettingBottom");
				PendingIntent widgetSetting_p_intent_bottom = PendingIntent
						.getActivity(myContext, 0, settingBottomIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				mRemoteViews.setOnClickPendingIntent(R.id.center_bottom,
						widgetSetting_p_intent_bottom);

			} else {
				Intent otherIntent = makeOtherIntent(luncher_bottom_pkg,
						luncher_bottom);
				PendingIntent p_intent = PendingIntent.getActivity(myContext,
						0, otherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center_bottom,
						p_intent);
			}

		} else {
			//1分割の場合
			mRemoteViews.setViewVisibility(R.id.center, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.center_top, View.GONE);
			mRemoteViews.setViewVisibility(R.id.center_bottom, View.GONE);
			
			if (luncher_top.equalsIgnoreCase(RefreshReceiverDummy.class
					.getName())) {
				// Tagged "Widget_top" like the split top area, while its URI path RefreshCenter
				// keeps the PendingIntent separate.
				Intent refreshCenterIntent = makeRefreshIntent(widgetinfo
						.getWidgetid(), "RefreshCenter", true,
						"Widget_top");

				PendingIntent refresh_p_intent_center = PendingIntent
						.getBroadcast(myContext, 0, refreshCenterIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center,refresh_p_intent_center);
			} else if (luncher_top.equalsIgnoreCase(Main.class.getName())) {
				Intent settingCenterIntent = makeSettingIntent(widgetinfo
						.getWidgetid(), "widgetSettingCenter");
				PendingIntent widgetSetting_p_intent_center = PendingIntent
						.getActivity(myContext, 0, settingCenterIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center,widgetSetting_p_intent_center);
			} else {
				Intent otherIntent = makeOtherIntent(luncher_top_pkg,
						luncher_top);
				PendingIntent p_intent = PendingIntent.getActivity(myContext,
						0, otherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mRemoteViews.setOnClickPendingIntent(R.id.center, p_intent);
			}

		}

	}

	
	/*
	 * Setting Activity 起動用のIntent　生成
	 */

	Intent makeSettingIntent(int widgetid, String uri_last) {
		// Carries no component, so the activity is found by matching ACTION_VIEW against the data
		// URI; CLEAR_TOP drops activities above an existing instance of it.
		Log.d(CLASSNAME,"makeSettignIntent");
		Uri dataUri = this.makeUri(widgetid, uri_last);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(dataUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;

	}

	/*
	 * 都道府県区画選択 setting Activity 起動用のIntent生成
	 */
	Intent makeAreaSettingIntent(int widgetid, String uri_last) {
		// Same as makeSettingIntent but also passes the widget id as an extra so the opened screen
		// knows which widget to configure.
		Log.d(CLASSNAME,"makeAreaSettignIntent");
		Uri dataUri = this.makeUri(widgetid, uri_last);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(dataUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 起動先に渡すwidgetID
		intent.putExtra("widgetid", widgetid);

		return intent;

	}

	/*
	 * 手動Refresh用のbroadcast
	 */
	Intent makeRefreshIntent(int widgetid, String uri_last, boolean isAction,
			String by) {
		// isAction is true for taps and false for the automatic request in doUpdate; "By" names
		// the source of the request.
		Log.d(CLASSNAME,"makeRefreshIntent");
		Uri dataUri = this.makeUri(widgetid, uri_last);

		Intent intent = new Intent();
		intent.setAction(RefreshReceiver.MY_REFRESH);
		intent.setData(dataUri);
		intent.putExtra("isAction", isAction);
		intent.putExtra("By", by);
		return intent;
	}

	/*
	 * 他アプリ起動用のIntent を生成
	 */
	Intent makeOtherIntent(String packagename, String classname) {
		// Built like a launcher start; NEW_TASK is required because the start comes from a widget
		// rather than from an activity.
		Log.d(CLASSNAME,"makeOtherIntent");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setClassName(packagename, classname);
		return intent;
	}

	
	/*
	 * アロー用のIntent生成
	 */

	Intent makeOffsetIntent(String uri_last, int offset) {
		// Reads the widgetinfo field, so it only works after doUpdate has set it; any uri_last
		// other than "PlusOffset" gets the minus action.
		Log.d(CLASSNAME,"makeOffsetIntent");

		// The URI differs for PlusOffset and MinusOffset, so the two arrow PendingIntents of one
		// widget never overwrite each other.
		Uri offsetUri = this.makeUri(widgetinfo.getWidgetid(), uri_last);
		Log.d(CLASSNAME,"offsetUri:"+offsetUri);

		Intent intent = new Intent();
		intent.setAction(uri_last.equalsIgnoreCase("PlusOffset") ? widgetinfo
				.getPlusOffsetAction() : widgetinfo.getMinusOffsetAction());
		Log.d(CLASSNAME,"intent.getAction()"+intent.getAction());

		intent.setData(offsetUri);

		intent.putExtra("widgetid", widgetinfo.getWidgetid());
		intent.putExtra("offset", offset);
		return intent;
	}

	/*
	 * 日付から、DB内のWeatherBeanを取得
	 */
	List<WeatherBean> getWeatherBean(String areaid, List<DateBean> dateList) {
		// Looks up each of the first eight dates with the key areaid followed by the date's DB
		// form and skips dates without a record, so list positions do not match date positions;
		// dateList must hold at least eight entries.
		List<WeatherBean> list = new ArrayList<WeatherBean>();

		WeatherDaoInterface dao = new WeatherDao(myContext);
		String target_wid;
		WeatherBean w;

		// DB検索
		for (int i = 0; i < 8; i++) {
			w = new WeatherBean();
			target_wid = areaid + dateList.get(i).getDateForDB();
			w = dao.findRecord(target_wid);
			if (w != null)
				list.add(w);
		}

		return list;
	}

	
	//Widget表示用の設定値を取得
	boolean prepareSetting() {

		// Returns false, leaving the caller to show the no-data panel, when the widget lookup
		// fails or the widget has no area; the flags and update text are set before that, either
		// way.
		Log.d(CLASSNAME,"prepareSetting");
		//Design関連の値の取得
		info = preference.getBoolean("info", false);
		viewWid = preference.getBoolean("viewWid", false);
		view_update = preference.getBoolean("view_update", false);
		lang = preference.getString("weekday_lang", "ja");

		last_update = preference.getLong("last_update", -1);
		last_update_text = "";
		// -1 marks a widget that has never been updated and gives the dashed text.
		if (last_update != -1) {
			DateBean lastUpdate = new DateBean(last_update);
			last_update_text = "最終更新 : " + lastUpdate.getLastUpdate();
		} else {
			last_update_text = "最終更新 ： -- ";
		}

		WidgetBean wb;

		//Widget 内の areaid情報　の取得
		WidgetManager wm = WidgetManager.getInstance(myContext);
		try{
			// The widget table is initialized and refreshed before the lookup by id.
			wm.initialize(null);
			wm.refreshWidgetDb();
			wb = wm.findWidgetById(widgetinfo.getWidgetid());
		}catch(CliphException e1){
			Log.d(CLASSNAME, "widgetBean 取得エラー:"+e1.getMessage());
			e1.saveErrorLog(myContext);
			return false;
		}
		// A record without an area id is treated the same as no record.
		if (wb!= null&& wb.getareaid() != null) {
			areaid = wb.getareaid();
			area = wb.getarea();
			pref = wb.getpref();
		} else {
			Log.d(CLASSNAME,"widgetBean==null");
			return false;
		}

		
		//Widgetに紐づいたDesign実データ の取得
		try {
			DesignDao designDao = new DesignDao(myContext);
			designBean = designDao.findRecord(wb.getDesignId());
		} catch (DesignDaoException e) {
			// A design lookup error shows a generic toast, logs the error and fails the whole
			// setting step.
			Toast.makeText(myContext, "システムエラーが発生しました。", Toast.LENGTH_LONG).show();
			e.saveErrorLog(myContext);
			return false;
		}

		//designBeanに値が取得出来れば、フォントカラーなどの設定に上書き
		if (designBean != null) {
			font_base = designBean.getfont_base();
			font_sat = designBean.getfont_sat();
			font_sun = designBean.getfont_sun();
			font_max = designBean.getfont_max();
			font_min = designBean.getfont_min();

		} else {
			font_base = 0xffffffff;
			font_sat = 0xffccccff;
			font_sun = 0xffffbbaa;
			font_max = 0xffffeaca;
			font_min = 0xffbfefff;
		}

		return true;
	}

	
	/*
	 * 天気情報をmRemoteViews に設定
	 */

	void setWeatherData(RemoteViews mRemoteViews, WidgetInfo widgetinfo,
			List<DateBean> dateList, List<WeatherBean> list) {
		Log.d(CLASSNAME,"setWeatherData");

		// Must match the day count rule in setAllows; daySize must not exceed the eight dates
		// built in doUpdate.
		int daySize = widgetinfo.getDaySize();
		if (widgetinfo.getWidgetType_cd().equalsIgnoreCase("L40")) {
			if (info || viewWid || view_update)
				daySize = 3;
			else
				daySize = 4;
		}

		// 以前のデータを一旦消す
		mRemoteViews.removeAllViews(R.id.masterlayout);
		Log.d(CLASSNAME,"removeAllViews from masterlayout");

		// forループでlayoutに設定
		for (int i = 0; i < daySize; i++) {
			Log.d(CLASSNAME,"day "+i+"1");
			// 日付のBeanを取得
			DateBean dateBean = dateList.get(i);

			// リストから予報の要素を取得
			// The list skips dates without a record, so the record is found by its date.
			WeatherBean w = null;
			// Each date is matched against every record and the last match wins; a date without
			// one falls to the no-data cell.
			for (WeatherBean record : list) {
				if (record.getdate() == dateBean.getDateInt()) w = record;
			}

			Log.d(CLASSNAME,"widgetinfo.getId_widget_day_parts():"+Integer.toHexString(widgetinfo.getId_widget_day_parts()));
			//子View 1つを作成
			RemoteViews dayItem = new RemoteViews(myContext.getPackageName(),
					widgetinfo.getId_widget_day_parts());


			RemoteViews separater = new RemoteViews(
					myContext.getPackageName(), R.layout.separater);

			// データがあるならば
			if (w != null) {
				dayItem.setTextViewText(R.id.date, dateBean.getDateForWidget(lang));
				//曜日によってカラーを分ける
				if (dateBean.getDayOfWeek() == Calendar.SUNDAY) {
					dayItem.setTextColor(R.id.date, font_sun);
				} else if (dateBean.getDayOfWeek() == Calendar.SATURDAY) {
					dayItem.setTextColor(R.id.date, font_sat);
				} else {
					dayItem.setTextColor(R.id.date, font_base);
				}
				// 最大気温
				dayItem.setTextViewText(R.id.max, w.getmax() + "℃");
				dayItem.setTextColor(R.id.max, font_max);
				// 最小気温
				dayItem.setTextViewText(R.id.min, w.getmin() + "℃");
				dayItem.setTextColor(R.id.min, font_min);

				// 画像をセット
				dayItem.setImageViewResource(R.id.image, myContext.getResources().getIdentifier(w.getpic(),"drawable","net.bravozo.android.cliphweather"));

				// Only the first two cells can show split rain chances; later days and days whose
				// three period values are all "--" show the single percentage.
				if (i > 1) {
					dayItem.setTextViewText(R.id.forecast, w.getf() + "%");
					dayItem.setTextColor(R.id.forecast, font_base);
				} else if (w.getf0612().equalsIgnoreCase("--")
						&& w.getf1218().equalsIgnoreCase("--")
						&& w.getf1824().equalsIgnoreCase("--")) {
					dayItem.setTextViewText(R.id.forecast, w.getf() + "%");
					dayItem.setTextColor(R.id.forecast, font_base);
				} else {
					String forecast = w.getf0612() + "/" + w.getf1218() + "/"
							+ w.getf1824();
					// 文字数が多い場合は forecast_min に切り替えて表示
					if (widgetinfo.isForecastScale()) {
						// With scaling on, text over 9 characters moves to the smaller view:
						// "10/20/30" has 8 and stays, "100/100/30" has 10 and switches.
						if (forecast.length() > 9) {
							dayItem.setViewVisibility(R.id.forecast,
									View.INVISIBLE);
							dayItem
									.setViewVisibility(R.id.forecast_min,
											View.VISIBLE);
							dayItem.setTextViewText(R.id.forecast_min,
									forecast);
							dayItem.setTextColor(R.id.forecast_min, font_base);
						} else {
							dayItem.setViewVisibility(R.id.forecast,
									View.VISIBLE);
							dayItem.setViewVisibility(R.id.forecast_min,
									View.INVISIBLE);
							dayItem.setTextViewText(R.id.forecast, forecast);
							dayItem.setTextColor(R.id.forecast, font_base);
						}
					} else {

						dayItem.setTextViewText(R.id.forecast, forecast);
						dayItem.setTextColor(R.id.forecast, font_base);
					}
				}

			} else {
				dayItem.setTextViewText(R.id.date, "no data");
				dayItem.setTextColor(R.id.date, font_base);
				// 最大気温
				dayItem.setTextViewText(R.id.max, "- ℃");
				dayItem.setTextColor(R.id.max, font_max);
				// 最小気温
				dayItem.setTextViewText(R.id.min, "- ℃");
				dayItem.setTextColor(R.id.min, font_min);
				dayItem.setImageViewResource(R.id.image, R.drawable.hatena);
				// The forecast text is left as set by the layout; only its colour is applied.
				dayItem.setTextColor(R.id.forecast, font_base);

			}
			
			//orientation が p の場合、情報表示エリアの有無で余白を切り替え
			if (widgetinfo.getOrientation().equalsIgnoreCase("p")) {
				if (info || viewWid || view_update) {
					dayItem.setViewVisibility(R.id.date_top_margin,
							View.GONE);
					dayItem.setViewVisibility(
							R.id.image_top_margin, View.GONE);
					dayItem
							.setViewVisibility(R.id.image_bottom_margin,
									View.GONE);
					dayItem.setViewVisibility(
							R.id.forecast_bottom_margin, View.GONE);
				} else {
					dayItem
							.setViewVisibility(R.id.date_top_margin,
									View.VISIBLE);
					dayItem
							.setViewVisibility(R.id.image_top_margin,
									View.VISIBLE);
					dayItem.setViewVisibility(
							R.id.image_bottom_margin, View.VISIBLE);
					dayItem.setViewVisibility(
							R.id.forecast_bottom_margin, View.VISIBLE);
				}
			}
			mRemoteViews.addView(R.id.masterlayout, dayItem);
			Log.d(CLASSNAME,"addView done");

			// Separators go only between cells, so 4 days give 3 separators.
			if (i < (daySize - 1)) {
				Log.d(CLASSNAME,"separater added");
				mRemoteViews.addView(R.id.masterlayout, separater);
			}

		}

		// 背景の設定
		if (designBean == null) {
			Log.d(CLASSNAME,"designBean==null");
			mRemoteViews.setViewVisibility(R.id.bglayout, View.VISIBLE);
			mRemoteViews.setImageViewResource(R.id.bglayout,
					R.drawable.widget_bg_black);
		} else {
			Log.d(CLASSNAME,"designBean!=null");
			// The image is read from the app's private bg_images directory, named by the design's
			// file name plus the widget type code and ".png".
			File dir = myContext.getDir("bg_images", Context.MODE_PRIVATE);
			File file = new File(dir + "/" + designBean.getFileName()
					+ widgetinfo.getWidgetType_cd() + ".png");
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());

			// A missing or unreadable file logs an error and falls back to the black drawable
			// instead of failing the update.
			if (bmp != null) {
				mRemoteViews.setImageViewBitmap(R.id.bglayout, bmp);
				mRemoteViews.setViewVisibility(R.id.bglayout, View.VISIBLE);

			} else {
				CliphException ce = new CliphException("背景画像が取得できませんでした。");
				ce.saveErrorLog(myContext);
				mRemoteViews.setImageViewResource(R.id.bglayout,
						R.drawable.widget_bg_black);

			}

		}

		// The info area shows when any flag is on; each of its three lines is then shown or hidden
		// on its own flag.
		if (info || viewWid || view_update) {
			mRemoteViews.setViewVisibility(R.id.info_area, View.VISIBLE);

			if (info) {
				mRemoteViews.setViewVisibility(R.id.prefarea, View.VISIBLE);
				mRemoteViews.setTextViewText(R.id.prefarea,pref + area);
				mRemoteViews.setTextColor(R.id.prefarea, font_base);
			} else
				mRemoteViews.setViewVisibility(R.id.prefarea, View.GONE);

			if (viewWid) {
				mRemoteViews.setViewVisibility(R.id.widget_id, View.VISIBLE);
				mRemoteViews.setTextViewText(R.id.widget_id, "widget id:"
						+ widgetinfo.getWidgetid());
				mRemoteViews.setTextColor(R.id.widget_id, font_base);
			} else {
				mRemoteViews.setViewVisibility(R.id.widget_id, View.GONE);

			}
			if (view_update) {
				mRemoteViews.setViewVisibility(R.id.last_update_on_widget,
						View.VISIBLE);
				mRemoteViews.setTextViewText(R.id.last_update_on_widget,
						last_update_text);
				mRemoteViews.setTextColor(R.id.last_update_on_widget, font_base);
			} else {
				mRemoteViews.setViewVisibility(R.id.last_update_on_widget,
						View.GONE);

			}
		} else {
			mRemoteViews.setViewVisibility(R.id.info_area, View.GONE);
		}

	}

	
	//デザインデータ移行
	synchronized boolean migrateDesign() throws CliphException {
		// The flag defaults to true, so migration runs on first use and is cleared only after it
		// succeeds; a failure throws and leaves the flag set, so the next update tries again.
		Log.d(CLASSNAME,"migrateDesign");
		
		boolean r = false;
		boolean requireDesignMigration = preference.getBoolean("requireDesignMigration", true);
		if (requireDesignMigration) {
			DesignManager dm = DesignManager.getInstance(myContext);
			r = dm.migrateDesign();
			if (r) {
				SharedPreferences.Editor e = preference.edit();
				e.putBoolean("requireDesignMigration", false);
				e.commit();
			}else{
				throw new CliphException("migrateDesign failed.");
			}

		}
		return r;
	}

	
	
	synchronized boolean redrawBackground() throws CliphException {
		// Runs once: the flag is stored as true after the redraw call whatever that call yields,
		// and true is returned only on the run that did the redraw.
		Log.d(CLASSNAME,"redrawBackground start");
		
		boolean r = false;
		boolean ver460over = preference.getBoolean("ver460over", false);
		if (!ver460over) {
			DesignManager dm = DesignManager.getInstance(myContext);
			//背景の再描画の結果はエラーとしない
			dm.redrawBackground();
			SharedPreferences.Editor e = preference.edit();
			e.putBoolean("ver460over", true);
			e.commit();
			r = true;
		}
		return r;
	}

	
	//Intent用のUri を生成
	Uri makeUri(int widgetid, String pathPrefix) {
		Log.d(CLASSNAME,"makeUri");
		StringBuffer buffer = new StringBuffer();
		buffer.append(SCHEMA).append("://").append(
				HOST).append("/").append(pathPrefix).append("_")
				.append(String.valueOf(widgetid));

		Uri uri = Uri.parse(buffer.toString());
		Log.d(CLASSNAME,"makeUri uri:"+uri.toString());
		return uri;
	}
}
