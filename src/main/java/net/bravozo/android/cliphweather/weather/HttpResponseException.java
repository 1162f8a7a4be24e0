/*
 * Reports an unusable HTTP response from the weather source as a CliphException with code HT01 and
 * level 1; RefreshWeather catches it separately to report a weather provider problem.
 */
package net.bravozo.android.cliphweather.weather;

import net.bravozo.android.cliphweather.error.CliphException;

public class HttpResponseException extends CliphException {
	private static final long serialVersionUID = 7279861107638973698L;
	private static final String ERROR_CODE = "HT01";
	private static final String ERROR_NAME = "HttpResponseException";
	private static final int ERROR_LEVEL = 1;
	
	public HttpResponseException(String message) {
		super(message);
		this.setErrorCode(ERROR_CODE);
		this.setErrorName(ERROR_NAME);
		this.setErrorLevel(ERROR_LEVEL);
		setStackTrace(false);
	}

	

}
