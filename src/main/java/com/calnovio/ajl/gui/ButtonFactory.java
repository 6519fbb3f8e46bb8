/*
 * Builds buttons from a text title, a fixed width, an explicit size or an image. Every variant
 * goes through add, which names the button, makes it its own action listener and attaches it to
 * the layout under that name.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Creates buttons that run their container's events script when pressed; each method returns
 * the container.
 */
public class ButtonFactory extends WidgetFactory {

	private static Layout add(Layout layout, String name, Button button) {
		// The name set here is the same one attach registers, and the button handles its own
		// presses as its listener.
		button.setName(name);
		button.addActionListener(button);
		return attach(layout, name, button);
	}

	static Layout newButton(Layout layout, String name, String title) {
		return add(layout, name, new Button(title));
	}

	static Layout newButton(Layout layout, String name, int width) {
		// A scratch Button showing the name supplies only the normal height, so a width of 80
		// gives an 80-wide button of ordinary text height.
		return newButton(layout, name, new Dimension(width, new Button(name).getPreferredSize().height));
	}

	static Layout newButton(Layout layout, String name, Dimension size) {
		Button button = new Button(name);
		button.setPreferredSize(size);
		return add(layout, name, button);
	}

	/**
	 * The name is also the path of the image.
	 */
	static Layout newImgButton(Layout layout, String name) {
		return newImgButton(layout, name, name);
	}

	static Layout newImgButton(Layout layout, String name, String imagePath) {
		// Image buttons carry no text, so the name is shown as the tooltip instead.
		Button button = new Button(null, new ImageIcon(imagePath));
		button.setToolTipText(name);
		return add(layout, name, button);
	}

	static Layout newImgButton(Layout layout, String name, String imagePath, int width) {
		Button button = new Button(null, new ImageIcon(imagePath));
		button.setToolTipText(name);
		// Only the width is overridden; the height stays the preferred height of the button with
		// its icon.
		button.setPreferredSize(new Dimension(width, button.getPreferredSize().height));
		return add(layout, name, button);
	}
}
