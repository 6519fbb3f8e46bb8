/*
 * Tree that reports node choices to EventDispatcher. The selection listener dispatches the
 * selected NodeInfo on every selection change, and the mouse listener dispatches it again, with
 * the click count, on a double click. Both skip nodes that are not NodeInfo, such as plain
 * DefaultMutableTreeNodes. It carries the same path, window-context, property and events-script
 * state as the other widgets.
 */
package com.calnovio.ajl.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * Tree that runs its events script with the node chosen: on selection, and again with the
 * number of clicks on a double click.
 */
public class Tree extends JTree implements HasWindowContext, EventProducer {

	private String eventScript;
	private String path;
	private WindowContext windowContext;
	private Map<String, Object> properties;

	public Tree(TreeNode root) {
		super(root);
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Clearing the selection leaves getLastSelectedPathComponent null, which fails the
				// instanceof test, so nothing is dispatched.
				if (getLastSelectedPathComponent() instanceof NodeInfo)
					EventDispatcher.dispatch(Tree.this, (NodeInfo) getLastSelectedPathComponent());
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click on a node not yet selected first selects it. The script may then
				// see that node once from the selection listener and once here with a count of 2.
				// A count of 3 is not dispatched.
				if (e.getClickCount() == 2 && getLastSelectedPathComponent() instanceof NodeInfo)
					EventDispatcher.dispatch(Tree.this, (NodeInfo) getLastSelectedPathComponent(), e.getClickCount());
			}
		});
	}

	public Tree events(String script) {
		this.eventScript = script;
		return this;
	}

	public String events() {
		return eventScript;
	}

	public <T> T get(String id) {
		// Lookup relative to this tree's path; windowContext must be set beforehand.
		return windowContext.get(path + "/" + id);
	}

	public WindowContext getWindowContext() {
		return windowContext;
	}

	public void setWindowContext(WindowContext windowContext) {
		this.windowContext = windowContext;
	}

	public String path() {
		return path;
	}

	public void path(String path) {
		this.path = path;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(String name) {
		// The map stays null until setProperty runs, so every name reads as null before then.
		return properties == null ? null : (T) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (properties == null)
			properties = new HashMap<String, Object>();
		properties.put(name, value);
	}
}
