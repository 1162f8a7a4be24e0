/*
 * A checked exception for failures in error-log storage; its one constructor takes a message and a
 * cause.
 */
package net.bravozo.android.cliphweather.error;

public class ErrorLogDaoException extends Exception {
	
	public ErrorLogDaoException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	private static final long serialVersionUID = -8976110868380631284L;
}
