/*
 * Describes the widget type "p40", of size 4 and showing five days, by passing fixed constants to
 * the WidgetInfo constructor.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;

public class WidgetInfo_p40 extends WidgetInfo{
	public static final String WIDGETTYPE = "p40";
	/**
	 * WidgetManager.registerNewWidget stores new p40 records with this value, and
	 * sendUpdateWidgetIntent sends size-4 portrait records the P40 action. Changing this value to
	 * 2 would move those widgets to the P20 broadcast.
	 */
	public static final int WIDGETSIZE = 4;
	public static final int DAYSIZE = 5;
	public static final String ORIENTATION = "p";
	public static final boolean FORECAST_SCALE = true;

	
	
	public static final int HEIGHT = 79;
    public static final int HEIGHT_360 = 79;
    public static final int WIDTH = 316;
    /**
     * Only p40 passes a different second width: its second pair is 79 by 350, while its first pair
     * is 79 by 316.
     */
    public static final int WIDTH_360 = 350;
	
	
	public WidgetInfo_p40(final Context con, final int widgetid,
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
				HEIGHT, WIDTH_360
				);
	}
	
	public WidgetInfo_p40(final Context con){
		super(con,0,WIDGETTYPE, 
				DAYSIZE, WIDGETSIZE, ORIENTATION, 
				FORECAST_SCALE,
				0,
				1,
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT, WIDTH_360
				);
	}
	

	
	
	// define action
	public static final String PLUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.PLUS_OFFSET_P40";
	public static final String MINUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.MINUS_OFFSET_P40";		
	

}
