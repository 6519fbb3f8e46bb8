/*
 * Fills a span by inserting a string into its body; data of any other type, null included, leaves
 * the tag unchanged.
 */
package com.calnovio.ajl.servlet;

public class Span extends Tag {

  public Span(Tag tag) {
    tag.copyOnto(this);
  }

  public void populate(Object data) {
    if (data instanceof String) {
      super.insertIntoBody((String)data);
    }
  }

}
