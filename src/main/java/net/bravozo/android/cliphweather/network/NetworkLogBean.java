/*
 * Holds one network log row, with one field per column of the networklog table. The timestamp
 * field stands for the cal key column. Rows are built in one of two ways: from a DateBean plus
 * request details before insertion, or empty through the no-argument constructor and then filled
 * by setters when read back.
 */
package net.bravozo.android.cliphweather.network;

import net.bravozo.android.cliphweather.util.DateBean;

/* データベース上の各フィールドと対応させている*/
public class NetworkLogBean {
	private int date;
	private String timestamp;		// timestamp = cal
	private String URL;
	private String result;
	private String trigger;
	private String message;

	public NetworkLogBean(int date, String timestamp, String URL, String result, String trigger, String message) {
		super();
		this.date = date;
		this.timestamp = timestamp;
		this.URL = URL;
		this.result = result;
		this.trigger = trigger;
		this.message = message;
	}

	/**
	 * Both the date and the timestamp fields are taken from the given DateBean, so a null DateBean
	 * throws NullPointerException here.
	 */
	public NetworkLogBean(DateBean dBean, String URL, String result, String trigger, String message) {
		this.date = dBean.getDateInt();
		this.timestamp = dBean.getTimeStamp();
		this.URL = URL;
		this.result = result;
		this.trigger = trigger;
		this.message = message;
	}
	
	/**
	 * Every field starts at 0 or null. findAll builds each row this way and then sets every field
	 * from the cursor.
	 */
	public NetworkLogBean() {
		super();
		this.date = 0;
		this.timestamp = null;
		this.URL = null;
		this.result = null;
		this.trigger = null;
		this.message = null;
	}

	public int getDate() {
		return date;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getURL() {
		return URL;
	}

	public String getResult() {
		return result;
	}

	public String getTrigger() {
		return trigger;
	}

	public String getMessage() {
		return message;
	}


	public void setDate(int date) {
		this.date = date;
	}

	public void setTimestamp(String cal) {
		this.timestamp = cal;
	}

	public void setURL(String url) {
		URL = url;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
