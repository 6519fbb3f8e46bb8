/*
 * Creates Tabs components named after propName. Each one gets an optional empty-border inset taken
 * from the global Context key "tabInsets". The Tabs are then placed in the parent: the SplitCanvas
 * and sized variants go through attach, while the other Canvas variants go into the center of the
 * border layout and are registered with navOnly. One overload also creates an EventDispatcher for
 * the tabs.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Context;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class TabFactory extends WidgetFactory {

	static Tabs newTabs(SplitCanvas splits, String propName) {
		Tabs tabs = new Tabs();
		tabs.setName(propName);
		
		// The value stored under "tabInsets" must be an Insets; any other type fails with a
		// ClassCastException.
		if (Context.get("tabInsets") != null)  {
			System.out.println("setting custom tab insets");
			tabs.setBorder(new EmptyBorder((Insets) Context.get("tabInsets")));
		}
		
		attach(splits,propName,tabs);
		return tabs;
	}
	static Tabs newTabs(Canvas canvas, String propName) {
		Tabs tabs = new Tabs();
		tabs.setName(propName);
		
		if (Context.get("tabInsets") != null)  {
			System.out.println("setting custom tab insets");
			tabs.setBorder(new EmptyBorder((Insets) Context.get("tabInsets")));
		}
		
		canvas.getBorderLayout().center(tabs);
		navOnly(canvas,propName,tabs);
		return tabs;
	}
	static Tabs newTabs(Canvas canvas, String propName,boolean attachDispatcher) {
		Tabs tabs = new Tabs();
		tabs.setName(propName);
		
		if (Context.get("tabInsets") != null)  {
			System.out.println("setting custom tab insets");
			tabs.setBorder(new EmptyBorder((Insets) Context.get("tabInsets")));
		}
		canvas.getBorderLayout().center(tabs);
		navOnly(canvas,propName,tabs);
		if (attachDispatcher) {
			// The new dispatcher is not kept here; the tabs are only passed to its constructor.
			new EventDispatcher(tabs);			
		}
		return tabs;
	}

	static Tabs newTabs(Canvas view, String propName,int width, int height) {
		Tabs tabs = new Tabs();
		tabs.setName(propName);		
		if (Context.get("tabInsets") != null)  {
			System.out.println("setting custom tab insets");
			tabs.setBorder(new EmptyBorder((Insets) Context.get("tabInsets")));
		}
		
		// The preferred size is set before attach, so the parent sees the requested size.
		tabs.setPreferredSize(new Dimension(width,height));
		attach(view,propName,tabs);
		return tabs;
	}
}
