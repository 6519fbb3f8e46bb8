package com.calnovio.ajl.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label: text, group box, line or image.
 */
public class Text extends JLabel {

	public Text(String text) {
		super(text);
	}

	public Text(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public Text(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}
}
