/*
 * Replaces a combo's model with a ResultListModel built from a DB.Result and an index, or from a
 * list of strings. It then calls updateUI to refresh the combo.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.DB;

import java.util.List;

public class ComboUtils {

   public static void populate(Combo combo, DB.Result result, int index){
      combo.setModel(new ResultListModel(result, index ));
      combo.updateUI();
   }

   public static void populate(Combo combo, DB.Result result, int index, int selection){
      combo.setModel(new ResultListModel(result, index ));
      combo.updateUI();
      // The selection is set after the model swap. An index of -1 clears it, and an index below -1
      // or past the end makes JComboBox throw IllegalArgumentException.
      combo.setSelectedIndex(selection);
   }

   public static void populate(Combo combo, List<String> l, int selection) {
      combo.setModel(new ResultListModel(l));
      combo.updateUI();
      combo.setSelectedIndex(selection);
   }

   public static void populate(Combo combo, List<String> l) {
      combo.setModel(new ResultListModel(l));
      combo.updateUI();
   }



}
