package com.calnovio.ajl.gui;

/**
 * An entry of a combo or list model: its text, which it shows and is compared by.
 */
public class ListItemInfo {

	private String text;

	public ListItemInfo(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}

	public boolean equals(Object o) {
		return o instanceof ListItemInfo && String.valueOf(text).equals(String.valueOf(((ListItemInfo) o).text));
	}

	public int hashCode() {
		return String.valueOf(text).hashCode();
	}
}
