/*
 * Holds one session's attributes in a private HashMap that the attribute methods and the older
 * value methods both read and write, so setAttribute("a", x) is seen by getValue("a"). The id is
 * drawn once, when the object is built. The time methods report 0, and invalidate and
 * setMaxInactiveInterval change nothing. A static lookup scans the sessions kept in Context under
 * "sessions" for one whose attribute holds a given interned string.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * this is a very tiny implementation of the servlet session
 */
public class TinyHttpSession implements HttpSession{

	Map<String, Object> session=new HashMap<String, Object>();
	ServletContext context;
	/**
	 * A decimal string of a random int from 0 to 99,999,999 with no padding, e.g. "4821"; the
	 * response sends it as the session_id cookie.
	 */
	String session_id=Integer.toString(new SecureRandom().nextInt(100000000));
	
	public TinyHttpSession(ServletContext context) {
		this.context=context;
	}
	
	public TinyHttpSession() {
	}

	@Override
	public Object getAttribute(String name) {
		return session.get(name);
	}

	@Override
	public Enumeration getAttributeNames() {
		// The keys are copied into a new Vector, so the enumeration keeps the names present at
		// this call.
		return new Vector<String>(session.keySet()).elements();
	}

	@Override
	public long getCreationTime() {
		return 0;
	}

	@Override
	public String getId() {
		return session_id;
	}

	@Override
	public long getLastAccessedTime() {
		return 0;
	}

	@Override
	public int getMaxInactiveInterval() {
		return 0;
	}

	@Override
	public ServletContext getServletContext() {
		return this.context;
	}

	@Override
	public HttpSessionContext getSessionContext() {
		return null;
	}

	@Override
	public Object getValue(String key) {
		return session.get(key);
	}

	@Override
	public String[] getValueNames() {
		return new Vector<String>(session.keySet()).toArray(new String[0]);
	}

	@Override
	public void invalidate() {
		//we dont do this
	}

	@Override
	public boolean isNew() {
		return false;
	}

	@Override
	public void putValue(String key, Object arg1) {
		session.put(key, arg1);
		
	}

	@Override
	public void removeAttribute(String key) {
		session.remove(key);
	}

	@Override
	public void removeValue(String key) {
		session.remove(key);
	}

	@Override
	public void setAttribute(String key, Object value) {
		session.put(key,value);
	}

	@Override
	public void setMaxInactiveInterval(int arg0) {
		//we don't do this yet
	}

	void setContext(ServletContext context) {
		this.context=context;
	}

	
	static HttpSession findSessionWhereAttributeIs(String key, String value){
		
		// A null value throws NullPointerException here; interning gives the one instance the loop
		// compares against by reference.
		String va=value.intern();
		
		Iterable<TinyHttpSession> sessions=(Iterable<TinyHttpSession>) (HashObject) Context.get("sessions");
		
		//return the first session whose attribute is the very same interned string
		for(TinyHttpSession s:sessions){
			System.out.println("session traversal: "+key+":"+s.getAttribute(key));
			// An attribute with equal text that is not that interned instance does not match, and
			// the first match in iteration order wins.
			if(va==s.getAttribute(key))return s;
		}
		return null;
		
	}
	
}
