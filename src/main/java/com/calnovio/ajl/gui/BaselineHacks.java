/*
 * Computes a vertical pixel offset that lines up a component's text with that of a reference
 * button. When JComponent.getBaseline is available, the offset is the reference baseline minus the
 * component's own baseline. If measuring the reference throws, the class enters sad mode and uses
 * fixed offsets per widget type instead, taken from the sadModeProps system property or from Tiger
 * or Leopard presets. hasBaseline filters which components get any offset. The two static blocks
 * run in textual order, which the second one relies on because it reads sadMode.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.apache.log4j.Logger;

public class BaselineHacks {

   static JButton baseLineText = new JButton("Whatever");
   static int baseLine;
   static boolean sadMode;
   private static final Logger log = Logger.getLogger(BaselineHacks.class);

   static {
      // Throwable is caught rather than Exception, so a NoSuchMethodError from a runtime without
      // getBaseline also leads into sad mode.
      try {
         Dimension preferredSize = baseLineText.getPreferredSize();
         baseLine = baseLineText.getBaseline(
               preferredSize.width, preferredSize.height);
      } catch (Throwable e) {
         sadMode = true;
         log.debug("must be pre 1.6 running in \"sad mode\"");
      }
   }

   public static int getBaseline(Component c) {
      int result = 0;

      if (hasBaseline(c)) {

         // The baseline can be computed only on 1.6 or better
         if (!sadMode) {
            Dimension preferredSize = c.getPreferredSize();
            if (c instanceof Tree) {
               System.out.println("tree baseline: " + ((JComponent) c).getBaseline(
                     preferredSize.width, preferredSize.height));
            }
            // Example: a reference baseline of 17 and a component baseline of 14 give 3, and equal
            // baselines give 0. A component baseline of -1 (none) gives the reference baseline
            // plus one.
            result = baseLine - ((JComponent) c).getBaseline(
                  preferredSize.width, preferredSize.height);

         }

         // otherwise use the fixed sad mode offsets
         else if (c instanceof JButton) {
            if (sadModePropsSet) {
               result = sadModeButton;
            }
         }

         else if (c instanceof JTextField || c instanceof JComboBox) {
            result = 1;
            if (sadModePropsSet) {
               if (c instanceof JTextField) {
                  result = sadModeTextField;
               }
               else {
                  result = sadModeCombo;
               }
            }
         }
         else if (c instanceof JLabel) {
            result = LF.isWin ? 4 : 6;
            if (sadModePropsSet) {
               result = sadModeLabel;
            }
         }
      }
      return result;
   }



   /**
    * Because && binds tighter than ||, this accepts the following: a button without an icon, any
    * button when LF.isMac is set, any text field, an icon-less label whose name neither starts
    * with gb nor equals line, and any combo, tree or spinner.
    */
   public static boolean hasBaseline(Component c) {
      if (c instanceof JComponent) {
         return c instanceof JButton && ((JButton) c).getIcon() == null ||
               c instanceof JButton && LF.isMac ||
               c instanceof JTextField ||
               c instanceof JLabel && ((JLabel) c).getIcon() == null
               && !isGB(c) && !isLine(c) ||
               c instanceof JComboBox || c instanceof JTree ||
               c instanceof JSpinner;
      }
      return false;
   }

   public static boolean isLine(Component c) {
      return ((JComponent) c).getName() != null &&
            ((JComponent) c).getName().equals("line");
   }

   public static boolean isGB(Component c) {
      if (c.getName() == null) {
         return false;
      }

      return c.getName().startsWith("gb");
   }

   private static int sadModeTextField;
   private static int sadModeLabel;
   private static int sadModeCombo;
   private static int sadModeButton;
   private static boolean sadModePropsSet;

   static {

      if (sadMode) {
         // format: button:textField:combo:label
         String sadProps = System.getProperty("sadModeProps");
         // Example: -DsadModeProps=3:-5:0:10 gives button 3, text field -5, combo 0 and label 10.
         // Fewer than four parts, or a part that is not an integer, throws during class
         // initialization.
         if (sadProps != null && sadProps.length() > 0) {
            String[] parts = sadProps.split(":");
            sadModeButton = Integer.parseInt(parts[0]);
            sadModeTextField = Integer.parseInt(parts[1]);
            sadModeCombo = Integer.parseInt(parts[2]);
            sadModeLabel = Integer.parseInt(parts[3]);
            sadModePropsSet = true;
         }

         // An explicit property takes precedence, and a preset applies only when none was given.
         // With neither flag set, sadModePropsSet stays false and getBaseline uses its built-in
         // defaults.
         if (!sadModePropsSet && LF.isTiger) {

            log.debug("sad mode is TIGER");
            sadModeButton = -4;
            sadModeTextField = 0;
            sadModeCombo = -1;
            sadModeLabel = 3;
            sadModePropsSet = true;

         }
         if (!sadModePropsSet && LF.isLeopard) {
            log.debug("sad mode is LEOPARD");
            sadModeButton = 0;
            sadModeTextField = -1;
            sadModeCombo = 0;
            sadModeLabel = 2;
            sadModePropsSet = true;

         }
      }
   }


   public static void main(String[] args) {
      String sadProps = "3:-5:0:10";
      String[] parts = sadProps.split(":");
      sadModeButton = Integer.parseInt(parts[0]);
      sadModeTextField = Integer.parseInt(parts[1]);
      sadModeCombo = Integer.parseInt(parts[2]);
      sadModeLabel = Integer.parseInt(parts[3]);
      sadModePropsSet = true;
      System.out.println(parts.length);
   }



}
