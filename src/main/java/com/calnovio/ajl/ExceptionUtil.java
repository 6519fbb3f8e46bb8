package com.calnovio.ajl;

public class ExceptionUtil {

	/**
	 * The innermost cause of t, or null when t has no cause.
	 */
	public static Throwable getRootCause(Throwable t) {
		Throwable root = null;
		for (Throwable c = t.getCause(); c != null && c != root; c = c.getCause())
			root = c;
		return root;
	}
}
