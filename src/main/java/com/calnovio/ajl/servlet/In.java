package com.calnovio.ajl.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * The request side of a web script, as Out is its response side.
 */
public class In {

	private HttpServletRequest request;

	public In(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
