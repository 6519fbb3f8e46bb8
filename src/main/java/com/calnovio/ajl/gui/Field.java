/*
 * A JTextField subclass whose constructors pass every argument straight to the matching JTextField
 * constructor, adding no state or behaviour of its own.
 */
package com.calnovio.ajl.gui;

import javax.swing.JTextField;
import javax.swing.text.Document;

/*****************************************************************************************
 * A JTextField subclass created by FieldFactory.
 */
public class Field extends JTextField {

  public Field() {
    super();
  }

  public Field(String text) {
    super(text);
  }

  /**
   * Columns set the preferred width in character columns and do not limit the text length.
   */
  public Field(int columns) {
    super(columns);
  }

  public Field(String text, int columns) {
    super(text, columns);
  }

  public Field(Document doc, String text, int columns) {
    super(doc, text, columns);
  }

}
