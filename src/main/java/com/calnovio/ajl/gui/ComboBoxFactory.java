/*
 * Creates combos and list boxes, names them by path part and attaches them to a parent Layout. The
 * newCombo overloads without a width make editable combos filled from a List, from an array or
 * from nothing, while the width overload fixes only the preferred width. A list box is wrapped in
 * a JScrollPane sized to the given Dimension and attached under the path part plus ScrollPane,
 * while the list itself is registered under the bare path part.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ComboBoxFactory extends WidgetFactory {


   static Layout newCombo(Layout parent, String pathPart, List itemStrings) {
      Combo combo = new Combo(itemStrings.toArray());
      combo.setName(pathPart);
      combo.setEditable(true);

      return attach(parent, pathPart, combo);
   }

   static Layout newCombo(Layout parent, String pathPart) {
      Combo combo = new Combo();
      combo.setName(pathPart);
      combo.setEditable(true);

      return attach(parent, pathPart, combo);
   }


   static Layout newCombo(Layout parent, String pathPart, String[] itemStrings) {
      Combo combo = new Combo(itemStrings);
      combo.setName(pathPart);
      combo.setEditable(true);

      return attach(parent, pathPart, combo);
   }

   // non-editable combo with a fixed width
   static Layout newCombo(Layout parent, String pathPart, String[] itemStrings, int width) {
      Combo combo = new Combo(itemStrings);
      combo.setName(pathPart);
      Dimension d = combo.getPreferredSize();

      // Only the preferred size is set, so the minimum and maximum sizes still come from the combo
      // itself.
      combo.setPreferredSize(new Dimension(width, (int) d.getHeight()));

      return attach(parent, pathPart, combo);
   }
   
   // the scroll pane is attached for layout, the list itself only for navigation
   static Layout newListBox(Layout parent, String pathPart, String[] itemStrings, Dimension d){
      ListBox list = new ListBox();
      list.setModel(new ListDataModel(itemStrings));
      list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      list.setLayoutOrientation(JList.VERTICAL);
      list.setVisibleRowCount(-1);
      list.setName(pathPart);

      JScrollPane listScroller = new JScrollPane(list);
      listScroller.setPreferredSize(d);
      // Example: the path part files names the scroll pane filesScrollPane, so the list and its
      // scroll pane can be found separately.
      listScroller.setName(pathPart + "ScrollPane");
      new EventDispatcher(list);

      attach(parent, pathPart + "ScrollPane", listScroller);
      return navOnly(parent, pathPart, list);
   }

   static Layout newListBox(Layout parent, String pathPart, String[] itemStrings, Dimension d, boolean autoSubscribe){
      ListBox list = new ListBox();
      list.setModel(new ListDataModel(itemStrings));
      list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      list.setLayoutOrientation(JList.VERTICAL);
      list.setVisibleRowCount(-1);
      list.setName(pathPart);

      JScrollPane listScroller = new JScrollPane(list);
      listScroller.setPreferredSize(d);
      listScroller.setName(pathPart + "ScrollPane");
      // The overload above always creates a dispatcher, whereas this one does so only when
      // autoSubscribe is true.
      if(autoSubscribe){
         new EventDispatcher(list);
      }

      attach(parent, pathPart + "ScrollPane", listScroller);
      return navOnly(parent, pathPart, list);
   }
}
