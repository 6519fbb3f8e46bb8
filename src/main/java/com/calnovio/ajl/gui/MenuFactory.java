/*
 * Creates Menu objects: a top-level menu that listens to its own actions, or a submenu added to a
 * parent that listens instead.
 */
package com.calnovio.ajl.gui;

public class MenuFactory extends WidgetFactory {
	static Menu newMenu(Layout layout, String label) {
		Menu m = new Menu(label);
		m.addActionListener(m);
        navOnly(layout, m.getName(), m);
		return m;
	}

	static Menu newSubMenu(Menu menu, String label) {
		Menu m = new Menu(label);
		menu.add(m);
		m.addActionListener(menu);
        navOnly(menu, m.getName(), m);
		return m;
	}
}
