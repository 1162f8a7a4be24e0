/*
 * Holds one forecast row for one area and one date. It is the result of parsing a downloaded
 * forecast and also the shape of a row read from or written to the weather table. The getters for
 * f, f0612, f1218, f1824, max and min turn null into "--". The DAO's update treats "--" as no
 * value, so a bean with those fields unset never overwrites stored values on update.
 */
package net.bravozo.android.cliphweather.weather;

public class WeatherBean {
	private String weatherid = null;
	private String areaid = null;
	private String prefecture = null;
	private String area;
	private String f = null;
	private String f0612 = null;
	private String f1218 = null;
	private String f1824 = null;
	private String max = null;
	private String min = null;
	/**
	 * Integer date, 0 until set; the parser fills it from the day element, and it feeds both the
	 * weather id and the deletion of old rows.
	 */
	private int date = 0;
	private String picture = null;
	private String lpicture = null;
	public WeatherBean() {
	}
	public WeatherBean(String wid, String aid, String pref, String area, int date, String pic ,String lpic, String f,
			String f0612, String f1218, String f1824,
			String max, String min) {
		this.weatherid = wid;
		this.areaid = aid;
		this.prefecture = pref;
		this.area = area;
		this.date = date;
		this.picture = pic;
		this.lpicture = lpic;
		this.f = f;
		this.f0612 = f0612;
		this.f1218 = f1218;
		this.f1824 = f1824;
		this.max = max;
		this.min = min;
		
	}
	
	public String getwid() {
		return weatherid;
	}

	public String getaid() {
		return areaid;
	}

	public String getpref() {
		return prefecture;
	}
	
	public String getarea() {
		return area;
	}

	/**
	 * Returns "--" instead of null; because insert writes through these getters, a null here is
	 * stored as the text "--" rather than SQL NULL.
	 */
	public String getf() {
		return (f == null ? "--" : f);
	}

	public String getf0612() {
		return (f0612 == null ? "--" : f0612);
	}

	public String getf1218() {
		return (f1218 == null ? "--" : f1218);
	}

	public String getf1824() {
		return (f1824 == null ? "--" : f1824);
	}

	public String getmax() {
		return (max == null ? "--" : max);
	}

	public String getmin() {
		return (min == null ? "--" : min);
	}

	public int getdate() {
		return date;
	}

	public String getpic() {
		return picture;
	}

	public void setwid(String wid) {
		this.weatherid = wid;
	}

	public void setaid(String aid) {
		this.areaid = aid;
	}
	
	public void setpref(String pref) {
		this.prefecture = pref;
	}
	
    public void setarea(String area) {
    	this.area = area;
    }

	public void setf(String f) {
		this.f = f;
	}

	public void setf0612(String f0612) {
		this.f0612 = f0612;
	}

	public void setf1218(String f1218) {
		this.f1218 = f1218;
	}

	public void setf1824(String f1824) {
		this.f1824 = f1824;
	}

	public void setmax(String max) {
		this.max = max;
	}

	public void setmin(String min) {
		this.min = min;
	}

	public void setdate(int date) {
		this.date = date;
	}

	public void setpic(String pic) {
		this.picture = pic;
	}
	public void setLpic(String lpic) {
		this.lpicture = lpic;
	}
	public String getLpic() {
		return this.lpicture;
	}
}
