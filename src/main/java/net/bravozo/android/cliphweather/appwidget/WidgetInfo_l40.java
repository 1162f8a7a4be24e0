/*
 * Describes the widget type "l40" by passing fixed constants to the WidgetInfo constructor, then
 * looks up two touch-area view ids by name and stores them through setters. Both constructors pass
 * the same values except the widget id and the forecast offset, and both repeat the same id
 * lookup, so a change to one must be copied to the other. WidgetManager.refreshWidgetDb deletes
 * every stored record of type "l40" on each refresh.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class WidgetInfo_l40 extends WidgetInfo{
	private static final String WIDGETTYPE = "l40";
	private static final int WIDGETSIZE = 4;
	private static final String ORIENTATION = "l";
	private static final String PACKAGENAME = "net.bravozo.android.cliphweather";
	private static final boolean FORECAST_SCALE = true;

    
	
	/**
	 * Height and width are passed twice, once for each of the two size pairs the superclass
	 * constructor takes, so both pairs are 72 by 294 here.
	 */
	public static final int HEIGHT = 72;
    public static final int WIDTH = 294;
	
	
    
    
	/**
	 * The day count reuses WIDGETSIZE, so this layout is built with 4 days.
	 */
	public WidgetInfo_l40(final Context con, final int widgetid,
			final int offset){
		// original_img_index is 4 here, while main and p40 use 1, p20 uses 2 and p10 uses 3.
		super(con,widgetid,WIDGETTYPE, 
				WIDGETSIZE,//showDayCount
				WIDGETSIZE,//widgetSize
				ORIENTATION, //orientation		
				FORECAST_SCALE,//forecastScale
				offset,//forecastOffset 
				4,//original_img_index
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT,WIDTH
				);
		
	
		final SharedPreferences preference = PreferenceManager
		.getDefaultSharedPreferences(con.getApplicationContext());
		final Resources rs = con.getResources();
		final Boolean info = preference.getBoolean("info", false);
		final Boolean viewWid = preference.getBoolean("viewWid", false);
		final Boolean view_update = preference.getBoolean("view_update", false);
		
	    // getIdentifier resolves the name under the fixed PACKAGENAME rather than the context's
	    // own package, and it returns 0 when no view id of that name exists, so renaming the id in
	    // the layout silently gives 0 here.
	    setId_touch_center_small(rs.getIdentifier(ID_TOUCH_CENTER_SMALL, "id", PACKAGENAME));
	    setId_touch_center_big(rs.getIdentifier(ID_TOUCH_CENTER_BIG, "id", PACKAGENAME));
	    
	}
	
	/**
	 * widget id 0 and offset 0
	 * @param con
	 */
	public WidgetInfo_l40(final Context con){
		super(con,0,WIDGETTYPE, 
				WIDGETSIZE, 
				WIDGETSIZE, ORIENTATION, 
				FORECAST_SCALE,
				0,
				4,
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION, 
				HEIGHT, WIDTH, 
				HEIGHT,WIDTH
				);
		
		final SharedPreferences preference = PreferenceManager
		.getDefaultSharedPreferences(con.getApplicationContext());
		final Resources rs = con.getResources();
		final Boolean info = preference.getBoolean("info", false);
		final Boolean viewWid = preference.getBoolean("viewWid", false);
		final Boolean view_update = preference.getBoolean("view_update", false);

	    setId_touch_center_small(rs.getIdentifier(ID_TOUCH_CENTER_SMALL, "id", PACKAGENAME));
	    setId_touch_center_big(rs.getIdentifier(ID_TOUCH_CENTER_BIG, "id", PACKAGENAME));
	}
	
	
	// define action
	public static final String PLUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.PLUS_OFFSET_L40";
	public static final String MINUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.MINUS_OFFSET_L40";		
	
	
// define ID for each field android:id="@+id/touch_center_small"(without @+id/)
	private static final String ID_TOUCH_CENTER_SMALL = "touch_center_small";
	/**
	 * These names are compile-time constants, so the constructors above can use them even though
	 * they are declared below.
	 */
	private static final String ID_TOUCH_CENTER_BIG = "touch_center_big";
	private static final String ID_CENTER_BOTTOM_B = "center_bottom_b";
	private static final String ID_CENTER_BOTTOM_S = "center_bottom_s";
	private static final String ID_CENTER_B = "center_b";
	private static final String ID_CENTER_S = "center_s";
	private static final String ID_CENTER_TOP_B = "center_top_b";
	private static final String ID_CENTER_TOP_S = "center_top_s";

}
