/*
 * Marks an HTML option as selected or not by comparing its value attribute, ignoring case, with
 * the given string. It then finds the next option tag in the source and populates it too, so one
 * call sets a whole run of options. Each option copies the changed source back from the one it
 * populated.
 */
package com.calnovio.ajl.servlet;

public class Option extends Tag {

  private static final String OPTION = "option";
  private static final String VALUE = "value";
  private static final String FALSE = "false";
  private static final String TRUE = "true";
  private static final String SELECTED = "selected";

  public Option(Tag tag) {
    tag.copyOnto(this);
  }

  public void populate(Object option) {
    String myValue = super.getAttrValue(VALUE);
    String selectedValue = (String) option;
    if (selectedValue.equalsIgnoreCase(myValue))
      setSelection(TRUE);
    else
      setSelection(FALSE);
    populateNext(option);
  }

  public void populateNext(Object arg) {
    Extent after = extents.get("ALL");
    Tag nextOption = Tag.tagFromType(src, OPTION, after.end);
    // the chain ends with this option's select
    int selectEnd = src.toLowerCase().indexOf("</select", after.end);

    // A following option is populated only if it starts before the next closing select, or if no
    // closing select follows, so the chain does not run into another select's options.
    if (nextOption != null && (selectEnd == -1 || nextOption.getExtent(Tag.START).start < selectEnd)) {
      nextOption.populate(arg);
      src = nextOption.src;
    }
  }

  /**
   * Removes any selected attribute first, then adds selected="true" only when isTrue accepts the
   * state string, so a false state leaves no attribute.
   */
  private void setSelection(String state) {
    super.removeAttr(SELECTED);
    if (super.isTrue(state)) {
      super.replaceAttr(SELECTED, TRUE);
    }
  }
}
