package com.calnovio.ajl.gui;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A splash screen: an image in a borderless window at the centre of the screen while an
 * application starts.
 */
public class Splash {

	private static JWindow window;

	public static void splash(URL image) {
		window = new JWindow();
		window.getContentPane().add(new JLabel(new ImageIcon(image)));
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	/**
	 * Runs the main method of the named class with args.
	 */
	public static void invokeMain(String className, String[] args) {
		try {
			Class.forName(className).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (Exception e) {
			throw new RuntimeException("Could not run " + className, e);
		}
	}

	public static void disposeSplash() {
		if (window != null)
			window.dispose();
		window = null;
	}
}
