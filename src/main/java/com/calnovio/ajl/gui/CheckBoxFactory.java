/*
 * Builds check boxes and radio buttons, names each one with its path part, sets its initial
 * selection and returns the result of attaching it to the parent Layout. The width overloads keep
 * the preferred height and set preferred, minimum and maximum to the same size, so the layout
 * cannot stretch or shrink the widget horizontally. Radio buttons join a ButtonGroup stored on the
 * parent under a key, which makes buttons under the same parent and key mutually exclusive. An
 * EventDispatcher is created only in the overloads whose flag is true.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

public class CheckBoxFactory extends WidgetFactory {

   public static Layout newCheckBox(Layout parent, String pathPart, String messageKey, boolean isOn){
      CheckBox cb = new CheckBox(messageKey);
      cb.setName(pathPart);
      cb.setSelected(isOn);
      return attach(parent, pathPart, cb);
   }

    public static Layout newCheckBox(Layout parent, String pathPart, String messageKey, int width, boolean isOn){
      CheckBox cb = new CheckBox(messageKey);
      cb.setName(pathPart);
      cb.setSelected(isOn);
      // Example: a width of 120 on a box whose preferred size is 95x23 fixes it at 120x23.
      Dimension d = cb.getPreferredSize();
      d.width = width;
      cb.setPreferredSize(d);
      cb.setMinimumSize(d);
      cb.setMaximumSize(d);
      return attach(parent, pathPart, cb);
   }

   public static Layout newCheckBox(Layout parent, String pathPart, String messageKey, int width, boolean isOn, String horizontalAlignment){
      CheckBox cb = new CheckBox(messageKey);
      cb.setName(pathPart);
      cb.setSelected(isOn);
      Dimension d = cb.getPreferredSize();
      d.width = width;
      cb.setPreferredSize(d);
      // LEADING puts the label text before the box rather than after it.
      cb.setHorizontalTextPosition(SwingConstants.LEADING);
      cb.setMinimumSize(d);
      cb.setMaximumSize(d);
      return attach(parent, pathPart, cb);
   }

   public static Layout newCheckBox(Layout parent, String pathPart, String messageKey, boolean isOn, boolean autoSubscribe){
      CheckBox cb = new CheckBox(messageKey);
      cb.setName(pathPart);
      cb.setSelected(isOn);
      if (autoSubscribe) {
         new EventDispatcher(cb);
      }
      return attach(parent, pathPart, cb);
   }

   public static Layout newCheckBox(Layout parent,String pathPart, String messageKey, int width, boolean isOn, boolean autoSubscribe){
      CheckBox cb = new CheckBox(messageKey);
      cb.setName(pathPart);
      cb.setSelected(isOn);
      Dimension d = cb.getPreferredSize();
      d.width = width;
      cb.setPreferredSize(d);
      cb.setMinimumSize(d);
      cb.setMaximumSize(d);

      if (autoSubscribe) {
         new EventDispatcher(cb);
      }

      return attach(parent, pathPart, cb);
   }

   public static Layout newRadioButton(Layout parent, String group, String pathPart, String message, boolean isOn) {
      RadioButton rb = new RadioButton(message);
      rb.setName(pathPart);
      rb.setSelected(isOn);

      // The group is looked up under the caller's key. The first radio button creates it and
      // registers it through navOnly, so later buttons under the same key find and join it.
      ButtonGroup bg = parent.get(group);
      if (bg == null) {
         bg = new ButtonGroup();
         navOnly(parent, group, bg);
      }
      bg.add(rb);
      return attach(parent, pathPart, rb);
   }

   public static Layout newRadioButton(Layout parent, String pathPart, boolean isOn) {
      // Here the path part doubles as the label text, and the key is always buttonGroup, so every
      // radio button added this way to one parent shares one group.
      RadioButton rb = new RadioButton(pathPart);
      rb.setName(pathPart);
      rb.setSelected(isOn);

      ButtonGroup bg = parent.get("buttonGroup");
      if (bg == null) {
         bg = new ButtonGroup();
         navOnly(parent, "buttonGroup", bg);
      }

      bg.add(rb);
      return attach(parent, pathPart, rb);
   }
   
   public static Layout newRadioButton(Layout parent, String pathPart, boolean isOn, boolean autoSubscribe) {
      RadioButton rb = new RadioButton(pathPart);
      rb.setName(pathPart);
      rb.setSelected(isOn);

      ButtonGroup bg = parent.get("buttonGroup");
      if (bg == null) {
         bg = new ButtonGroup();
         navOnly(parent, "buttonGroup", bg);
      }

      if (autoSubscribe) {
         new EventDispatcher(rb);
      }

      bg.add(rb);
      return attach(parent, pathPart, rb);
   }

   /**
    * This overload uses the same buttonGroup key, but the label comes from labelMessageKey, while
    * pathPart only names and places the button.
    */
   public static Layout newRadioButton(Layout parent, String pathPart, String labelMessageKey, boolean isOn) {
      RadioButton rb = new RadioButton(labelMessageKey);
      rb.setName(pathPart);
      rb.setSelected(isOn);

      ButtonGroup bg = parent.get("buttonGroup");
      if (bg == null) {
         bg = new ButtonGroup();
         navOnly(parent, "buttonGroup", bg);
      }

      bg.add(rb);
      return attach(parent, pathPart, rb);
   }

    public static Layout newRadioButton(Layout parent, String pathPart, String labelMessageKey, boolean isOn, boolean autoDispatch) {
      RadioButton rb = new RadioButton(labelMessageKey);
      rb.setName(pathPart);
      rb.setSelected(isOn);
      if (autoDispatch) {
         new EventDispatcher(rb);
      }

      ButtonGroup bg = parent.get("buttonGroup");
      if (bg == null) {
         bg = new ButtonGroup();
         navOnly(parent, "buttonGroup", bg);
      }

      bg.add(rb);
      return attach(parent, pathPart, rb);
   }
}
