/*
 * Exception raised while building or saving a background image. Only the two-argument constructor
 * sets error code, name, level and stack-trace flag; the message-only form leaves them at
 * superclass defaults.
 */
package net.bravozo.android.cliphweather.design;

import net.bravozo.android.cliphweather.error.CliphException;

/**
 * 背景画像作成時に起きる例外
 *
 */
public class DrawRectException extends CliphException{
	private static final long serialVersionUID = -4296778432019065703L;
	
	private static final String ERROR_CODE = "DS02";
	private static final String ERROR_NAME = "DrawRectException";
	private static final int ERROR_LEVEL = 1;
	
	public DrawRectException(String string, Throwable e) {
		super(string, e);
		this.setErrorCode(ERROR_CODE);
		this.setErrorName(ERROR_NAME);
		this.setErrorLevel(ERROR_LEVEL);
		this.setStackTrace(true);
	}
	
	public DrawRectException(String string) {
		super(string);
	}
}
