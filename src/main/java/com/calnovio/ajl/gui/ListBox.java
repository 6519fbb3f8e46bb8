/*
 * A JList that also carries an event string, a lookup path, a window context and a property map
 * created on first write.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 *  adds path, properties and script ability
 */
public class ListBox extends JList implements HasWindowContext, EventProducer {
	
	private String events;
	private String path;
	
	private WindowContext windowContext;
	private Map<String, Object> props;

	public ListBox() {
		super();
	}
	
	public ListBox(ListModel dataModel) {
		super(dataModel);
	}
	
	public ListBox(Object[] listData) {
		super(listData);
	}
	
	@SuppressWarnings("rawtypes")
	public ListBox(Vector listData) {
		super(listData);
	}

	public ListBox events(String events) {
		this.events = events;
		return this;
	}
	
	public String events() {
		return events;
	}
	
	public <T> T get(String id) {
		// Ids resolve relative to path, so path "/p" and id "x" look up "/p/x". The window context
		// must be set first; a null path yields "null/x".
		return windowContext.get(path + "/" + id);
	}
	
	public WindowContext getWindowContext() {
		return windowContext;
	}

	public String path() {
		return path;
	}

	/**
	 * The path prefixes every lookup in get.
	 */
	public void path(String path) {
		this.path = path;
	}

	public void setWindowContext(WindowContext windowContext) {
		this.windowContext = windowContext;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(String key) {
		if (props == null)
			return null;
		// Returns null both before any property is set and for an absent key; the cast is
		// unchecked, so a wrong T fails in the caller.
		return (T)props.get(key);
	}
	
	public void setProperty(String key, Object value) {
		if (props == null) 
			props = new HashMap<String, Object>();
		props.put(key, value);
	}

	public void selectAll() {
		// An empty model is skipped; five items select indexes 0 to 4.
		if (getModel().getSize() > 0)
		     setSelectionInterval(0, getModel().getSize()-1);
	}

		
}
