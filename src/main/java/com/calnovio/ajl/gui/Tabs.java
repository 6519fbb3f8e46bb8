/*
 * Tabbed pane carrying a registry path, a WindowContext, lazily created properties and an events
 * script, like the other widgets. Each tab call hands this pane to PanelFactory, which creates
 * that tab's Panel.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs are Panels. Choosing a tab runs the events script when an
 * EventDispatcher watches it (Dialog.tabs(name, true)).
 */
public class Tabs extends JTabbedPane implements HasWindowContext, EventProducer {

	private String eventScript;
	private String path;
	private WindowContext windowContext;
	private Map<String, Object> properties;

	public Panel tab(String name) {
		return PanelFactory.newPanel(this, name);
	}

	public Panel tab(String name, String icon) {
		return PanelFactory.newPanel(this, name, icon);
	}

	public Tabs events(String script) {
		this.eventScript = script;
		return this;
	}

	public String events() {
		return eventScript;
	}

	/**
	 * setWindowContext must come first, or this throws a NullPointerException. Under path
	 * "main/tabs", an id of "x" looks up "main/tabs/x".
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
		// Until the first setProperty the map is null, so every name reads as null.
		return properties == null ? null : (T) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap<String, Object>();
		properties.put(name, value);
	}
}
