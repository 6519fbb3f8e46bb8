/*
 * Unchecked exception carrying an optional message and cause; callers need not declare it.
 */
package com.calnovio.ajl;

/**
 * Class definition of a NotLoggedInException.
 *
 */
public class NotLoggedInException extends RuntimeException {
	
	
	public NotLoggedInException(){
		super();
	}

	public NotLoggedInException(String msg) {
		super(msg);
	}
	
	/**
	 * Takes the cause first, the reverse of RuntimeException's own argument order.
	 */
	public NotLoggedInException(Throwable cause, String msg) {
		super(msg,cause);
	}

}
