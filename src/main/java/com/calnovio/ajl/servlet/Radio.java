/*
 * Treats a radio input as a Check that is checked when its value attribute matches the given
 * string, ignoring case. It then finds the next tag with the same id after this tag's start and
 * populates it, so a group sharing one id is set in one call.
 */
package com.calnovio.ajl.servlet;

public class Radio extends Check {

  private static final String ID = "id";
  private static final String FALSE = "false";
  private static final String TRUE = "true";

  protected Radio(Tag tag) {
    super(tag);
  }

  public void populate(Object option) {
    String myValue = super.getAttrValue("value");
    String selectedValue = (String) option;
    if (selectedValue.equalsIgnoreCase(myValue))
      super.populate(TRUE);
    else
      super.populate(FALSE);
    populateNext(option);
  }

  public void populateNext(Object arg) {
    Extent ext = extents.get("START");
    Tag nextRadio = Tag.tagFromId(src, super.getAttrValue(ID), ext.end);
    if (nextRadio != null) {
      nextRadio.populate(arg);
      src = nextRadio.src;
    }
  }
}
