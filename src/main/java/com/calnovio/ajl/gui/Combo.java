/*
 * A JComboBox that always constructs an EventDispatcher for itself and carries an event script, a
 * path, a window context and a lazily created property map. Selection and text use plain strings.
 * With a DefaultComboBoxModel, strings are stored and read directly. Any other model is treated as
 * holding ListItemInfo entries, so strings are wrapped on select and unwrapped by getText.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class Combo extends JComboBox implements EventProducer, HasWindowContext {

   private String eventScript;
   private String path;
   private WindowContext windowContext;
   private Map<String, Object> properties;

   public Combo() {
      super();
      new EventDispatcher(this);
   }

   public Combo(ComboBoxModel aModel) {
      super(aModel);
      new EventDispatcher(this);
   }

   public Combo(Object[] items) {
      super(items);
      new EventDispatcher(this);
   }

   public Combo(Vector<?> items) {
      super(items);
      new EventDispatcher(this);
   }

   public Combo events(String eventString) {
      eventScript = eventString;
      return this;
   }

   public String events() {
      return eventScript;
   }

   @SuppressWarnings("unchecked")
   public <T> T get(String path) {
      return (T) windowContext.get(this.path + "/" + path);
   }

   public WindowContext getWindowContext() {
      return windowContext;
   }

   public String path() {
      return path;
   }

   public void path(String path) {
      this.path = path;
   }

   public void setWindowContext(WindowContext windowContext) {
      this.windowContext = windowContext;
   }


   public void select(String item) {
      if (getModel() instanceof DefaultComboBoxModel) {
         super.setSelectedItem(item);
      }
      else {
         super.setSelectedItem(new ListItemInfo(item));
      }
   }

   public void select(Object item) {
      if (getModel() instanceof DefaultComboBoxModel) {
         super.setSelectedItem(item);
      }
      else {
         // Objects that are not strings pass through unchanged, so an existing ListItemInfo can be
         // selected as is.
         super.setSelectedItem(item instanceof String ? new ListItemInfo((String) item) : item);
      }
   }

   public String getText() {
      if (getModel() instanceof DefaultComboBoxModel) {
         return (String) super.getSelectedItem();
      }
      else {
         // Returns null when nothing is selected; otherwise it casts the selected entry to
         // ListItemInfo and returns its text.
         return getSelectedItem() == null ? null : ((ListItemInfo) super.getSelectedItem()).getText();
      }
   }

   public void setText(String text) {
      select(text);
   }

   @SuppressWarnings("unchecked")
   public <T> T getProperty(String key) {
      if (properties == null) return null;
      return (T) properties.get(key);
   }

   public void setProperty(String key, Object value) {
      if (properties == null) properties = new HashMap<String, Object>();
      properties.put(key, value);
   }

   /**
    * The selection is cleared before the items are removed, leaving an empty combo with nothing
    * selected.
    */
   public void clear() {
      setSelectedItem(null);
      removeAllItems();
   }

}
