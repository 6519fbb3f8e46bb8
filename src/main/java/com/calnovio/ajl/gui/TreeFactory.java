package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Creates a tree in a scroll pane, the pane registered as name + "ScrollPane".
 */
public class TreeFactory extends WidgetFactory {

	static Layout newTree(Layout layout, String name) {
		return newTree(layout, name, name);
	}

	static Layout newTree(Layout layout, String name, String rootLabel) {
		return newTree(layout, name, new NodeInfo(rootLabel), null);
	}

	/**
	 * nodes as TreeUtils.convertToNodes takes them: the root first, then its children.
	 */
	static Layout newTree(Layout layout, String name, Object[] nodes) {
		return newTree(layout, name, TreeUtils.convertToNodes(nodes), null);
	}

	static Layout newTree(Layout layout, String name, Object[] nodes, int width, int height) {
		return newTree(layout, name, TreeUtils.convertToNodes(nodes), new Dimension(width, height));
	}

	private static Layout newTree(Layout layout, String name, DefaultMutableTreeNode root, Dimension size) {
		Tree tree = new Tree(root);
		tree.setName(name);
		return TableFactory.scrolled(layout, name, tree, size);
	}
}
