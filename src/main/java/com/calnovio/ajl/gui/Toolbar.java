package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * Toolbar whose buttons run its events script with their type as the source.
 */
public class Toolbar extends JToolBar implements HasWindowContext, EventProducer {

	private String eventScript;
	private String path;
	private WindowContext windowContext;
	private Map<String, Object> properties;

	public Toolbar(String name, int orientation) {
		super(name, orientation);
		setName(name);
	}

	/**
	 * A button named type, showing the image at icon, or type itself when icon is null.
	 */
	public Toolbar button(String type, String icon) {
		ToolbarButton button = new ToolbarButton(type, icon == null ? null : new ImageIcon(icon));
		add(button);
		WidgetFactory.navOnly(this, type, button);
		return this;
	}

	/**
	 * Space that takes what the buttons leave of the toolbar's width.
	 */
	public Toolbar horizontalGlue() {
		add(new SpecialGlue(this));
		return this;
	}

	public Dimension getGlueSize() {
		int buttonsWidth = 0, glues = 0;
		for (Component c : getComponents()) {
			if (c instanceof SpecialGlue)
				glues++;
			else
				buttonsWidth += c.getPreferredSize().width;
		}
		return new Dimension(Math.max(0, (getWidth() - buttonsWidth) / Math.max(1, glues)), 0);
	}

	public Toolbar events(String script) {
		this.eventScript = script;
		return this;
	}

	public String events() {
		return eventScript;
	}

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
		return properties == null ? null : (T) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap<String, Object>();
		properties.put(name, value);
	}
}
