/*
 * Toolbar button that shows its icon, or its type as text when there is none, and uses the type as
 * both name and tooltip. On each action it passes the type and the ActionEvent to EventDispatcher.
 * It carries the same path, window-context, property and events-script state as the other widgets.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Context;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Toolbar button that runs its events script with its type as the source.
 */
public class ToolbarButton extends JButton implements HasWindowContext, EventProducer {

	private String eventScript;
	private String path;
	private WindowContext windowContext;
	private Map<String, Object> properties;

	private String type;

	/**
	 * The margin is Context's "toolbarButtonInsets" (Frame.toolbarButtonInsets) when set.
	 */
	public ToolbarButton(String type, Icon icon) {
		// With a null icon the type becomes the label; with an icon the text is null, so only the
		// image shows.
		super(icon == null ? type : null, icon);
		this.type = type;
		setName(type);
		setToolTipText(type);
		// When nothing is stored under this key, LF.tbButtonInsets is used as the margin.
		Insets insets = Context.get("toolbarButtonInsets");
		setMargin(insets != null ? insets : LF.tbButtonInsets);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The type field is dispatched rather than the component name, so a later setName
				// leaves the event source unchanged.
				EventDispatcher.dispatch(ToolbarButton.this, ToolbarButton.this.type, e);
			}
		});
	}

	public ToolbarButton events(String script) {
		this.eventScript = script;
		return this;
	}

	public String events() {
		return eventScript;
	}

	public <T> T get(String id) {
		// Lookup relative to this button's path; windowContext must already be set.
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
