package com.calnovio.ajl.gui;

/**
 * A widget registered in its window's WindowContext under a path.
 */
public interface HasWindowContext {

	WindowContext getWindowContext();

	void setWindowContext(WindowContext windowContext);

	String path();

	void path(String path);

	/**
	 * The object registered at this path plus "/" plus id.
	 */
	<T> T get(String id);
}
