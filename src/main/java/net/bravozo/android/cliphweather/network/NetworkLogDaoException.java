/*
 * Wraps network log database failures as a CliphException that carries the fixed code NL01, its
 * own name and level 2. It also asks for the stack trace to be kept.
 */
package net.bravozo.android.cliphweather.network;

import net.bravozo.android.cliphweather.error.CliphException;

public class NetworkLogDaoException extends CliphException {
	private static final long serialVersionUID = -4296778432019065703L;
	private static final String ERROR_CODE = "NL01";
	private static final int ERROR_LEVEL = 2;
	private static final String ERROR_NAME = "NetworkLogDaoException";
	
	
	public NetworkLogDaoException(String message, Throwable cause) {
		super(message, cause);

		setErrorCode(ERROR_CODE);
		setErrorName(ERROR_NAME);
		setErrorLevel(ERROR_LEVEL);
		setStackTrace(true);
	}

}
