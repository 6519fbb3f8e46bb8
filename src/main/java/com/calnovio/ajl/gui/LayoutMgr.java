package com.calnovio.ajl.gui;

import java.awt.Component;

/**
 * A layout manager that takes components by id.
 */
public interface LayoutMgr {

	void addComponent(String name, Component c);
}
