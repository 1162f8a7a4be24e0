/*
 * Describes one widget's display for drawing: its id, type code, day count, size, orientation,
 * scale flag, offset values, offset action strings, two pairs of height and width, and Android
 * resource ids. The constructor stores every argument through its setter. It then looks up layout
 * and drawable ids by name, appending the type code to fixed name bases, so one class covers every
 * widget type whose resources follow that naming. The other resource ids start at 0 (the touch ids
 * at -1) and keep that value until a setter is called. The class is abstract, so only a subclass
 * can be instantiated.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;
import android.content.res.Resources;

/**
 * ウィジットの抽象クラス
 *
 */
public abstract class WidgetInfo {

	/**
	 * ウィジットの情報
	 */
	private static final String ID_WIDGET_LAYOUT = "widget_layout";
	/**
	 * Base names for views, layouts and drawables. The constructor combines four of them with the
	 * type code, giving names such as widget_layout_ followed by the code.
	 */
	private static final String ID_DATE = "date";
	private static final String ID_IMAGE = "image";
	private static final String ID_MIN = "min";
	private static final String ID_MAX = "max";
	private static final String ID_BG_BLACK = "bg_black";
	private static final String ID_BG_GRAY = "bg_gray";
	private static final String ID_BG_CLEAR = "bg_clear";
	private static final String ID_BG_IMAGEVIEW = "bglayout";
	private static final String ID_CENTER = "center";
	private static final String ID_CENTER_TOP = "center_top";
	private static final String ID_CENTER_BOTTOM = "center_bottom";
	private static final String ID_LEFT = "left";
	private static final String ID_RIGHT = "right";
	private static final String ID_RIGHT_ALLOW = "rightarrow";
	private static final String ID_LEFT_ALLOW = "leftarrow";
	private static final String ID_BG_LIGHTGRAY = "bg_lightgray";
	private static final String ID_DAY_PARTS_LAYOUT = "widget_day_parts";
	private static final String ID_DAY = "day";
	private static final String ID_DATE_TOP_MARGIN = "date_top_margin";
	private static final String ID_IMAGE_TOP_MARGIN = "image_top_margin";
	private static final String ID_IMAGE_BOTTOM_MARGIN = "image_bottom_margin";
	private static final String ID_FORECAST_BOTTOM_MARGIN = "forecast_bottom_margin";
	private static final String ID_LAST_UPDATE_ON_WIDGET = "last_update_on_widget";

	/**
	 * ウィジットのリソースID
	 */
	private int id_widget_layout;
	/**
	 * The constructor never looks up the background resource ids, so they hold 0 until the
	 * matching setter is called.
	 */
	private int id_bg_black;
	private int id_bg_gray ;
	private int id_bg_clear;
	private int id_bg_lightgray;
	private int id_bg_imageview;
	private static final String ID_FORECAST_MIN = "forecast_min";
	private static final String ID_FORECAST = "forecast";
	private int id_right_allow;
	private int id_left_allow;
	private int id_widget_day_parts;
	private static final String ID_WIDGET_ID = "widget_id";
	//タッチ領域IDの定義
	public static final String ID_NODATA_LINEAR = "nodata_linear";
	private static final String ID_INFO_AREA = "info_area";
	private static final String ID_PREFAREA = "prefarea";
    private static final String ID_MASTERLAYOUT = "masterlayout";
    private static final String ID_ALLOW_LAYOUT = "allow_layout";
    public static final String ID_UPDATE_BTN = "widget_UpdateBtn";
    public static final String ID_SETTING_BTN = "widget_SettingBtn";

	/**
	 * Both start at -1 rather than 0, so a value of -1 shows that no setter has stored an id yet.
	 */
	private int id_touch_center_small = -1;
	private int id_touch_center_big = -1;

	//定義パッケージ
	private static final String PACKAGENAME = "net.bravozo.android.cliphweather";

	/**
	 * The context passed to the constructor is held for the life of this object and is returned by
	 * getContext.
	 */
	private Context context;

	/**
	 * コンストラクタ
	 */
	public WidgetInfo(Context context , int widgetid,String WidgetType_cd,int daysize,int widgetsize,String orientation,boolean forecastScale,int offset,int original_img_index,String PlusOffsetAction,String MinusOffsetAction,int height,int width,int height_360,int width_360){
		// Stored first, then used at once to get the Resources object for the lookups below.
		setContext(context);
		Resources rs = context.getResources();
		//各変数に値をセットします。
		setWidgetType_cd(WidgetType_cd);//ウィジェット種類コードです。
		setDaySize(daysize);//日数です。
		setWidgetsize(widgetsize);//ウィジェットサイズです。
		setWidgetid(widgetid);//IDです。
		setOrientation(orientation);//表示方向を指定します。
		setForecastScale(forecastScale);//2時間毎スケールの有無を設定します。
		setOffset(offset);//画像を切り出す左上の位置を指定します。
		setOriginal_img_index(original_img_index);//画像の元となるインデックスを指定します。
		setPlusOffsetAction(PlusOffsetAction);//オフセットをインクリメント（負のインデックスも可）するアクションです。
		setMinusOffsetAction(MinusOffsetAction);//オフセットをデクリメント（負のインデックスも可）するアクションです。
		// Height and width are stored exactly as passed; no units or limits are applied here.
		setHeight(height);//ウィジェットの高さです。
		setWidth(width);//ウィジェットの幅です。
		setHeight_360(height_360);
		setWidth_360(width_360);

		//ウィジェット種類コードを付けたリソース名からリソースIDを取得してセットします。
		//矢印
		setId_right_allow(rs.getIdentifier(ID_RIGHT_ALLOW+"_"+widgetType_cd, "drawable", PACKAGENAME));
		setId_left_allow(rs.getIdentifier(ID_LEFT_ALLOW+"_"+widgetType_cd, "drawable", PACKAGENAME));
		//ウィジェットレイアウトです。
		id_widget_layout = rs.getIdentifier(ID_WIDGET_LAYOUT+"_"+widgetType_cd, "layout", PACKAGENAME);
		//グラフの部分のレイアウトです。
		id_widget_day_parts = rs.getIdentifier(ID_DAY_PARTS_LAYOUT+"_"+widgetType_cd, "layout", PACKAGENAME);

	}

	/**
	 * @return daySize
	 */
	public int getDaySize() {
		// The day count is stored as given; nothing here checks it against the number of day parts
		// in the layout.
		return daySize;
	}

	/**
	 * @param daySize 設定する daySize
	 */
	public void setDaySize(int daySize) {
		this.daySize = daySize;
	}

	/**
	 * ウィジットの表示日数
	 */
	private int daySize;

	/**
	 * ウィジットのタイプ
	 */
	private String widgetType_cd;

	/**
	 * ウィジットのサイズ
	 */
	private int widgetsize;

	/**
	 * ウィジットの表示方向
	 */
	private String orientation;

	/**
	 * ウィジットのid
	 */
	private int widgetid;

	/**
	 * X軸の2時間毎の表示箇所
	 */
	private boolean forecastScale;

	/**
	 * どの位置から縦線を表示させるか決めるオフセット
	 */
	private int offset;

	/**
	 * オフセットを調整するための画像の元となるインデックス
	 */
	private int original_img_index;

	/**
	 * ウィジェットの高さです。
	 */
	private int height;

	/**
	 * ウィジェットの幅です。
	 */
	private int width;

	/**
	 * ウィジェットの高さです。（全国版FV用）
	 */
	private int height_360;

	/**
	 * ウィジェットの幅です。（全国版FV用）
	 */
	private int width_360;

	/**
	 * プラスのオフセットアクション
	 */
	private String PlusOffsetAction;

	/**
	 * マイナスのオフセットアクション
	 */
	private String MinusOffsetAction;

	/**
	 * @return widgetsize
	 */
	public int getWidgetsize() {
		return widgetsize;
	}

	/**
	 * @param widgetsize 設定する widgetsize
	 */
	public void setWidgetsize(int widgetsize) {
		this.widgetsize = widgetsize;
	}

	/**
	 * @return orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation 設定する orientation
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @param widgetid 設定する widgetid
	 */
	public void setWidgetid(int widgetid) {
		// The id is not checked or tied to any stored WidgetBean; it is only kept for callers.
		this.widgetid = widgetid;
	}

	/**
	 * @return widgetid
	 */
	public int getWidgetid() {
		return widgetid;
	}

	/**
	 * @param widgetType_cd 設定する widgetType_cd
	 */
	public void setWidgetType_cd(String widgetType_cd) {
		this.widgetType_cd = widgetType_cd;
	}

	/**
	 * @return widgetType_cd
	 */
	public String getWidgetType_cd() {
		return widgetType_cd;
	}

	/**
	 * @param id_widget_layout 設定する id_widget_layout
	 */
	public void setId_widget_layout(int id_widget_layout) {
		this.id_widget_layout = id_widget_layout;
	}

	/**
	 * @return id_widget_layout
	 */
	public int getId_widget_layout() {
		// Returns the id resolved in the constructor, unless a setter has replaced it. It is 0 if
		// no layout named widget_layout_ plus the type code exists.
		return id_widget_layout;
	}

	/**
	 * @param id_bg_black 設定する id_bg_black
	 */
	public void setId_bg_black(int id_bg_black) {
		this.id_bg_black = id_bg_black;
	}

	/**
	 * @return id_bg_black
	 */
	public int getId_bg_black() {
		return id_bg_black;
	}

	/**
	 * @return id_bg_gray
	 */
	public int getId_bg_gray() {
		return id_bg_gray;
	}

	/**
	 * @param idBgGray 設定する id_bg_gray
	 */
	public void setId_bg_gray(int idBgGray) {
		this.id_bg_gray = idBgGray;
	}
	/**
	 * @return id_bg_lightgray
	 */
	public int getId_bg_lightgray() {
		return id_bg_lightgray;
	}

	/**
	 * @param idBgLightgray 設定する id_bg_lightgray
	 */
	public void setId_bg_lightgray(int idBgLightgray) {
		this.id_bg_lightgray = idBgLightgray;
	}
	/**
	 * @return id_bg_clear
	 */
	public int getId_bg_clear() {
		return id_bg_clear;
	}

	/**
	 * @param idBgClear 設定する id_bg_clear
	 */
	public void setId_bg_clear(int idBgClear) {
		this.id_bg_clear = idBgClear;
	}

	/**
	 * @param id_bg_imageview 設定する id_bg_imageview
	 */
	public void setId_bg_imageview(int id_bg_imageview) {
		this.id_bg_imageview = id_bg_imageview;
	}

	/**
	 * @return id_bg_imageview
	 */
	public int getId_bg_imageview() {
		return id_bg_imageview;
	}

	/**
	 * @param forecastScale 設定する forecastScale
	 */
	public void setForecastScale(boolean forecastScale) {
		this.forecastScale = forecastScale;
	}

	/**
	 * @return forecastScale
	 */
	public boolean isForecastScale() {
		return forecastScale;
	}

	/**
	 * @param id_touch_center_small 設定する id_touch_center_small
	 */
	public void setId_touch_center_small(int id_touch_center_small) {
		// Overwrites the -1 start value; the getters return whatever was last stored, with no
		// check.
		this.id_touch_center_small = id_touch_center_small;
	}

	/**
	 * @return id_touch_center_small
	 */
	public int getId_touch_center_small() {
		return id_touch_center_small;
	}

	/**
	 * @param id_touch_center_big 設定する id_touch_center_big
	 */
	public void setId_touch_center_big(int id_touch_center_big) {
		this.id_touch_center_big = id_touch_center_big;
	}

	/**
	 * @return id_touch_center_big
	 */
	public int getId_touch_center_big() {
		return id_touch_center_big;
	}

	/**
	 * @param offset 設定する offset
	 */
	public void setOffset(int offset) {
		// The offset is stored as given: no range check against the image or the day count is made
		// here.
		this.offset = offset;
	}

	/**
	 * @return offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param original_img_index 設定する original_img_index
	 */
	public void setOriginal_img_index(int original_img_index) {
		this.original_img_index = original_img_index;
	}

	/**
	 * @return original_img_index
	 */
	public int getOriginal_img_index() {
		return original_img_index;
	}

	/**
	 * @param height 設定する height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param width 設定する width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param plusOffsetAction 設定する plusOffsetAction
	 */
	public void setPlusOffsetAction(String plusOffsetAction) {
		// The parameter and field names differ only in the case of the first letter, so the
		// assignment needs no this prefix.
		PlusOffsetAction = plusOffsetAction;
	}

	/**
	 * @return plusOffsetAction
	 */
	public String getPlusOffsetAction() {
		return PlusOffsetAction;
	}

	/**
	 * @param minusOffsetAction 設定する minusOffsetAction
	 */
	public void setMinusOffsetAction(String minusOffsetAction) {
		MinusOffsetAction = minusOffsetAction;
	}

	/**
	 * @return minusOffsetAction
	 */
	public String getMinusOffsetAction() {
		return MinusOffsetAction;
	}

	/**
	 * @param context 設定する context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return context
	 */
	public Context getContext() {
		// Returns the context from the constructor unless setContext replaced it. The resource ids
		// were already read through the first one.
		return context;
	}

	/**
	 * @return id_widget_day_parts
	 */
	public int getId_widget_day_parts() {
		// Same rule as the layout id: 0 when widget_day_parts_ plus the type code names no layout.
		return id_widget_day_parts;
	}

	/**
	 * @param id_widget_day_parts 設定する id_widget_day_parts
	 */
	public void setId_widget_day_parts(int id_widget_day_parts) {
		this.id_widget_day_parts = id_widget_day_parts;
	}

	/**
	 * @return the id_right_allow
	 */
	public int getId_right_allow() {
		return id_right_allow;
	}

	/**
	 * @param id_right_allow 設定する id_right_allow
	 */
	public void setId_right_allow(int id_right_allow) {
		this.id_right_allow = id_right_allow;
	}

	/**
	 * @return id_left_allow
	 */
	public int getId_left_allow() {
		// Resolved through the setter in the constructor from leftarrow_ plus the type code; 0
		// when no such drawable exists.
		return id_left_allow;
	}

	/**
	 * @param id_left_allow 設定する id_left_allow
	 */
	public void setId_left_allow(int id_left_allow) {
		this.id_left_allow = id_left_allow;
	}

	/**
	 * @return height_360
	 */
	public int getHeight_360() {
		// The _360 pair is kept apart from height and width. Both pairs come straight from the
		// constructor arguments with no conversion.
		return height_360;
	}

	/**
	 * @param height_360 設定する height_360
	 */
	public void setHeight_360(int height_360) {
		this.height_360 = height_360;
	}

	/**
	 * @return width_360
	 */
	public int getWidth_360() {
		return width_360;
	}

	/**
	 * @param width_360 設定する width_360
	 */
	public void setWidth_360(int width_360) {
		this.width_360 = width_360;
	}

}
