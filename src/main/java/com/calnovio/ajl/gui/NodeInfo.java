package com.calnovio.ajl.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with the key of its icon (for IconicCellRenderer) and a type (for wireEvent's
 * "selectedType").
 */
public class NodeInfo extends DefaultMutableTreeNode {

	private String icon;
	private String type;

	public NodeInfo(Object userObject) {
		super(userObject);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A copy of this node (icon and type kept) holding copies of its children.
	 */
	public Object clone() {
		NodeInfo copy = (NodeInfo) super.clone();
		for (int i = 0; i < getChildCount(); i++)
			copy.add((NodeInfo) ((NodeInfo) getChildAt(i)).clone());
		return copy;
	}
}
