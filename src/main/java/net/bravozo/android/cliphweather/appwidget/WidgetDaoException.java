/*
 * Wraps a failure inside WidgetDao together with its cause, tagging it with error code WD01, the
 * error name and level below, and the stack-trace flag set to true.
 */
package net.bravozo.android.cliphweather.appwidget;

import net.bravozo.android.cliphweather.error.CliphException;

public class WidgetDaoException extends CliphException {

	private static final long serialVersionUID = -4296778432019065703L;

	private static final String ERROR_CODE = "WD01";
	private static final String ERROR_NAME = "DesignDaoException";
	private static final int ERROR_LEVEL = 2;

	public WidgetDaoException(String message, Throwable e) {
		super(message, e);

		setErrorCode(ERROR_CODE);
		setErrorName(ERROR_NAME);
		setErrorLevel(ERROR_LEVEL);
		setStackTrace(true);
	}
}
