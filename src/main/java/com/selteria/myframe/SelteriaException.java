/*
 * Unchecked exception for the framework; each constructor hands its arguments unchanged to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.selteria.myframe;

public class SelteriaException extends RuntimeException {

	public SelteriaException() {
		super();
	}

	public SelteriaException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public SelteriaException(String message, Throwable cause) {
		super(message, cause);
	}

	public SelteriaException(String message) {
		super(message);
	}

	public SelteriaException(Throwable cause) {
		super(cause);
	}

}
