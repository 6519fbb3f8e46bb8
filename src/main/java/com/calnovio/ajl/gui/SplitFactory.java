/*
 * Creates Split panes of either orientation and attaches each one to its parent layout through
 * add. Each pane is then registered under the "splitPane" key with navOnly, and the overloads that
 * take hdiv also set the divider location. When the parent is a Split, the new pane becomes one of
 * its two children. Any other parent is cast to Multilayout and the pane goes into the center of
 * its border layout.
 */
package com.calnovio.ajl.gui;

import javax.swing.JSplitPane;

public class SplitFactory extends WidgetFactory {

	static Split newVerticalSplit(Layout layout,String splitName,int hdiv) {
		
		Split pane = new Split(splitName,JSplitPane.VERTICAL_SPLIT);
		add(layout,splitName,pane);
		pane.setDividerLocation(hdiv);
		navOnly(layout,"splitPane",pane);
		return pane;
		
	}
	static Split newVerticalSplit(Layout layout,String splitName) {
		
		Split pane = new Split(splitName,JSplitPane.VERTICAL_SPLIT);
		add(layout,splitName,pane);
		navOnly(layout,"splitPane",pane);
		return pane;
		
	}
	
	static Split newHorizontalSplit(Layout layout,String splitName,int hdiv) {
		Split pane = new Split(splitName,JSplitPane.HORIZONTAL_SPLIT);
		pane.setDividerLocation(hdiv);
		add(layout,splitName,pane);
		navOnly(layout,"splitPane",pane);
		return pane;
		
	}
	static Split newHorizontalSplit(Layout layout,String splitName) {
		Split pane = new Split(splitName,JSplitPane.HORIZONTAL_SPLIT);
		add(layout,splitName,pane);
		navOnly(layout,"splitPane",pane);
		return pane;
		
	}
	/**
	 * Despite the name, the orientation comes from direction, so this overload can build either
	 * kind of split, with hdiv passed to the constructor as the divider location.
	 */
	static Split newVerticalSplit(Layout layout,String splitName,int direction,int hdiv) {
		Split pane = new Split(splitName,direction,hdiv);
		add(layout,splitName,pane);
		navOnly(layout,"splitPane",pane);
		return pane;

	}
	static void add(Layout layout, String widgetName, Split pane) {
		// a split is no EventProducer, so the parent's events are handed on here
		pane.events(layout.events());

		// A parent that is neither a Split nor a Multilayout fails with a ClassCastException in
		// the else branch.
		if (layout instanceof Split) {
			((Split)layout).addComponent(widgetName,pane);

		} else {
			((Multilayout)layout).getBorderLayout().center(pane);
		}

	}
}
