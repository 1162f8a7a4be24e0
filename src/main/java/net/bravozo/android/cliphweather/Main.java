/*
 * Builds the app's main screen, which previews the weather widget and links to the app's other
 * screens. On each resume it rebuilds the layout and reads the area from widget record 9999. It
 * then loads up to eight days of stored forecasts through WeatherDao and lays them out as tiles in
 * a this-week row and a next-week row. If no area is set, it shows a panel that leads to area
 * setup instead. The title shows the area and the last update time, and a dialog offers a refresh
 * when automatic updating seems to have stalled. The update button refreshes in an AsyncTask
 * behind a loading dialog and then rebuilds the screen, and tapping a tile shares a picture of it.
 */
package net.bravozo.android.cliphweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jp.co.galvetia.appc.sdk.android.WebViewActivity;
import jp.co.cyberagent.applipromotion.AppliPromotionSDK;
import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;

import net.bravozo.android.cliphweather.alarm.AlarmLogListAct;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_main;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.design.DesignBean;
import net.bravozo.android.cliphweather.design.GalleryAct;
import net.bravozo.android.cliphweather.design.ImageFileViewerAct;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.error.ErrorLogListAct;
import net.bravozo.android.cliphweather.error.MyUncaughtExceptionHandler;
import net.bravozo.android.cliphweather.network.NetworkLogListAct;
import net.bravozo.android.cliphweather.preference.AreaSettingAct;
import net.bravozo.android.cliphweather.preference.PreferenceAct;
import net.bravozo.android.cliphweather.util.DateBean;
import net.bravozo.android.cliphweather.weather.CheckDbAct;
import net.bravozo.android.cliphweather.weather.RefreshWeather;
import net.bravozo.android.cliphweather.weather.WeatherBean;
import net.bravozo.android.cliphweather.weather.WeatherDao;
import net.bravozo.android.cliphweather.weather.WeatherDaoInterface;

public class Main extends Activity {
	
	private static final String CLASSNAME = "Main";
	// SDカード保存ディレクトリ
	public static final String SD_DIR = "cliphweather";
	
	private static final String TAG = Main.class.getSimpleName();
	public static final String MY_WidgetSetting = "net.bravozo.android.cliphweather.Main";
	// 自動更新が失敗しているとみなすまでの時間(7時間)
	private static final long CHECK_INTERVAL = 7 * 60 * 60 * 1000;

	/**
	 * Application context, not the activity. It is used for intents, the DAO, the widget manager
	 * and toasts so they do not hold on to this activity.
	 */
	Context myContext;
	SharedPreferences preference;

	Button update_btn;
	Button setting_btn;
	Button notice_btn;
	Button help_btn;
	Button areaSet_btn;
	
	LinearLayout recommend_app_area;
	//チュートリアル
	LinearLayout nowidget_tutorial_linear;
	TextView tutorial_01;
	//デザインチュートリアル
	LinearLayout design_tutorial_linear;
	TextView tutorial_02;
	
	TextView widgetHowTo_OS2;
	TextView widgetHowTo_OS4;

	private String lang;
	private String areaid;
	private String pref;
	private String area;
	
	/**
	 * Set by checkAlarm from the "last_update" preference, with -1 meaning no update has been
	 * recorded. doSetTitle reads it right after checkAlarm has refreshed it.
	 */
	private long last_update;
	private String last_update_text;
	
	AlertDialog checkAlarmDialog = null;
	
	WidgetBean wb;
	List<WidgetBean> wblist;
	
	private DesignBean designBean;

	/**
	 * Display scaledDensity, cached in onCreate. It sizes the shared image in dp-like units, so
	 * 1.5 gives a 180-pixel square.
	 */
	float scaledDensity;
	/**
	 * ARGB text colors: font_base for plain text, font_sat and font_sun for Saturday and Sunday
	 * dates, font_max and font_min for the high and low temperatures.
	 */
	int font_base 	= 0xFF333333;
	int font_sat	= 0xFF7777FF;
	int font_sun 	= 0xFFFF7755;
	int font_max	= 0xFFFF9900;
	int font_min	= 0xFF55BBFF;
	
	boolean finish_flg;
	
	/**
	 * True only on API level ECLAIR_MR1 or later. Only then is the promotion SDK contacted in
	 * onCreate and the recommended-apps area given a tap handler in setListener.
	 */
	boolean applipromotion;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The default uncaught-exception handler is installed here, before anything else runs, so
		// later crashes in this process are recorded and can be reported by onStart on the next
		// launch.
		super.onCreate(savedInstanceState);

		// 未処理例外のキャッチングとレポート機能
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));
		Log.d(CLASSNAME, "onCreate");
		preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		finish_flg = true;
		myContext = getApplicationContext();
		DisplayMetrics metrics=new DisplayMetrics();
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		scaledDensity = metrics.scaledDensity;
		// On older API levels the promotion SDK is never called, and applipromotion stays false
		// for the life of the activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
			applipromotion = false;
		} else {
			applipromotion = true;
			AppliPromotionSDK.sendUUID(this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(CLASSNAME, "onStart");
		// バグレポート表示
		MyUncaughtExceptionHandler.showBugReportDialogIfExist();
	}
	/**
	 * Inflates a fresh main layout and re-fetches every view field from it. Each call replaces all
	 * views, so the fields must be re-read afterwards and the tiles added before are discarded.
	 */
	private void setPortrait() {
		setContentView(R.layout.main);
		update_btn = (Button) findViewById(R.id.widget_UpdateBtn);
		setting_btn = (Button) findViewById(R.id.widget_SettingBtn);
		notice_btn = (Button) findViewById(R.id.widget_NoticeBtn);
		help_btn = (Button) findViewById(R.id.widget_HelpBtn);
		recommend_app_area = (LinearLayout)findViewById(R.id.recommend_app_area);
		tutorial_01 = (TextView) findViewById(R.id.tutorial_01);
		tutorial_02 = (TextView) findViewById(R.id.tutorial_02);
		widgetHowTo_OS2 = (TextView)findViewById(R.id.widgetHowTo_OS2);
		widgetHowTo_OS4 = (TextView)findViewById(R.id.widgetHowTo_OS4);
		areaSet_btn = (Button)findViewById(R.id.area_SettingBtn);
		
		nowidget_tutorial_linear = (LinearLayout) findViewById(R.id.nowidget_content);
		design_tutorial_linear = (LinearLayout) findViewById(R.id.design_tutorial_content);
		Log.d(CLASSNAME, "set Portrait");
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Rebuilds the whole screen on every resume, so forecast data, area settings and
		// preferences changed on other screens show up as soon as the user returns.
		Log.d(CLASSNAME, "onResume");
		updateContent();
		super.onResume();
	}

	/**
	 * setPortrait must run first because the steps below look views up in the new layout. With a
	 * configured area it builds eight dates starting at the widget offset, for example offsets
	 * 0..7 for today through seven days ahead, and fills the tiles. Otherwise it swaps the widget
	 * preview for the no-data panel.
	 */
	private void updateContent() {
	    Log.d(CLASSNAME, "is Portrait.");
		setPortrait();
		WidgetInfo_main widgetinfo = new WidgetInfo_main(this, 0, 0);
		if (prepareSetting()) {
			Log.d(CLASSNAME, "prepareSetting OK");
			List<DateBean> dateList = new ArrayList<DateBean>();
			for (int i = 0; i <8; i++){
		        DateBean dateBean = new DateBean();
				dateBean.addDay(widgetinfo.getOffset()+i);
		        dateList.add(dateBean);
			}
			//天気データを取得
			List<WeatherBean> weatherList = getWeatherBean(areaid,dateList);
			//表示
			setWeatherData(widgetinfo,dateList, weatherList);
		} else {
			// 地域が未設定の場合はウィジェット表示を隠し、地域設定を促す
			Log.d(CLASSNAME, "prepareSetting NG");
			// No-area branch: the preview stays hidden and only the area-setting button is live.
			// setWeatherData, which would reverse these visibilities, is not called on this path.
			LinearLayout widgetLayout = (LinearLayout)findViewById(R.id.widget_layout);
			widgetLayout.setVisibility(View.GONE);
			
			LinearLayout nodataLayout = (LinearLayout)findViewById(R.id.nodata_linear);
			nodataLayout.setVisibility(View.VISIBLE);
			// The listener is attached again on each rebuild because setPortrait gives a new
			// button instance each time.
			areaSet_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Log.d(CLASSNAME, "areaSetBtn onClick");
					startAreaSettingAct();
				}});
		}
		// Title and tutorial run on both branches, and setListener wires the common buttons last.
		doSetTitle();
		setTutorial();
		
		//リスナーをセット
		setListener();
	}
	/**
	 * Picks which tutorial panel to show. With at most one widget it shows the add-widget help,
	 * choosing the Ice Cream Sandwich or the older text by API level. Otherwise it shows the
	 * design tutorial until the user has dismissed it.
	 */
	private void setTutorial(){
		WidgetManager wm = WidgetManager.getInstance(myContext);
		try {
			// countWidget may throw CliphException. The catch below logs it, saves it and toasts
			// it, leaving both panels in their layout-default state.
			if (wm.countWidget()<=1){
				nowidget_tutorial_linear.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					//Ice Cream Sandwich
					widgetHowTo_OS4.setVisibility(View.VISIBLE);
					widgetHowTo_OS2.setVisibility(View.GONE);
				}else{
					widgetHowTo_OS4.setVisibility(View.GONE);
					widgetHowTo_OS2.setVisibility(View.VISIBLE);
				}
			}else{
				nowidget_tutorial_linear.setVisibility(View.GONE);
				
				// Defaults to true, so the design tutorial shows until tutorial_02's click handler
				// stores false.
				boolean isDesignBeginer = preference.getBoolean("isDesignBeginer",true);
				if (isDesignBeginer){
					design_tutorial_linear.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// The panel itself opens the gallery, while the tutorial_02 text
							// inside it opens the video and turns the panel off for good.
							finish_flg = false;
							Intent i = new Intent(myContext,GalleryAct.class);
							Main.this.startActivity(i);
						}
						
					});
					design_tutorial_linear.setVisibility(View.VISIBLE);
				}else{
					design_tutorial_linear.setVisibility(View.GONE);
				}
			}
		} catch (CliphException ce){
			ce.printStackTrace();
			ce.saveErrorLog(myContext);
			ce.showErrorToast(myContext);
		}		
	}
	/**
	 * Title is prefecture plus area, a space, the formatted last update and a suffix, or the fixed
	 * app name when any of the three is missing.
	 */
	private void doSetTitle(){
		// Runs first because it reloads last_update, which the title then uses.
		checkAlarm();
		if (pref != null && area != null && last_update != -1L) {
			DateBean lastUpdate = new DateBean(last_update);
			setTitle(pref + area + " " +lastUpdate.getLastUpdate() + "更新");
		} else {
			setTitle("CliphWeather");
		}		
	}
	/**
	 * Offers a manual refresh through dialog 0 when automatic updating is on and the last recorded
	 * update is older than CHECK_INTERVAL. Nothing happens if no update was ever recorded (-1).
	 */
	private void checkAlarm(){
		this.last_update = preference.getLong("last_update", -1L);
	    boolean update_mode = preference.getBoolean("update_mode", true);
		// 更新モードがONで、最終更新から一定時間経過していたら更新確認ダイアログを出す
		if (update_mode && this.last_update != -1L) {
			long now = System.currentTimeMillis();
			// CHECK_INTERVAL is 7 × 60 × 60 × 1000 = 25,200,000 ms. A last update 7 hours and 1
			// second ago passes this test, and one exactly 7 hours ago does not.
			if (now - this.last_update > CHECK_INTERVAL) {
				// showDialog reuses the dialog built once by onCreateDialog(0). Because this runs
				// from onResume, it can pop up again on each return while the data stays stale.
				this.showDialog(0);
			}
		}
	}
	/**
	 * Loads the weekday language and the area of widget record 9999, which is the id this screen
	 * also passes to AreaSettingAct. It returns false when the widget lookup throws or when no
	 * area id is stored, and the caller then shows the no-area panel.
	 */
	boolean prepareSetting() {
		Log.d("WidgetUpdater", "prepareSetting");
		this.lang = preference.getString("weekday_lang", "ja");
		
	    WidgetManager wm = WidgetManager.getInstance(myContext);
		WidgetBean wb;
		try {
			// The manager is initialized before each lookup so the record is read afresh. A
			// CliphException here is saved to the error log and treated like a missing area.
			wm.initialize(null);
			wb = wm.findWidgetById(9999);
		} catch (CliphException e1) {
	        Log.d("WidgetUpdater", "widgetBean 取得エラー:" + e1.getMessage()); 
	        e1.saveErrorLog(myContext);
	        return false;
	    }
	    // Only a non-null area id counts as configured. area and pref are copied along with it and
	    // may themselves be null, which doSetTitle checks.
	    if (wb != null && wb.getareaid() !=null) {
	    	this.areaid = wb.getareaid();
	    	this.area = wb.getarea();
	    	this.pref = wb.getpref();
	    } else {
			Log.d("WidgetUpdater", "widgetBean==null");
			return false;
	    }
		return true;
	}

	/**
	 * For each of the widget info's day positions, it inflates a tile and fills it from the record
	 * for that date. Tiles 0–3 go to this_week and tiles 4 and up go to next_week. dateList must
	 * hold at least getDaySize() entries, since it is indexed directly.
	 */
	void setWeatherData(WidgetInfo widgetinfo,
			List<DateBean> dateList, List<WeatherBean> list) {
		Log.d("WidgetUpdater", "setWeatherData");
		LinearLayout widgetLayout = (LinearLayout)findViewById(R.id.widget_layout);
		widgetLayout.setVisibility(View.VISIBLE);
		
		LinearLayout this_week = (LinearLayout)findViewById(R.id.this_week);
		LinearLayout next_week = (LinearLayout)findViewById(R.id.next_week);
		
		LinearLayout nodataLayout = (LinearLayout)findViewById(R.id.nodata_linear);
		nodataLayout.setVisibility(View.GONE);
		
		Log.d(CLASSNAME, "list.size:"+list.size());
		// Because setPortrait just replaced the layout, the rows start empty and tiles do not pile
		// up across resumes.
		for (int i = 0; i < widgetinfo.getDaySize(); i++) {
			DateBean dateBean = dateList.get(i);

			LayoutInflater li = getLayoutInflater();
			// Inflated against the target row for its layout params but not attached (false). It
			// is added only further down, and only when a record exists.
			RelativeLayout dayItem = (RelativeLayout)li.inflate(R.layout.widget_day_parts_main,i < 4 ? this_week : next_week, false);
			dayItem.setBackgroundResource(R.drawable.main_widget_stateful);
			
			// The list holds only dates that have a stored record, so each date takes the record
			// with its own date. A date without one keeps no tile at all.
			WeatherBean w = null;
			for (WeatherBean record : list) {
				if (record.getdate() == dateBean.getDateInt()) w = record;
			}
			// Dates without a record are skipped entirely, so the rows can end up with fewer than
			// four tiles.
			if (w != null) {
				Log.d(CLASSNAME,"w!=null");
				TextView dateText 		= (TextView) dayItem.findViewById(R.id.date);
				TextView maxText 		= (TextView) dayItem.findViewById(R.id.max);
				TextView minText 		= (TextView) dayItem.findViewById(R.id.min);
				TextView forecastText 	= (TextView) dayItem.findViewById(R.id.forecast);
				TextView forecastMinText 	= (TextView) dayItem.findViewById(R.id.forecast_min);
				ImageView weatherIcon 	= (ImageView) dayItem.findViewById(R.id.image);

				// 日付・曜日
				dateText.setText(dateBean.getDateForWidget(lang));
				// Sunday and Saturday dates get their own colors, and all other days use the base
				// color.
				if (dateBean.getDayOfWeek() == Calendar.SUNDAY) {
					dateText.setTextColor(font_sun);
				} else if (dateBean.getDayOfWeek() == Calendar.SATURDAY){
					dateText.setTextColor(font_sat);
				} else {
					dateText.setTextColor(font_base);
				}
				// 最高気温
				maxText.setText(w.getmax() + "℃");
				maxText.setTextColor(font_max);
				// 最低気温
				minText.setText(w.getmin() + "℃");
				minText.setTextColor(font_min);

				// 天気アイコン(該当するリソースがない場合は0になる)
				weatherIcon.setImageResource(this.myContext.getResources()
						.getIdentifier(w.getpic(), "drawable",
								"net.bravozo.android.cliphweather"));

				// 天気予想
				if (i > 1) {
					// 3日目以降は時間帯別の降水確率を出さない
					forecastText.setText(w.getf()+"%");
					// For the third day onward (i from 2), only the whole-day chance of rain is
					// shown.
					forecastText.setTextColor(font_base);
				} else if (
					(w.getf0612().equalsIgnoreCase("--")) &&
					(w.getf1218().equalsIgnoreCase("--")) &&
					(w.getf1824().equalsIgnoreCase("--")) 
					) {
					// 時間帯別の降水確率がない場合は代わりに一日の降水確率を表示するわ。
					forecastText.setText(w.getf()+"%");
					forecastText.setTextColor(font_base);
				}else {
					//時間帯別降水確率を出す場合。
					String forecast = w.getf0612()+"/"+w.getf1218()+"/"+w.getf1824();
					// The three time-slot chances are joined with slashes, so "10/20/30" is 8
					// characters. When scaling is on, a string over 9 characters such as
					// "100/100/30" moves to the smaller forecastMinText view and the normal view
					// is hidden. "100/20/30" at 9 characters stays normal-size.
					if (widgetinfo.isForecastScale()){
						// INVISIBLE rather than GONE keeps the hidden view's space, so the tile
						// layout does not shift between the two cases.
						if (forecast.length()>9){
							forecastText.setVisibility(View.INVISIBLE);
							forecastMinText.setVisibility(View.VISIBLE);
							forecastMinText.setText(forecast);
							forecastMinText.setTextColor(font_base);
						}else{
							forecastText.setVisibility(View.VISIBLE);
							forecastMinText.setVisibility(View.INVISIBLE);
							forecastText.setText(forecast);
							forecastText.setTextColor(font_base);
						}
					}else {
						forecastText.setText(forecast);
						forecastText.setTextColor(font_base);
					}
				}
				//リスナーをセット
				dayItem.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
			            Log.d(CLASSNAME, "widget_parts onClick");
						//選択された項目を画像にして、それをシェアする。
						//背景画像の上に選択項目を重ねた共有画像を作る。
			    	    v.setDrawingCacheEnabled(false);
			    	    // Turning the cache off and on again forces a fresh capture of the tile's
			    	    // current pixels. The bitmap is taken before the cache is turned off
			    	    // again.
			    	    v.setDrawingCacheEnabled(true);
			    	    Bitmap bitmap1 = Bitmap.createBitmap(v.getDrawingCache());
			    	    v.setDrawingCacheEnabled(false);
			    	    Log.d(CLASSNAME, "bitmap1 width:"+bitmap1.getWidth()+" height:"+bitmap1.getHeight());
			    	    // Side of the square share image: 120 scaled by display density, truncated
			    	    // to an int.
			    	    int bitmapsize = (int)(120f*scaledDensity);
			    	    Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.share_img_bg);
						Log.d(CLASSNAME, "bitmap2 width:"+bitmap2.getWidth()+" height:"+bitmap2.getHeight());
			    		
						Bitmap bitmap3 = Bitmap.createBitmap(bitmapsize,bitmapsize, Bitmap.Config.ARGB_8888);
			    		Canvas canvas = new Canvas(bitmap3);
			    		// The background is drawn at its own size from the top-left corner, so
			    		// only the part inside the bitmapsize square shows.
			    		canvas.drawBitmap(bitmap2, 0f, 0f, null);			
			    		// Centers the tile with integer division. For example, a 150×100 tile on a
			    		// 180 square lands at (15, 40).
			    		canvas.drawBitmap(bitmap1, (bitmapsize-bitmap1.getWidth())/2, (bitmapsize-bitmap1.getHeight())/2, null);
						
						// Passes the application context, so the toasts in shareBitmap do not
						// depend on this activity.
						shareBitmap(myContext, bitmap3);
					}
					
				});
				// 今週/来週にレイアウトを足す
				if (i < 4) {
					// Positions 0–3 fill this week's row and positions 4 and up fill next week's
					// row, matching the parent chosen at inflation.
					this_week.addView(dayItem);
				} else {
					next_week.addView(dayItem);
				}
			}
		}
		FrameLayout widgetArea = (FrameLayout)findViewById(R.id.weather_widget);
		widgetArea.setBackgroundResource(R.drawable.content_bg_white);
	}
	private void shareBitmap(Context context, Bitmap b) {
		Log.d(TAG,"shareBitmap start");
		String fname = "share.jpg";
		// 共有機能の呼び出し
		Intent it = new Intent(Intent.ACTION_SEND);
		
		// SDカードの状態確認
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// The toast includes the actual storage state string, and the method returns before
			// any file work.
			Toast.makeText(context, "利用可能なSDカードがありません。:" + Environment.getExternalStorageState(),
					Toast.LENGTH_LONG).show();
			return;
		}
		Log.d(TAG,"SD OK");
		//SDカードに書き込み。んで保存先をURIにして投げる。
		// 画像を保存するフォルダ
		String fileFullPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
								+ File.separator + SD_DIR + File.separator+ fname;
		Log.d(TAG,"fileFullPath:"+fileFullPath);
		// ファイルの存在を調べる
		File fileSD = new File(fileFullPath);
		// Only the immediate parent folder is created here. If that fails, the FileOutputStream
		// below throws FileNotFoundException and the user gets the "save location not found"
		// toast.
		if(!fileSD.getParentFile().exists()) {
			// 保存ディレクトリがなければ作る
			Log.d(TAG,"makeDir");  
			fileSD.getParentFile().mkdir();
		}

		//ストリーム
		FileOutputStream out = null;
		try {
			// The JPEG is encoded fully in memory first, so the file is written in one call and
			// the bitmap is never streamed to disk half-encoded.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			byte[] w = os.toByteArray();
			os.close();

			out = new FileOutputStream(fileFullPath);
			out.write(w, 0, w.length);
			out.flush();
			// The URI points at the file just written. The stream is flushed but still open here,
			// and it is closed in the finally block.
			Uri uri = Uri.fromFile(new File(fileFullPath));
			it.setType("image/jpeg");
			it.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				// A null title gives the system's default chooser title. ActivityNotFoundException
				// is caught right here so it is reported as "no app can share images" and not as a
				// system error.
				startActivity(Intent.createChooser(it, null));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context,	"画像を共有できるアプリがインストールされていません。", Toast.LENGTH_LONG).show();
			}
		} catch (FileNotFoundException fe) {
			Toast.makeText(context,	"保存先が見つかりません。", Toast.LENGTH_LONG).show();
			fe.printStackTrace();
		} catch (IOException ie) {
			Toast.makeText(context,	"システムエラーが発生しました。", Toast.LENGTH_LONG).show();
			ie.printStackTrace();
		} finally {
			// Closing is attempted on every path where the stream was opened, and a failure while
			// closing gets its own toast.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ie) {
				Toast.makeText(context,	"システムエラーが発生しました。", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 指定日付リストの天気予報オブジェクトを、WeatherBeanリストとして取得する。
	 * 
	 * @param areaid
	 *            取得したい天気予報のエリアＩＤ。
	 * @param dateList
	 *            取得したい天気予報の日付リスト
	 *            <pre>
	 * 該当データが無い日付はリストに含まれない。
	 *            </pre>
	 */
	List<WeatherBean> getWeatherBean(String areaid,
			List<DateBean> dateList) {
		List<WeatherBean> list = new ArrayList<WeatherBean>();

		WeatherDaoInterface dao = new WeatherDao(myContext);

		// Always reads exactly eight dates, so dateList must hold at least eight entries. Each
		// lookup key is the area id followed directly by the date's database string.
		for (int i = 0;i<8;i++){
			WeatherBean w = new WeatherBean();
			String target_wid = areaid + dateList.get(i).getDateForDB();
			w = dao.findRecord(target_wid);
			if (w != null) {
				Log.d(CLASSNAME, "w.getarea()+w.getdate()" + w.getarea() + w.getdate());
				list.add(w);
			}
		}
		return list;
	}
	/**
	 * Wires the update, settings, notice and help buttons, the optional recommended-apps area and
	 * both tutorial links. It runs on each updateContent because setPortrait replaces every view.
	 */
	private void setListener() {
		Log.d(CLASSNAME, "setListener");
		
		update_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateForecast();
			}
		});
		Log.d(CLASSNAME, "update_btn set");

		setting_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startSetting();
			}
		});
		Log.d(CLASSNAME, "setting_btn set");

		notice_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// お知らせページを開く
				showNotice();
			}
		});
		Log.d(CLASSNAME, "help_btn set");

		help_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
			
		});
		Log.d(CLASSNAME, "help_btn set");
		// Without this flag the recommended-apps area gets no click handler at all.
		if (applipromotion){
			recommend_app_area.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish_flg = false;
					Random random = new Random();
					// nextInt(2) yields 0 or 1, so each tap opens the web promotion list or the
					// promotion wall with equal chance. The wall also gets its own open animation.
					int randomInt = random.nextInt(2);
					if(randomInt == 0) {
						Intent intent = new Intent(Main.this, WebViewActivity.class);
						intent.putExtra("type", "pr_list");
						startActivity(intent);
					} else {
						Intent intent = new Intent(Main.this, AppliPromotionWallActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.applipromotion_wall_animation_zoom_in_with_fade_in,
								R.anim.applipromotion_wall_animation_open_exit);
					}
				}
			});
		}
		/// チュートリアルリンク
		tutorial_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ウィジェット追加のチュートリアル動画を開く
				Uri youtubeUri;
				// Devices at Ice Cream Sandwich or later get the video for their widget-adding
				// steps, and older devices get the other one. The same choice is made in help
				// dialog 1.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					youtubeUri = Uri.parse("http://video.example/widget_tutorial_ics");
				}else{
					youtubeUri = Uri.parse("http://video.example/widget_tutorial");
				}
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setData(youtubeUri);
				startActivity(videoIntent);
				
			}
			
		});

		tutorial_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//もう読まない選択ボタン。
				Editor edit = preference.edit();
				// Stores the opt-out before starting the video. On the next updateContent,
				// setTutorial then hides the design tutorial panel.
				edit.putBoolean("isDesignBeginer", false);
				edit.commit();
				
				//デザインチュートリアル動画を開く
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				videoIntent.setData(Uri.parse("http://video.example/design_tutorial"));
				startActivity(videoIntent);
			}
			
		});
	}
	/**
	 * Opens area setup for widget id 9999, the same record that prepareSetting reads. The area
	 * chosen there is what this screen shows on resume.
	 */
	private void startAreaSettingAct() {
		finish_flg = false;
		Intent i = new Intent(this.myContext, AreaSettingAct.class);
		i.putExtra("widgetid", 9999);
		startActivity(i);
	}
	private void showNotice() {
		finish_flg = false;
		Uri uri = Uri.parse("http://www.notice-page.example/weather");
		Intent noticeIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(noticeIntent);
	}

	private void startSetting() {
		finish_flg = false;
		// 設定呼び出し
		Intent preferenceIntent = new Intent(myContext, PreferenceAct.class);
		startActivity(preferenceIntent);		
	}


	/**
	 * Each tap starts a new task, and each task shows and later dismisses dialog 2.
	 */
	private void updateForecast(){
		UpdateTask task = new UpdateTask();
		task.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Items 0, 1 and 3 are always added. Items 4–6 are added only when the "nt_log" preference
		// is on, and item 7 only when "isErrorLog" is on. No item with id 2 is created.
		menu.add(0,0,0,"天気データ表示");
		menu.add(0,1,1,"ユーザサポート");
		menu.add(0,3,3,"アプリ終了");		
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myContext);
		boolean nt_log = pref.getBoolean("nt_log", false);
		if(nt_log){
			menu.add(0, 4, 4, "通信ログ表示");
			menu.add(0,5,5,"アラームログ表示");
			menu.add(0, 6, 6, "イメージファイル表示");
		}
		boolean isErrorLog = pref.getBoolean("isErrorLog", false);
		if(isErrorLog){
			menu.add(0, 7, 7, "エラーログ表示");
		}
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId,MenuItem item){
		// Handles every item by id, and unknown ids fall to the default case. It always returns
		// true, whatever the superclass call returned.
		super.onMenuItemSelected(featureId, item);
		
		switch(item.getItemId()){
			case 0://DB情報を見る
				finish_flg = false;
				Intent intent0 = new Intent(myContext.getApplicationContext(),CheckDbAct.class);
				startActivity(intent0);
				break;
			case 1://ユーザサポート
				accessFacebook();
				break;
			case 4://通信ログ
				finish_flg = false;
				Intent intent4 = new Intent(myContext.getApplicationContext(),NetworkLogListAct.class);
				startActivity(intent4);
				break;
			case 5://アラームログ
				finish_flg = false;
				Intent intent5 = new Intent(myContext.getApplicationContext(),AlarmLogListAct.class);
				startActivity(intent5);
				break;
			case 6://イメージファイル一覧
				finish_flg = false;
				Intent intent6 = new Intent(myContext.getApplicationContext(),ImageFileViewerAct.class);
				startActivity(intent6);
				break;
			case 7://エラーログ
				finish_flg = false;
				Intent intent7 = new Intent(myContext.getApplicationContext(),ErrorLogListAct.class);
				startActivity(intent7);
				break;
			case 3://アプリ終了
				// Item 3 closes this activity with finish().
				finish_flg = true;
				finish();
				break;				
			default:
				break;
		}
		return true;
	}

	/**
	 * Opens the notice page in a browser. It is shared by the support menu item and the help
	 * dialog's contact button.
	 */
	private void accessFacebook() {
		Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.notice-page.example/weather"));
		startActivity(intent);
		finish_flg = true;		
	}	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs by id: 0 offers a refresh when auto-update seems stalled, 1 is the help
		// dialog and 2 is the indeterminate loading dialog used by UpdateTask. Each is built once
		// and then reused by showDialog.
		switch (id) {
		//自動更新が失敗している時
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("自動更新再起動");
	        builder.setMessage("何らかの原因で自動更新が失敗している様です。天気予報を更新しますか？。");
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int which) {
					// Unlike the update button, this refresh runs directly in the click handler.
					// The screen rebuild and the result toast follow only after doRefresh returns.
					RefreshWeather refreshWeather = RefreshWeather.getInstance(myContext);
					String result = refreshWeather.doRefresh(true, Main.class.toString());
					updateContent();
					Toast.makeText(myContext, result, Toast.LENGTH_LONG).show();
    	        }
			});
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                //何もしない
	              }
	        });
	        AlertDialog updateDialog = builder.create();
			updateDialog.setCancelable(true);
			return updateDialog;
		case 1:
			// Declared final because the close button's listener dismisses this same dialog
			// instance.
			final Dialog dlg = new Dialog(this);
			dlg.setContentView(R.layout.original_help_dlg);
			dlg.setTitle("デザイン設定ヘルプ");
			// 閉じる
			dlg.findViewById(R.id.original_help_close_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
			// お問い合わせ
			dlg.findViewById(R.id.original_help_contact_btn)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							accessFacebook();
						}
					});
			// ウィジェットチュートリアルへ
			dlg.findViewById(R.id.original_help_widget_tutorial_btn)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ウィジェット追加のチュートリアル動画を開く
							Uri youtubeUri;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								youtubeUri = Uri.parse("http://video.example/widget_tutorial_ics");
							}else{
								youtubeUri = Uri.parse("http://video.example/widget_tutorial");
							}
							Intent videoIntent = new Intent(Intent.ACTION_VIEW);
							videoIntent.setData(youtubeUri);
							startActivity(videoIntent);

						}

					});
			// デザインチュートリアルへ
			dlg.findViewById(R.id.original_help_design_tutorial_btn)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// デザインチュートリアル動画を開く
							Intent videoIntent = new Intent(
									Intent.ACTION_VIEW);
							videoIntent.setData(Uri
									.parse("http://video.example/design_tutorial"));
							startActivity(videoIntent);
						}

					});

			return dlg;
		case 2:
			// Indeterminate, since the refresh reports no progress. It is shown in onPreExecute
			// and dismissed in onPostExecute.
			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getResources().getText(R.string.data_loading));
			loadingDialog.setIndeterminate(true);
			return loadingDialog;
		default:
			break;
		}
		// Ids other than 0–2 fall through to the Activity default.
		return super.onCreateDialog(id);
	}	
	/**
	 * Runs RefreshWeather.doRefresh on a background thread. The loading dialog is shown before and
	 * dismissed after on the UI thread, and the returned string is shown to the user as a toast.
	 */
	private class UpdateTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// dismissDialog throws if dialog 2 is not currently managed, for example after the
				// activity was recreated. Catching it lets the screen rebuild and toast still
				// happen.
				dismissDialog(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WidgetInfo_main widgetinfo = new WidgetInfo_main(Main.this, 0, 0);
			List<DateBean> dateList = new ArrayList<DateBean>();
			for (int i = 0; i <8; i++){
		        DateBean dateBean = new DateBean();
				dateBean.addDay(widgetinfo.getOffset()+i);
		        dateList.add(dateBean);
			}
			// Re-reads the database and rebuilds all tiles, so the refreshed forecasts appear on
			// screen.
			updateContent();
			Toast.makeText(myContext, result, Toast.LENGTH_LONG).show();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(2);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(Object... params) {
			// Runs off the UI thread and is the only background work in the task. Its string
			// result becomes onPostExecute's toast text.
			RefreshWeather refreshWeather = RefreshWeather.getInstance(myContext);
			return refreshWeather.doRefresh(true, Main.class.toString());
		}
	}	
}
