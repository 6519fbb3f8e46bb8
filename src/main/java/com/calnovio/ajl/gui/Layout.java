package com.calnovio.ajl.gui;

import java.awt.Component;

/**
 * A container that widgets are attached to; children take its events script.
 */
public interface Layout extends HasWindowContext {

	String events();

	Object events(String script);

	void addComponent(String name, Component c);
}
