package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * Text pane with its own lazily created property map.
 */
public class Editor extends JTextPane {

	private Map windowContext;

	private Map<String, Object> p;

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
	 * Returns null until a property is set; the cast is unchecked.
	 */
	public <T> T getProperty(String name) {
		if (p == null)
			return null;
		return (T)p.get(name);
	}

	public void setProperty(String name, Object value) {
		if (p == null)
			p = new HashMap();
		p.put(name, value);
	}
}
