/*
 * Forwards GUI events to ScriptHelper.script, and does nothing when the source or type argument is
 * null.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptHelper;

public class EventHandler {

  public static void handle(String event, String source) {
    if (source != null) {
      // Arguments are passed in reverse order, with source first.
      ScriptHelper.script(source, event);
    }
  }

  public static void handle(String type, HashObject object) {
    if (type != null) {
      ScriptHelper.script(type,object);
    }
  }

}
