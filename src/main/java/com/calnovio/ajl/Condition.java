package com.calnovio.ajl;

/**
 * A test that wiring asks before it enables, disables or shows something; scripts give one,
 * for example as an anonymous class.
 */
public interface Condition {

	boolean satisfied();
}
