/*
 * Describes the widget type "p10", of size 1 and showing one day, by passing fixed constants to
 * the WidgetInfo constructor.
 */
package net.bravozo.android.cliphweather.appwidget;

import android.content.Context;

public class WidgetInfo_p10 extends WidgetInfo{
	private static final String WIDGETTYPE = "p10";
	/**
	 * WidgetManager.registerNewWidget stores p10 records with a literal size 1, not with this
	 * private field. sendUpdateWidgetIntent then sends size-1 records the P10 action, so this
	 * value and that literal are kept equal by hand.
	 */
	private static final int WIDGETSIZE = 1;
	private static final int DAYSIZE = 1;
	private static final String ORIENTATION = "p";
	private static final boolean FORECAST_SCALE = true;

	

	
	
	public static final int HEIGHT = 78;
    /**
     * The _360 values equal HEIGHT and WIDTH, so passing HEIGHT and WIDTH as the second pair gives
     * the same 78 by 78.
     */
    public static final int HEIGHT_360 = 78;
    public static final int WIDTH = 78;
    public static final int WIDTH_360 = 78;
	
	
	public WidgetInfo_p10(final Context con, final int widgetid,
			final int offset){
		// original_img_index is 3 for this type.
		super(con,widgetid,WIDGETTYPE, 
				DAYSIZE,//showDayCount
				WIDGETSIZE,//widgetSize
				ORIENTATION, //orientation
				FORECAST_SCALE,//forecastScale
				offset,//forecastOffset 
				3,//original_img_index
				PLUS_OFFSET_ACTION,
				MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT, WIDTH
				);
	}
	
	public WidgetInfo_p10(final Context con){
		super(con,0,WIDGETTYPE, DAYSIZE, WIDGETSIZE, ORIENTATION, FORECAST_SCALE,
				0,
				3,PLUS_OFFSET_ACTION,MINUS_OFFSET_ACTION,
				HEIGHT, WIDTH,
				HEIGHT, WIDTH
				);
	}
	

	
	
	// define action
	public static final String PLUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.PLUS_OFFSET_P10";
	public static final String MINUS_OFFSET_ACTION = "net.bravozo.android.cliphweather.MINUS_OFFSET_P10";		
	

}
