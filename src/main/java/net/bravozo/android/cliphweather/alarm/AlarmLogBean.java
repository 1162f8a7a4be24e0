/*
 * Holds one alarm log row: a date integer, a text key, the entry kind, an action label, who set it
 * and a schedule string. Rows read back from the database are filled through the no-argument
 * constructor and the setters, while new entries are built from DateBean values, which set the
 * date and the suffixed key in one step.
 */
package net.bravozo.android.cliphweather.alarm;

import net.bravozo.android.cliphweather.util.DateBean;

public class AlarmLogBean {
	private int date;
	/**
	 * Primary key of the alarmlog table. The DateBean constructors build it from a timestamp plus
	 * " 1" or " 2"; the other paths store it exactly as given.
	 */
	private String timestamp;
	private String start_set;
	private String action;
	private String setby;
	private String scedule;	
	
	public AlarmLogBean(int date, String timestamp, String start_set,
			String action, String setby, String scedule) {
		super();
		this.date = date;
		this.timestamp = timestamp;
		this.start_set = start_set;
		this.action = action;
		this.setby = setby;
		this.scedule = scedule;
	}

	/**
	 * The schedule is stored as the timestamp string of unixScedule, so unixScedule must not be
	 * null.
	 */
	public AlarmLogBean(DateBean unix, String start_set, String action,
			String setby, DateBean unixScedule) {
		super();
		this.date = unix.getDateInt();
		// start_set must not be null. "start" (any case) gets " 1" and anything else gets " 2", so
		// a start entry and a set entry made in the same millisecond get different primary keys.
		String startStr= start_set.equalsIgnoreCase("start")? " 1" : " 2" ;		
		this.timestamp = unix.getTimeStamp() + startStr;
		this.start_set = start_set;
		this.action = action;
		this.setby = setby;
		this.scedule = unixScedule.getTimeStamp();
	}

	/**
	 * Works like the DateBean constructor above, except that the schedule string is stored exactly
	 * as passed.
	 */
	public AlarmLogBean(DateBean unix, String start_set, String action,
			String setby, String scedule) {
		super();
		this.date = unix.getDateInt();
		String startStr= start_set.equalsIgnoreCase("start")? " 1" : " 2" ;		
		this.timestamp = unix.getTimeStamp() + startStr;
		this.start_set = start_set;
		this.action = action;
		this.setby = setby;
		this.scedule = scedule;
	}

	/**
	 * Used by AlarmLogDao.findAll, which then fills every field through the setters.
	 */
	public AlarmLogBean() {
		this.date = 0;
		this.timestamp = null;
		this.start_set = null;
		this.action = null;
		this.setby = null;
		this.scedule = null;
	}

	public int getDate() {
		return date;
	}
	public String getTS() {
		return timestamp;
	}
	public String getStartSet() {
		return start_set;
	}
	public String getAction() {
		return action;
	}
	public String getSetBy() {
		return setby;
	}
	public String getScedule() {
		return scedule;
	}
	
	public void setDate(int date) {
		this.date =  date;
	}
	public void setTS(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setStartSet(String start_set) {
		this.start_set = start_set;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setSetBy(String setby) {
		this.setby = setby;
	}
	public void setScedule(String scedule) {
		this.scedule = scedule;
	}

}
