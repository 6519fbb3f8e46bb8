/*
 * Package-level helpers that fetch the WindowContext of a layout or other context holder and
 * delegate to the matching WindowContext.attach overload; the navOnly forms bind the item by path
 * without adding it to the layout's own components.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;

public class WidgetFactory {
	static Layout attach(Layout layout, String id, Component component) { 
		WindowContext wc = layout.getWindowContext();
		wc.attach(layout,id,component);
		return layout;
	}

	static Layout navOnly(Layout layout, String id, Component component) { 
		WindowContext wc = layout.getWindowContext();
		return wc.attach(layout,id,component,false);
	}

	static Layout navOnly(Layout layout, String path, Object obj) { 
		WindowContext wc = layout.getWindowContext();
		return wc.attach(layout,path,obj);
	}

	static HasWindowContext navOnly(HasWindowContext wl, String path, Component component) { 
		WindowContext wc = wl.getWindowContext();
		return wc.attach(wl,path,component);
	}


}
