package com.calnovio.ajl.servlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a COOLjsTree: its key and shown value (one string), the link and image it renders
 * with, its children in order, and its eggs: the children that have children of their own, in the
 * same order. The nodes of a tree share the root's NodeState, which keeps the open or closed state
 * of each node below the root that has children, in the order they got their first child.
 */
public class Node implements Cloneable, Iterable<Node> {

	String key;
	String value;
	String state = "0";
	String fullPath;
	String url;
	String imageKey;
	Node parent;
	List<Node> list = new ArrayList<Node>();
	Map<String, Node> eggs = new LinkedHashMap<String, Node>();
	private NodeState nodeState;

	public Node(String s) {
		key = s;
		value = s;
	}

	/**
	 * Appends the child and returns it, so the caller can go on adding below it.
	 */
	public Node add(Node child) {
		child.parent = this;
		list.add(child);
		if (list.size() == 1 && parent != null) {
			parent.eggs.put(key, this);
			if (getNodeState() != null)
				getNodeState().add(this);
		}
		return child;
	}

	public Node get(String key) {
		for (Node child : list)
			if (child.key.equals(key))
				return child;
		return null;
	}

	public Iterator<Node> iterator() {
		return list.iterator();
	}

	public NodeState getNodeState() {
		return parent == null ? nodeState : parent.getNodeState();
	}

	public void setNodeState(NodeState nodeState) {
		this.nodeState = nodeState;
	}

	/**
	 * Copies the whole subtree, so the copy keeps its children and eggs when this node's are
	 * cleared.
	 */
	public Object clone() throws CloneNotSupportedException {
		Node copy = (Node) super.clone();
		copy.list = new ArrayList<Node>();
		copy.eggs = new LinkedHashMap<String, Node>();
		for (Node child : list) {
			Node childCopy = (Node) child.clone();
			childCopy.parent = copy;
			copy.list.add(childCopy);
			if (eggs.get(child.key) == child)
				copy.eggs.put(childCopy.key, childCopy);
		}
		return copy;
	}
}
