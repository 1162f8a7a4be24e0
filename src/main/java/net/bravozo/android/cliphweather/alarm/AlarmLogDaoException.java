/*
 * Wraps alarm log database failures as a CliphException with a fixed error code, name and level,
 * and tells the base class to keep the stack trace.
 */
package net.bravozo.android.cliphweather.alarm;

import net.bravozo.android.cliphweather.error.CliphException;

public class AlarmLogDaoException extends CliphException{

	private static final long serialVersionUID = -4904272360699065757L;

	private static final String ERROR_CODE = "AL01";	
	private static final int ERROR_LEVEL = 2;	
	private static final String ERROR_NAME = "AlarmLogDaoException";

		
	public AlarmLogDaoException(String message, Throwable cause) {
		super(message, cause);
		super.setErrorCode(ERROR_CODE);
		super.setErrorName(ERROR_NAME);
		super.setErrorLevel(ERROR_LEVEL);
		super.setStackTrace(true);
	}
}
