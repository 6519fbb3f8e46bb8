package com.calnovio.ajl.servlet;

/**
 * An input element. morphByType hands back the subtype that its type attribute names.
 */
public class Input extends Tag {

	protected Input(Tag tag) {
		tag.copyOnto(this);
	}

	/**
	 * text, password, hidden or no type give a TextTag; checkbox a Check; radio a Radio; any other
	 * type null, so it is skipped.
	 */
	protected Tag morphByType() {
		String inputType = getAttrValue("type");
		if (inputType == null || inputType.equalsIgnoreCase("text") || inputType.equalsIgnoreCase("password")
				|| inputType.equalsIgnoreCase("hidden"))
			return new TextTag(this);
		if (inputType.equalsIgnoreCase("checkbox"))
			return new Check(this);
		if (inputType.equalsIgnoreCase("radio"))
			return new Radio(this);
		return null;
	}

	protected void replaceValue(String value) {
		replaceAttr("value", value);
	}
}
