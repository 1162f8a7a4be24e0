package net.bravozo.android.cliphweather.design;

import net.bravozo.android.cliphweather.error.CliphException;

/**
 * Marks a failed open or write of the design database with error code DS01, its name and level 2,
 * set right after the message and cause are stored.
 */
public class DesignDaoException extends CliphException {
	private static final long serialVersionUID = -4296778432019065703L;
	private final static String ERROR_CODE = "DS01";
	private final static String ERROR_NAME = "DesignDaoException";
	private final static int ERROR_LEVEL = 2;
	public DesignDaoException(String msg, Throwable e) {
		super(msg, e);
		setErrorCode(ERROR_CODE);
		setErrorName(ERROR_NAME);
		setErrorLevel(ERROR_LEVEL);
		setStackTrace(true);
	}

}
