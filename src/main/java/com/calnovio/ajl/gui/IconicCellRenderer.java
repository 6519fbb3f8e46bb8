/*
 * Renders tree cells with icons looked up by the bare file name that a NodeInfo node gives as its
 * icon key.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconicCellRenderer extends DefaultTreeCellRenderer {

	Map<String, Icon> icons = new HashMap<String, Icon>();
	
	public IconicCellRenderer(String ... paths) {
		for (String path : paths) {
			// The key is the text between the last slash and the last dot, so "images/table.gif"
			// gives "table"; each path needs a dot after its last slash.
			int idx = path.lastIndexOf('/') + 1;
			icons.put(path.substring(idx, path.lastIndexOf(".")), new ImageIcon(path));
		}
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof NodeInfo) {
			// An unknown key sets a null icon, and nodes without a key keep the default one.
			if (((NodeInfo)value).getIcon() != null)
				setIcon(icons.get(((NodeInfo)value).getIcon()));
		}
		setToolTipText(null);
		return this;
	}

	public static void main(String[] args) {
		new IconicCellRenderer("images/table.gif");
	}
	
}
