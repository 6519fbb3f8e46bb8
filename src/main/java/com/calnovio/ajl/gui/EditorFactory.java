/*
 * Wraps an editor in a scroll pane, places the pane in the layout, and hands pane and editor to
 * navOnly under name plus ScrollPane and name.
 */
package com.calnovio.ajl.gui;

import com.calnovio.editor.AjlEditor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class EditorFactory extends WidgetFactory {

	static Layout newEditor(Layout l, String name) {
		AjlEditor ep = new AjlEditor("sql");
		ep.setBackground(Color.WHITE);
		JScrollPane sp = new JScrollPane(ep);
		add(l, name, sp);
		navOnly(l, name + "ScrollPane", sp);
		return navOnly(l, name, ep);
	}

	static Layout newEditor(Layout l, String name, Dimension d) {
		JTextPane ep = new Editor();
		ep.setBackground(Color.WHITE);
		JScrollPane sp = new JScrollPane(ep);
		sp.setPreferredSize(d);
		add(l, name, sp);
		navOnly(l, name + "ScrollPane", sp);
		return navOnly(l, name, ep);
	}

	/**
	 * A Split takes the pane by name; any other layout must be a Multilayout, whose border center
	 * gets it.
	 */
	static void add(Layout l, String name, JScrollPane sp) {
		if (l instanceof Split) {
			((Split)l).addComponent(name, sp);
		} else {
			((Multilayout)l).getBorderLayout().center(sp);
		}
	}

}
