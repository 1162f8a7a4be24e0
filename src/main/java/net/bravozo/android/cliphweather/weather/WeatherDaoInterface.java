/*
 * Contract for storing weather rows: insert, update, lookups by weather or area id, and deletes by
 * id, by age or of all rows.
 */
package net.bravozo.android.cliphweather.weather;

import java.util.List;

public interface WeatherDaoInterface {
	public long insert(WeatherBean w);
	public int update(WeatherBean w);
	public List<WeatherBean> findAll();
	public WeatherBean findRecord(String wid);
	public int countRecord(String aid);
	public int deleteRecord(String wid);
	public int deleteOld(String date);
	public int deleteAll();
}
