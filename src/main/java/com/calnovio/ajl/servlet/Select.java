package com.calnovio.ajl.servlet;

public class Select extends Tag {

  private static final String OPTION = "option";

  public Select(Tag tag) {
    tag.copyOnto(this);
  }

  public void populate(Object data) {
    populateOptions(data);
  }

  private void populateOptions(Object data) {
    Extent after = extents.get("START");
    // The search starts after the opening select tag. The first option fills itself and chains
    // through the rest.
    Tag option = Tag.tagFromType(src, OPTION, after.end);

    if (option != null) {
      option.populate(data);
      // now copy src back because option will have replaced the src
      src = option.src;
    }
  }

}
