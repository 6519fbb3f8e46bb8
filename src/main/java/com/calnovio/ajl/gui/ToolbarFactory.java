package com.calnovio.ajl.gui;

import javax.swing.JToolBar;

/**
 * Creates a toolbar at the top of a window or panel.
 */
public class ToolbarFactory extends WidgetFactory {

	static Toolbar newToolbar(Canvas canvas, String name) {
		return newToolbar(canvas, name, JToolBar.HORIZONTAL);
	}

	static Toolbar newToolbar(Canvas canvas, String name, int orientation) {
		Toolbar toolbar = new Toolbar(name, orientation);
		canvas.getBorderLayout().north(toolbar);
		navOnly(canvas, name, toolbar);
		return toolbar;
	}
}
