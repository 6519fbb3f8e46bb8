/*
 * Text area with the same path, window-context, property and events-script state as the other
 * widgets. The key listener added in the constructor passes the code of every released key to
 * EventDispatcher, together with this area.
 */
package com.calnovio.ajl.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

/**
 * Text area that runs its events script with the key code of each key released in it.
 */
public class TextArea extends JTextArea implements HasWindowContext, EventProducer {

	private String eventScript;
	private String path;
	private WindowContext windowContext;
	private Map<String, Object> properties;

	public TextArea() {
		// Fires once for each key released, including keys such as Shift that type nothing, with
		// e.getKeyCode() as the value.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				EventDispatcher.dispatch(TextArea.this, e.getKeyCode());
			}
		});
	}

	public TextArea events(String script) {
		this.eventScript = script;
		return this;
	}

	public String events() {
		return eventScript;
	}

	/**
	 * Registry lookup relative to this area's path; windowContext must be set before this is
	 * called.
	 */
	public <T> T get(String id) {
		return windowContext.get(path + "/" + id);
	}

	public WindowContext getWindowContext() {
		return windowContext;
	}

	public void setWindowContext(WindowContext windowContext) {
		this.windowContext = windowContext;
	}

	public String path() {
		return path;
	}

	public void path(String path) {
		this.path = path;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(String name) {
		// There is no map until setProperty runs, so every name reads null until then.
		return properties == null ? null : (T) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap<String, Object>();
		properties.put(name, value);
	}
}
