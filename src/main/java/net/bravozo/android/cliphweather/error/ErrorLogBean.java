/*
 * Holds one row of the errorlog table. The full constructor takes every column as stored. The
 * DateBean constructor builds a new record, deriving the timestamp, date and file name from the
 * current DateBean. The no-argument constructor gives an empty bean that the DAO fills through
 * setters. getFilename refuses a null name, and getStackTraceFile turns the name into a path in
 * the app's private "error" directory.
 */
package net.bravozo.android.cliphweather.error;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.bravozo.android.cliphweather.util.DateBean;

public class ErrorLogBean {
	private int id;
	private String timestamp;
	private int date;
	private String errorName;
	private String errorCode;
	private int errorLevel;
	private boolean isStackTraced;
	private String description;
	private int ver;
	private String filename;

	/**
	 * Every column value, file name included, is taken as given, as when a stored row is rebuilt.
	 */
	public ErrorLogBean(int _id, String timestamp, int date, String error_name, String error_code, int error_level, boolean is_stack_traced, String description, int ver, String filename){
		this.id = _id;
		this.timestamp = timestamp;
		this.date = date;
		this.errorName = error_name;
		this.errorCode = error_code;
		this.errorLevel = error_level;
		this.isStackTraced = is_stack_traced;
		this.description = description;
		this.ver = ver;
		this.filename = filename;
		
	}


	public ErrorLogBean(int _id, DateBean currentDateBean, String error_name, String error_code, int error_level, boolean is_stack_traced, String description, int ver) {
		this.id = _id;
		this.timestamp = currentDateBean.getTimeStamp();
		this.date = currentDateBean.getDateInt();
		this.errorName = error_name;
		this.errorCode = error_code;
		this.errorLevel = error_level;
		this.isStackTraced = is_stack_traced;
		this.description = description;
		this.ver =ver;
		// The file name is the error code followed by getTimeMillis; for example, code "0000" and
		// 1234 give "00001234". A null error code gives a name starting with "null".
		this.filename = errorCode + currentDateBean.getTimeMillis();
	}

	public String getFilename() throws IOException {
		// A null name makes insert fail before any database work; the no-argument constructor
		// leaves it null until setFilename is called.
		if (filename == null) {
			throw new IOException("filename is null");
		}
		return filename;
	}



	public void setFilename(String filename) {
		this.filename = filename;
	}



	/**
	 * filename is not assigned here and keeps its default null.
	 */
	public ErrorLogBean() {
		this.id = 0;
		this.timestamp = null;
		this.date = 0;
		this.errorName = null;
		this.errorCode = null;
		this.errorLevel = 0;
		this.isStackTraced = false;
		this.description = null;
		this.ver = 0;
	}

	
	
	public int getId() {
		return id;
	}
	public void setId(int _id) {
		this.id = _id;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public String getErrorName() {
		return errorName;
	}
	public void setErrorName(String error_name) {
		this.errorName = error_name;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String error_code) {
		this.errorCode = error_code;
	}
	public int getErrorLevel() {
		return errorLevel;
	}
	public void setErrorLevel(int error_level) {
		this.errorLevel = error_level;
	}
	public boolean isStackTraced() {
		return isStackTraced;
	}
	public void setIsStackTraced(boolean is_stack_traced) {
		this.isStackTraced = is_stack_traced;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}



	public File getStackTraceFile(Context context) {
		// getDir returns the app-private "error" directory, creating it if needed, and the file is
		// "<filename>.txt" inside it, such as "00001234.txt"; a null filename gives "null.txt".
		File dir = context.getDir("error", Context.MODE_PRIVATE);
		File stackTraceFile = new File(dir + "/" + filename + ".txt");
		Log.d("ErrorLogBean", "stackTraceFilePath :" + stackTraceFile.toString());
		return stackTraceFile;
	}
	
	
}
