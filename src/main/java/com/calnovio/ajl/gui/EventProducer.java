package com.calnovio.ajl.gui;

/**
 * A widget whose events run a script, and which holds properties of its own.
 */
public interface EventProducer {

	String events();

	EventProducer events(String script);

	<T> T getProperty(String name);

	void setProperty(String name, Object value);
}
