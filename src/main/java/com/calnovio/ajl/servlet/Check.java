package com.calnovio.ajl.servlet;

/**
 * A checkbox input: "true" or "yes" checks it, anything else clears it.
 */
public class Check extends Input {

	private static final String CHECKED = "checked";

	protected Check(Tag tag) {
		super(tag);
	}

	public void populate(Object obj) {
		removeAttr(CHECKED);
		if (isTrue((String) obj))
			replaceAttr(CHECKED, CHECKED);
	}
}
