/*
 * Holds one calendar instant pinned to the Asia/Tokyo zone and turns it into the text and number
 * forms used by widgets, screens, logs and database keys. A constructor fixes the starting
 * instant, setDate, setTime and the add methods move it, and each getter formats the current value
 * with a fresh SimpleDateFormat set to the same zone. The output therefore shows Tokyo wall-clock
 * time whatever the device zone is. All methods read and change the single shared Calendar, so the
 * order of calls decides what later getters return.
 */
package net.bravozo.android.cliphweather.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateBean {
	
	private static final String TIMESTAMP_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
	private static final String DATEINT_FORMAT = "yyyyMMdd";
	private static final String LASTUPDATE_FORMAT = "MM/dd HH:mm";
	private static final String WIDGET_FORMAT = "M/d";
	private static final String MAIN_ACT_FORMAT = "M'月'd'日'";
	
	long currentTimeMillis;
	/**
	 * Every formatter below is given this same zone, so the Calendar fields and the formatted text
	 * always agree.
	 */
	TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
	Calendar cal = GregorianCalendar.getInstance(timezone);
	
	public DateBean(){
		currentTimeMillis = System.currentTimeMillis();
		cal.setTimeInMillis(currentTimeMillis);
	}
	
	public DateBean(long pTime){
		currentTimeMillis = pTime;
		cal.setTimeInMillis(currentTimeMillis);
	}
	
	/**
	 * Month is taken as 1-12 and shifted to Calendar's 0-based months, so month 1 becomes
	 * Calendar.JANUARY (0). clear() first resets milliseconds and the other fields, so the result
	 * ends in .000. The currentTimeMillis field is not changed here; getTimeMillis reads cal
	 * instead.
	 */
	public void setDate(int year, int month, int date, int hour,int min,int sec){
		cal.clear();
		
		cal.set(year, month-1, date, hour, min, sec);
	}
	

	public long getTimeMillis(){
		return cal.getTimeInMillis();
	}

	public String getTimeStamp(){
		SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);
		sdf.setTimeZone(timezone);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Returns the yyyyMMdd text as an eight-digit int, so comparing two results numerically gives
	 * the same order as the dates.
	 */
	public int getDateInt(){
		SimpleDateFormat sdf = new SimpleDateFormat(DATEINT_FORMAT);
		sdf.setTimeZone(timezone);
		return Integer.valueOf(sdf.format(cal.getTime())).intValue();
	}
	
	
	
	public String getLastUpdate(){
		SimpleDateFormat sdf = new SimpleDateFormat(LASTUPDATE_FORMAT);
		sdf.setTimeZone(timezone);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * If lang equals "en" (any letter case), a space and an English three-letter weekday are
	 * appended; any other value appends the Japanese weekday in parentheses. A null lang throws
	 * NullPointerException at the equalsIgnoreCase call.
	 */
	public String getDateForWidget(String lang){
		SimpleDateFormat sdf = new SimpleDateFormat(WIDGET_FORMAT);
		sdf.setTimeZone(timezone);
		StringBuffer str = new StringBuffer();
		str.append(sdf.format(cal.getTime()));
		if(lang.equalsIgnoreCase("en")){
			switch( cal.get(Calendar.DAY_OF_WEEK) ) {
				case Calendar.SUNDAY :
					str.append(" Sun"); break;
				case Calendar.MONDAY :
					str.append(" Mon"); break;
				case Calendar.TUESDAY :
					str.append(" Tue"); break;
				case Calendar.WEDNESDAY :
					str.append(" Wed"); break;
				case Calendar.THURSDAY :
					str.append(" Thu"); break;
				case Calendar.FRIDAY :
					str.append(" Fri"); break;
				case Calendar.SATURDAY :
					str.append(" Sat"); break;
			}
		}else{
			switch( cal.get(Calendar.DAY_OF_WEEK) ) {
				case Calendar.SUNDAY :
					str.append("(日)"); break;
				case Calendar.MONDAY :
					str.append("(月)"); break;
				case Calendar.TUESDAY :
					str.append("(火)"); break;
				case Calendar.WEDNESDAY :
					str.append("(水)"); break;
				case Calendar.THURSDAY :
					str.append("(木)"); break;
				case Calendar.FRIDAY :
					str.append("(金)"); break;
				case Calendar.SATURDAY :
					str.append("(土)"); break;
			}
		}
		return str.toString();
	}
	
	/**
	 * Uses the 24-hour field, so the value is 0-23.
	 */
	public int getHourOfDay(){
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public String getDateForMain(){
		SimpleDateFormat sdf = new SimpleDateFormat(MAIN_ACT_FORMAT);
		sdf.setTimeZone(timezone);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Calendar.add carries over month and year boundaries, so adding 1 to the last day of a month
	 * gives the first day of the next month.
	 */
	public void addDay(int pValue){
		cal.add(Calendar.DAY_OF_MONTH, pValue);
	}
	
	public void addHour(int pValue){
		cal.add(Calendar.HOUR_OF_DAY, pValue);
	}
	
	public void addMin(int pValue){
		cal.add(Calendar.MINUTE, pValue);
	}
	

	public int getDayOfWeek(){
		return cal.get(Calendar.DAY_OF_WEEK); 
	}

	/**
	 * Same yyyyMMdd text as getDateInt but kept as a String; RefreshWeather passes it to the
	 * weather DAO's deleteOld.
	 */
	public String getDateForDB(){
		SimpleDateFormat sdf = new SimpleDateFormat(DATEINT_FORMAT);
		sdf.setTimeZone(timezone);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Only the time-of-day fields change; the date and the milliseconds stay as they were.
	 */
	public void setTime(int pHour,int pMin,int pSec){
		cal.set(Calendar.HOUR_OF_DAY, pHour);
		cal.set(Calendar.MINUTE, pMin);
		cal.set(Calendar.SECOND, pSec);
	}
}
