package com.calnovio.ajl.gui;

/**
 * A container laid out by a BorderLayoutManager.
 */
public interface Multilayout {

	BorderLayoutManager getBorderLayout();

	/**
	 * Only a Panel adds a component given as any object; other containers ignore it.
	 */
	default void addComponent(String name, Object component) {
	}
}
