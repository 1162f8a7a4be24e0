/*
 * Describes the widget type "p20", of size 2 and showing two days, by passing fixed constants to
 * the WidgetInfo constructor. Unlike the other types shown, it sets the forecast scale flag to
 * false.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;

public class WidgetInfo_p20 extends WidgetInfo{
	private static final String WIDGETTYPE = "p20";
	/**
	 * WidgetManager stores p20 records with a literal size 2, not with this private field, and it
	 * routes size-2 records to the P20 update action.
	 */
	private static final int WIDGETSIZE = 2;
	private static final int DAYSIZE = 2;
	private static final String ORIENTATION = "p";
	private static final boolean FORECAST_SCALE = false;

	

	
	
	public static final int HEIGHT = 79;
    /**
     * The _360 values equal HEIGHT and WIDTH, so the second pair passed below is also 79 by 168.
     */
    public static final int HEIGHT_360 = 79;
    public static final int WIDTH = 168;
    public static final int WIDTH_360 = 168;
	
	
	public WidgetInfo_p20(final Context con, final int widgetid,
			final int offset){
		// original_img_index is 2 for this type.
		super(con,widgetid,WIDGETTYPE, 
				DAYSIZE,//showDayCount
				WIDGETSIZE,//widgetSize
				ORIENTATION, //orientation
				FORECAST_SCALE,//forecastScale
				offset,//forecastOffset 
				2,//original_img_index
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT, WIDTH
				);
	}
	
	public WidgetInfo_p20(final Context con){
		super(con,0,WIDGETTYPE, DAYSIZE, WIDGETSIZE, ORIENTATION, FORECAST_SCALE,
				0,
				2,PLUS_OFFSET_ACTION,MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT, WIDTH
				);
	}
	

	
	
	// define action
	public static final String PLUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.PLUS_OFFSET_P20";
	public static final String MINUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.MINUS_OFFSET_P20";		
	

}
