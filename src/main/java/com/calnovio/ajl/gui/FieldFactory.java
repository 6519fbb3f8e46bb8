package com.calnovio.ajl.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/*****************************************************************************************
 * Factory class that creates fields, password fields and text areas, attaches them to a
 * layout (a Split or a Multilayout's border layout for scrolled text areas) and
 * establishes navigation to either the JScrollPane or the TextArea inside it
 */
public class FieldFactory extends WidgetFactory {

  static Layout newField(Layout layout, String name) {
    Field field = new Field(15);
    field.setName(name);
    // Setting the maximum and minimum to the preferred size keeps layouts from stretching or
    // shrinking the 15-column field.
    field.setMaximumSize(field.getPreferredSize());
    field.setMinimumSize(field.getPreferredSize());
    return attach(layout, name, field);
  }

  static Layout newField(Layout layout, String name, int width) {
    Field field = new Field();
    field.setName(name);
    Dimension pSize = field.getPreferredSize();
    // This keeps the default height and replaces only the width; the minimum and maximum sizes are
    // left alone.
    field.setPreferredSize(new Dimension(width,(int)pSize.getHeight()));
    return attach(layout, name, field);
  }

  static Layout newPasswordField(Layout layout, String name, int width) {
    Password passwordField = new Password();
    passwordField.setName(name);
    Dimension pSize = passwordField.getPreferredSize();
    passwordField.setPreferredSize(new Dimension(width,(int)pSize.getHeight()));
    return attach(layout, name, passwordField);
  }

  static void add(Layout layout, String name, JScrollPane scrollPane) {
    // Any layout that is not a Split is cast to Multilayout, so other layout types throw
    // ClassCastException.
    if (layout instanceof Split) {
      ((Split)layout).addComponent(name, scrollPane);
    }
    else {
      ((Multilayout)layout).getBorderLayout().center(scrollPane);
    }
  }

  // Scroll pane's size set in here.
  static Layout newTextArea(Layout layout, String name, Dimension scrollDim) {
    TextArea textArea = new TextArea();
    textArea.setName(name);
    if (LF.isWin) {
      textArea.setFont(new JLabel().getFont());  // use the label font on Windows
    }
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(scrollDim);
    // Only the scroll pane is placed in the layout. The text area and the scroll pane, the latter
    // under name + "ScrollPane", are registered for navigation only.
    attach(layout, name, scrollPane);
    navOnly(layout, name + "ScrollPane", scrollPane);
    return navOnly(layout, name, textArea);
  }

  // Scroll pane's size determined by attached component.
  static Layout newTextArea(Layout layout, String name) {
    TextArea textArea = new TextArea();
    textArea.setName(name);
    if (LF.isWin) {
      textArea.setFont(new JLabel().getFont());  // use the label font on Windows
    }
    textArea.setBackground(Color.WHITE);
    JScrollPane scrollPane = new JScrollPane(textArea);
    add(layout,name,scrollPane);
    navOnly(layout,name + "ScrollPane",scrollPane);
    return navOnly(layout,name,textArea);
  }

  public static void main(String[] args) {
    String stmt = "--select version()";
    String temp = stmt.replace("--","#");
    System.out.println(temp);
  }
}
