package com.calnovio.ajl;

/**
 * Names the thread-local Context values that a new script thread receives from the thread that
 * starts it.
 */
public class ThreadContext {

	public String[] params;

	public ThreadContext(String... params) {
		this.params = params;
	}
}
