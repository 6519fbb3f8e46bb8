package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Creates a table in a scroll pane, the pane registered as name + "ScrollPane"; a script may set a
 * ResultTableModel on it later.
 */
public class TableFactory extends WidgetFactory {

	static Layout newTable(Layout layout, String name) {
		return newTable(layout, name, new DefaultTableModel(), null);
	}

	static Layout newTable(Layout layout, String name, String[] columns) {
		return newTable(layout, name, new DefaultTableModel(columns, 0), null);
	}

	static Layout newTable(Layout layout, String name, String[] columns, String[][] rows) {
		return newTable(layout, name, new DefaultTableModel(rows, columns), null);
	}

	static Layout newTable(Layout layout, String name, String[] columns, Dimension size) {
		return newTable(layout, name, new DefaultTableModel(columns, 0), size);
	}

	static Layout newTable(Layout layout, String name, String[] columns, String[][] rows, Dimension size) {
		return newTable(layout, name, new DefaultTableModel(rows, columns), size);
	}

	private static Layout newTable(Layout layout, String name, TableModel model, Dimension size) {
		JTable table = new JTable(model);
		table.setName(name);
		return scrolled(layout, name, table, size);
	}

	/**
	 * Like FieldFactory's text areas: a sized pane is attached, an unsized one fills the centre.
	 */
	static Layout scrolled(Layout layout, String name, java.awt.Component c, Dimension size) {
		JScrollPane scrollPane = new JScrollPane(c);
		if (size == null) {
			FieldFactory.add(layout, name, scrollPane);
		} else {
			scrollPane.setPreferredSize(size);
			attach(layout, name, scrollPane);
		}
		navOnly(layout, name + "ScrollPane", scrollPane);
		return navOnly(layout, name, c);
	}
}
