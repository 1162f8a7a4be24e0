/*
 * Signals that WidgetDao is null, carrying the fixed public MESSAGE and no cause. It is tagged
 * with error code WD02, level 2 and the stack-trace flag set to false.
 */
package net.bravozo.android.cliphweather.appwidget;

import net.bravozo.android.cliphweather.error.CliphException;

public class WidgetDaoNullException extends CliphException {

	private static final long serialVersionUID = -8585711997539897845L;

	private static final String ERROR_CODE = "WD02";
	private static final String ERROR_NAME = "WidgetDaoNullException";
	private static final int ERROR_LEVEL = 2;
	public static final String MESSAGE = "WidgetDao is null.You must initialize WidgetManager instance.";

	public WidgetDaoNullException() {
		super(MESSAGE);

		setErrorCode(ERROR_CODE);
		setErrorName(ERROR_NAME);
		setErrorLevel(ERROR_LEVEL);
		setStackTrace(false);
	}
}
