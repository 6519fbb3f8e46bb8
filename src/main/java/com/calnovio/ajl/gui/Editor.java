/*
 * A styled text pane that also holds a name-to-value property map, created on the first
 * setProperty call, and a window-context map that only package code can set.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class Editor extends JTextPane {

	private Map windowContext;

	private Map<String, Object> properties;

	public Editor() {
	}

	/**
	 * Creates a new JTextPane, with a specified document model.
	 *
	 * @param doc the document model
	 */
	public Editor(final StyledDocument doc) {
		super(doc);
	}

	void setWindowContext(Map<String, Object> wc) {
		windowContext = wc;
	}

	/**
	 * Returns null for any name while no property has been set.
	 */
	public <T> T getProperty(String name) {
		if (properties == null)
			return null;
		return (T)properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap();
		properties.put(name, value);
	}
}
