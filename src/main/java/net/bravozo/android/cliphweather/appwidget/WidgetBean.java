/*
 * Holds one widget's saved settings as a mutable value object: widget id, location names and ids,
 * background name, size, orientation, design id, type code and display name. WidgetDao copies each
 * field into a column of the widget table on insert and update. When reading rows it fills a fresh
 * instance through the setters, so each field here must keep a matching column and cursor index
 * there.
 */
package net.bravozo.android.cliphweather.appwidget;

public class WidgetBean {

	/** ウィジェットID **/
	private int	 widgetid;

	/** 都道府県 **/
	private String	pref;

	/** 都道府県ID **/
	private String	pref_id;

	/** 地点 **/
	private String	area;

	/** 地点ID **/
	private String	area_id;

	/** 背景 **/
	private String	bg_name;

	/** サイズ **/
	private int	 widget_size;

	/** 表示方向 **/
	private String	orientation;

	/** デザインID **/
	private int design_id;

	/** widget type code **/
	private String widgetType_cd;

	/** widget name **/
	private String widget_name;


	/**
	 * コンストラクタ
	 */
	public WidgetBean() {
		// Every reference field starts null and every number 0. widgetType_cd is not assigned here
		// and so also stays null. WidgetDao.findAll and findRecord use this constructor and then
		// set all eleven fields from the cursor.
		widgetid		= 0;
		pref			= null;
		pref_id			= null;
		area			= null;
		area_id			= null;
		bg_name			= null;
		widget_size		= 0;
		orientation		= null;
		design_id		= 0;
		setWidget_name(null);
	}

	/**
	 * Takes all eleven values in the same order as the widget table's columns, with nothing
	 * checked or defaulted.
	 */
	public WidgetBean(int widgetid, String pref, String pref_id,
			String area, String area_id, String bg_name, int widget_size,
			String orientation, int design_id,String widgetType_cd,String widget_name) {
		this.widgetid		= widgetid;
		this.pref			= pref;
		this.pref_id		= pref_id;
		this.area			= area;
		this.area_id		= area_id;
		this.bg_name		= bg_name;
		this.widget_size	= widget_size;
		this.orientation	= orientation;
		this.design_id		= design_id;
		this.widgetType_cd  = widgetType_cd;
		this.setWidget_name(widget_name);
	}

	/**
	 * Builds a record with no location, no background and design id 0. The name is derived from
	 * the id, so widget id 42 gets the name "widgetid:42".
	 */
	public WidgetBean(int widgetid, int widget_size,
			String orientation,String widgetType_cd) {
		this.widgetid		= widgetid;
		this.pref			= null;
		this.pref_id		= null;
		this.area			= null;
		this.area_id		= null;
		this.bg_name		= null;
		this.widget_size	= widget_size;
		this.orientation	= orientation;
		this.design_id		= 0;
		this.widgetType_cd  = widgetType_cd;
		this.setWidget_name("widgetid:"+ widgetid);
	}

	/**
	 * ウィジェットIDを取得する。
	 * @return ウィジェットID
	 */
	public int getwidgetid() {
		return this.widgetid;
	}

	/**
	 * 都道府県を取得する。
	 * @return 都道府県
	 */
	public String getpref() {
		return this.pref;
	}

	/**
	 * 都道府県IDを取得する。
	 * @return 都道府県ID
	 */
	public String getprefid() {
		return this.pref_id;
	}

	/**
	 * 地点を取得する。
	 * @return 地点
	 */
	public String getarea() {
		return this.area;
	}

	/**
	 * 地点IDを取得する。
	 * @return 地点ID
	 */
	public String getareaid() {
		return this.area_id;
	}

	/**
	 * 背景を取得する。
	 * @return 背景
	 */
	public String getbgname() {
		return this.bg_name;
	}

	/**
	 * サイズを取得する。
	 * @return サイズ
	 */
	public int getwidgetsize() {
		return this.widget_size;
	}

	/**
	 * 表示方向を取得する
	 * @return 表示方向
	 */
	public String getorientation() {
		return this.orientation;
	}

	public int getDesignId(){
		return this.design_id;
	}

	/**
	 * Changing the id after insert does not move the stored row: WidgetDao.update finds its row by
	 * whatever id the bean holds at call time.
	 */
	public void setwidgetid(int widgetid) {
		this.widgetid =  widgetid ;
	}

	public void setpref(String pref) {
		this.pref = pref;
	}

	public void setprefid(String pref_id) {
		this.pref_id = pref_id;
	}

	public void setarea(String area) {
		this.area =  area ;
	}

	public void setareaid( String area_id) {
		this.area_id =  area_id ;
	}

	public void setbgname( String bg_name) {
		this.bg_name =  bg_name ;
	}

	public void setwidgetsize( int widget_size) {
		this.widget_size =  widget_size ;
	}

	public void setorientation( String orientation) {
		this.orientation =   orientation ;
	}

	public void setDesignId(int design_id){
		this. design_id = design_id;
	}
	public void setWidgetType_cd(String widgetType_cd){
		this.widgetType_cd = widgetType_cd;
	}

	public String getWidgetType_cd(){
		return this.widgetType_cd ;
	}

	/**
	 * widgetNameを設定します。
	 * @param widgetName widgetName
	 */
	public void setWidget_name(String widgetName) {
		this.widget_name = widgetName;
	}

	/**
	 * widgetNameを取得します。
	 * @return widgetName
	 */
	public String getWidget_name() {
		return widget_name;
	}
}
