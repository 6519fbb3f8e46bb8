package com.calnovio.ajl.gui;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.UIManager;

public class GUIUtils {

	/**
	 * The look and feel of the system the program runs on; it stays unchanged when that fails.
	 */
	public static void setNativeLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
	}

	/**
	 * The size of all screens together.
	 */
	public static Dimension getTotalScreenBounds() {
		Rectangle all = new Rectangle();
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
			all = all.union(device.getDefaultConfiguration().getBounds());
		return all.getSize();
	}
}
