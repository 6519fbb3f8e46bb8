package com.calnovio.ajl.servlet;

/**
 * One validation error: the field that failed and the message of the rule it failed.
 */
public class Error {

	String field;
	String message;

	public Error(String field, String message) {
		this.field = field;
		this.message = message;
	}

	public String getField() {
		return field;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The messages begin with a space, so this reads "age is a required value."
	 */
	public String toString() {
		return field + message;
	}
}
