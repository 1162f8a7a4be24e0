/*
 * Describes the main widget type "main" by passing fixed constants to the WidgetInfo constructor;
 * its day count, 8, differs from its size, 4.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;

/**
 * CliphWeather main widget class
 */
public class WidgetInfo_main extends WidgetInfo{
	public static final String WIDGETTYPE = "main";
	/**
	 * WidgetManager.registerMainWidget stores this value as the size of the record with id 9999,
	 * and sendUpdateWidgetIntent skips that record when it groups widgets by size.
	 */
	public static final int WIDGETSIZE = 4;
	public static final String ORIENTATION = "p";
	public static final boolean FORECAST_SCALE = true;
	public static final int DAYSIZE = 8;

	
	
	public static final int HEIGHT = 79;
    public static final int WIDTH = 316;
	
	
	public WidgetInfo_main(final Context con, final int widgetid,
			final int offset){
		super(con,widgetid,WIDGETTYPE, 
				DAYSIZE,//showDayCount
				WIDGETSIZE,//widgetSize
				ORIENTATION, //orientation
				FORECAST_SCALE,//forecastScale
				offset,//forecastOffset 
				1,//original_img_index
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT,WIDTH
				);
	}
	

	
	/**
	 * widget id 0 and offset 0
	 * @param con
	 */
	public WidgetInfo_main(final Context con){
		super(con,0,WIDGETTYPE, DAYSIZE, WIDGETSIZE, ORIENTATION, 
				FORECAST_SCALE,
				0,
				1,
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION, 
				HEIGHT, WIDTH, 
				HEIGHT,WIDTH
				);
		
	}
	
	
	// define action

	public static final String PLUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.PLUS_OFFSET_MAIN";
	/**
	 * Passed to the superclass together with PLUS_OFFSET_ACTION; each widget type shown uses its
	 * own suffix, here MAIN.
	 */
	public static final String MINUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.MINUS_OFFSET_MAIN";		
	
	

}
