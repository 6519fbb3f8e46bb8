/*
 * A JSplitPane that also serves as a fluent layout target. Its builder methods pass this pane to
 * the widget factories and cast the returned Layout back to Split, so calls can be chained.
 * SplitLayoutManager fills the pane's two sides in order through addComponent. Each split also
 * holds a navigation path, a window context and an event script name. get looks children up in the
 * window context under path + "/" + key, so setWindowContext and path must both be called before
 * get is used.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

public class Split extends JSplitPane implements SplitCanvas {
	WindowContext windowContext;
	/**
	 * Counts the children added so far; SplitLayoutManager increments it and throws on the third
	 * addition.
	 */
	int componentCount;	
	/**
	 * SplitLayoutManager reads this to choose left/right or top/bottom placement; only the
	 * three-argument constructor sets it.
	 */
	int orient;
	private String path;
	private String eventScript;
	/**
	 * Without an explicit location the divider starts at 100 pixels.
	 */
	public Split(String name,int orient) {
		this(name,orient,100);
	}
	/**
	 * Only the size is set, so name and orient keep their defaults; orient stays 0, which
	 * SplitLayoutManager treats as top/bottom placement.
	 */
	public Split(int width,int height) {
		setSize(width, height);
	}
	public Split(String name,int orient, int loc) {
		// The true argument asks JSplitPane for continuous layout while the divider is dragged.
		super(orient,true);
		setName(name);
		this.orient = orient;
	
		
		setDividerLocation(loc);
	}

	public Split splitHorizontal(String name) {
		return SplitFactory.newHorizontalSplit(this,name);
	}
	public Split splitHorizontal(String name,int loc) {
		return SplitFactory.newHorizontalSplit(this,name,loc);
	}
	public Split splitVertical(String name) {
		return SplitFactory.newVerticalSplit(this,name);
	}
	public Split splitVertical(String name, int loc) {
		return SplitFactory.newVerticalSplit(this,name,loc);
	}
	public Panel panel(String name) {
		return PanelFactory.newPanel(this,name);
	}
	public Split textArea(String name) {
		return (Split) FieldFactory.newTextArea(this,name);
	}
	public Split textArea(String name,int width,int height) {
		return (Split) FieldFactory.newTextArea(this,name,new Dimension(width,height));
	}
	public Split editor(String name) {
		return (Split) EditorFactory.newEditor(this,name);
	}
	
	public Tabs tabs(String name) {
		return TabFactory.newTabs(this, name);
	}
	public Split tree(String name,Object[] entries,int width,int height) {
		return (Split) TreeFactory.newTree(this, name, entries, width, height);
	}
	public Split tree(String name,Object[] entries) {
		return (Split) TreeFactory.newTree(this, name, entries);
	}
	public Split tree(String name) {
		return (Split) TreeFactory.newTree(this, name);
	}
	public Split tree(String name,String rootLabel) {
		return (Split) TreeFactory.newTree(this, name, rootLabel);
	}
	public Split table(String name,String[] headers,String[][] values,int width,int height) {
		return (Split) TableFactory.newTable(this, name, headers, values,new Dimension(width,height));
	}
	public Split table(String name,String[] headers, String[][] values) {
		return (Split) TableFactory.newTable(this, name, headers, values);
	}
	public Split table(String name,String[] headers) {
		return (Split) TableFactory.newTable(this, name, headers);
	}
	public Split table(String name) {
		return (Split) TableFactory.newTable(this, name);
	}
	public Split splitHorizontal(String name, Object component1,Object component2, int loc) {
		return null;
	}

	
	public Split splitVertical(String name, Object component1,Object component2, int loc) {
		return null;
	}
	/**
	 * The component is cast to Component, so anything else fails here with a ClassCastException.
	 */
	public void addComponent(String name,Object component) {
		SplitLayoutManager.addComponent(this,name,(Component)component);
	}
	public WindowContext getWindowContext() {
		return windowContext;
	}
	public String path() {
	
		return path;
	}
	/**
	 * The stored path is not the argument itself but what WindowContext.getInvisiblePath derives
	 * from it using the "splitPane" tag.
	 */
	public void path(String path) {
		this.path = WindowContext.getInvisiblePath(path, "splitPane");
	}
	public void setWindowContext(WindowContext windowContext) {
		this.windowContext = windowContext;
		
	}

	

	public void addComponent(String name, Component c) {
		SplitLayoutManager.addComponent(this,name,c);
		
	}
	public Split events(String eventScript) {

		this.eventScript = eventScript;
		return this;
	}
	public String events() {

		return eventScript;
	}
	/**
	 * Example: path "/main" and key "tree" look up "/main/tree"; a null window context makes this
	 * throw a NullPointerException.
	 */
	public <T> T get(String key) {

		return windowContext.get(path + "/"+key);
	}

}
