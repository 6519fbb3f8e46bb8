/*
 * Builds label-like widgets from Text: group boxes, divider lines, captions of natural or fixed
 * width, and images. Each is registered with attach under an id, except the region image, which
 * goes into the border layout and through navOnly.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class LabelFactory extends WidgetFactory {
	
	static Layout newGroupBox(Layout mgr, String id, Dimension size) {
		Text t = new Text(" ");		
		// The id gets a gb prefix, so group box "Options" is registered as "gbOptions" while its
		// title stays "Options".
		t.setName("gb" + id);
		Border etchedBorder = BorderFactory.createEtchedBorder();
		t.setBorder(BorderFactory.createTitledBorder(etchedBorder, id));
		t.setPreferredSize(size);
		return attach(mgr, "gb" + id, t);
	}
	
	static Layout newLine(Layout mgr, int width) {
		Text t = new Text("");		
		// Every line is registered under the same id, "line".
		t.setName("line");
		Border etchedBorder = BorderFactory.createEtchedBorder();
		t.setBorder(etchedBorder);
		t.setPreferredSize(new Dimension(width, 2));
		return attach(mgr, "line", t);
	}
	
	static Layout newLabel(Layout mgr, String id) {
		Text l = new Text(id, SwingConstants.LEADING);
		return attach(mgr, id, l);
	}
	
	static Layout newLabel(Layout mgr, String id, int width) {
		Text l = new Text(id, SwingConstants.LEADING);
		// The height comes from the text's own preferred size and only the width is forced.
		// Setting the preferred, minimum and maximum sizes to it keeps the layout from resizing
		// the label.
		Dimension d  = l.getPreferredSize();
		d.width = width;
		l.setPreferredSize(d);
		l.setMinimumSize(d);
		l.setMaximumSize(d);
		return attach(mgr, id, l);
	}

	static Layout newLabel(Layout mgr, String id, int width, int alignment) {
		Text l = new Text(id, alignment);
		Dimension d  = l.getPreferredSize();
		d.width = width;
		l.setPreferredSize(d);
		l.setMinimumSize(d);
		l.setMaximumSize(d);
		return attach(mgr, id, l);
	}

	

	static Layout newImage(Layout mgr, String id, String icon) {
		Text t = new Text("", new ImageIcon(icon), SwingConstants.CENTER);
		t.setName(id);
		return attach(mgr, id, t);
	}
	
	static Layout newImage(Layout mgr, String id, String icon, String region) {
		Text t = new Text("", new ImageIcon(icon), SwingConstants.CENTER);
		((Multilayout)mgr).getBorderLayout().addComponent(t, region);
		return navOnly(mgr, id, t);
	}
	
}
