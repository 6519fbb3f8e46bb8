/*
 * A JButton that carries an event script, a slash-separated path, a window context and a lazily
 * created property map. actionPerformed hands each action event to EventDispatcher.dispatch with
 * the button as its source.
 */
package com.calnovio.ajl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;

public class Button extends JButton implements ActionListener, Window, HasWindowContext, EventProducer {


   private Map<String, Object> properties;
   private WindowContext windowContext;
   private String eventScript;
   private String path;

   public Button(String text) {
      super(text);
   }

   public Button(String text, Icon icon) {
      super(text, icon);
   }

   public void actionPerformed(ActionEvent e) {
      EventDispatcher.dispatch(this, e);
   }

   public Button invisible() {
      setVisible(false);
      return this;
   }

   public Button visible() {
      setVisible(true);
      return this;
   }
   
   @SuppressWarnings("unchecked")
   public <T> T getProperty(String key) {
      // No map exists until the first setProperty call, so every key reads as null before then.
      // The cast is unchecked, so a wrong type fails at the caller's assignment.
      if (properties == null) return null;
      return (T) properties.get(key);
   }

   public void setProperty(String key, Object value) {
      if (properties == null) properties = new HashMap<String, Object>();
      properties.put(key, value);
   }

   public Button events(String eventString) {
      this.eventScript = eventString;
      return this;
   }

   public String events() {
      return eventScript;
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

   public WindowContext getWindowContext() {
      return windowContext;
   }

   @SuppressWarnings("unchecked")
   public <T> T get(String path) {
      // Resolves a child relative to this button's path; for example, path main/ok with argument
      // label looks up main/ok/label. setWindowContext must have been called first.
      return (T) windowContext.get(this.path + "/" + path);
   }


}
