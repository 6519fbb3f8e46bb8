/*
 * Builds a status bar and its children. newStatusBar lays the bar out along the X axis with
 * padding, adds a wide leading label and a glue filler, and places the bar at the south of the
 * view's border layout. The newButton and newLabel methods append a child to an existing bar and
 * register it for navigation, returning whatever navOnly gives back.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

public class StatusBarFactory extends WidgetFactory {
	static Insets margins = new Insets(0,0,0,0);
	/**
	 * The name becomes the bar's name, and text is both the first label's text and its
	 * navigation key.
	 */
	static StatusBar newStatusBar(Canvas view, String name, String text) {
		StatusBar bar = new StatusBar(name);

		// The bar is registered in the view under its name before it is filled.
		navOnly(view, name, bar);
		bar.setLayout(new BoxLayout(bar,BoxLayout.X_AXIS));


		bar.setBorder(new EmptyBorder(4, 2, 6, 2));
		
		Text l = new Text(text);
		l.setBorder(new EmptyBorder(0, 3, 0, 0));
		// The first label gets a fixed preferred size of 1000 by 19.
		l.setPreferredSize(new Dimension(1000,19));
		bar.add(l);


		// The label and the glue become the bar's first two children, which StatusBar.remove never
		// takes out; everything added later comes after the glue.
		bar.horizontalGlue();

		view.getBorderLayout().south(bar);	
		navOnly(bar,text,l);

		return bar;
	}

	/**
	 * Here message is the tooltip and component name, while text is the button text; the button
	 * handles its own actions.
	 */
	public static HasWindowContext newButton(StatusBar bar,String message, String text) {

		Button button = new Button(text);		
		// The button is registered as its own action listener.
		button.addActionListener(button);
		button.setToolTipText(message);
		button.setName(message);
		bar.add(button);
			
		return navOnly(bar, message, button);
		
	}
	public static HasWindowContext newButton(StatusBar bar,String message, int width) {

		Button button = new Button(message);		
		button.addActionListener(button);
		button.setToolTipText(message);
		button.setName(message);
		// Only the width is overridden, and the button keeps its natural height.
		button.setPreferredSize(new Dimension(width, button.getPreferredSize().height));
		bar.add(button);
		
		return navOnly(bar, message, button);
	
	}
	public static HasWindowContext newButton(StatusBar bar,String message, Dimension d) {

		Button button = new Button(message);		
		button.addActionListener(button);
		button.setToolTipText(message);
		button.setName(message);
		button.setPreferredSize(d);
		bar.add(button);
		
		return navOnly(bar, message, button);
	
	}
	
	/**
	 * message is the label's displayed text, while propName is both its component name and its
	 * navigation key.
	 */
	public static HasWindowContext newLabel(StatusBar bar, String propName,String message) {
		Text l = new Text(message);		
		l.setName(propName);
		bar.add(l);

		return navOnly(bar, propName, l);
		
	}
	/**
	 * propName serves as the displayed text, the component name and the navigation key.
	 */
	public static HasWindowContext newLabel(StatusBar bar, String propName) {

		Text l = new Text(propName);		
		l.setName(propName);
			
		bar.add(l);

		return navOnly(bar, propName, l);
		
	}
	

}
