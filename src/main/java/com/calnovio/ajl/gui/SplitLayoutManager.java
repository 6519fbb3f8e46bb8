/*
 * Places children into a Split in the order they arrive. The first child goes left for a
 * horizontal split or on top otherwise. The second goes right or at the bottom, and a third
 * throws. The running count is stored on the pane itself.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;

import javax.swing.JSplitPane;

public class SplitLayoutManager {
	
	
	static void addComponent(Split pane, String name,Component c) {
		// The counter is incremented before the check, so after a rejected third child it stays
		// above 2 and every later addition also throws.
		pane.componentCount++;
		int count = pane.componentCount;
		int orient = pane.orient;
		if (count > 2) {
			throw new RuntimeException("Splits can only contain 2 components directly"); 
		}
		if (count == 1 ) {
			if (orient == JSplitPane.HORIZONTAL_SPLIT) {
				pane.setLeftComponent(c);
				
			} else {
				pane.setTopComponent(c);
			}
		} else {
			if (orient == JSplitPane.HORIZONTAL_SPLIT) {
				pane.setRightComponent(c);
			} else {
				pane.setBottomComponent(c);
			}
		}

	
	}


}
