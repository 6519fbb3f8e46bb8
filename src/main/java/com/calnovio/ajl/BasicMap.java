package com.calnovio.ajl;

/**
 * A named scope that Context copies every putEnv(String, Object) into.
 */
public interface BasicMap {

	String name();

	void put(String key, Object value);

	Object get(String key);
}
