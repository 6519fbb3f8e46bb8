package com.calnovio.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;

public class AlignmentHacks {

    /**
    * Returns a horizontal offset correction for a button in a row, depending on
    * the Mac look and feel in use.  On Leopard the button next to a last
    * text-only button may also be widened to match it.
    */
   public static int getLeftAlignHacks(Component component,
         Component cRight, Component cEnd) {
      int bHacks = 0;


      JButton nextButton = component instanceof JButton ?
         (JButton) component : null;
      JButton lastButton = cEnd instanceof JButton ?
         (JButton) cEnd : null;
      // isLast holds only when the right neighbour is also the row's final component and that
      // component is a button. So lastButton is never null in the branches that test isLast as
      // true.
      boolean isLast = cEnd == cRight && lastButton != null;
      
      if (LF.isTiger) {
         if (nextButton != null && nextButton.getIcon() == null && !isLast) {
            bHacks = -4;
         }
         else if (nextButton != null && nextButton.getIcon() != null
               && isLast && lastButton.getIcon() == null) {
            bHacks = 2;

         }
      }
      else if (LF.isLeopard) {
         if (nextButton != null && nextButton.getIcon() == null && !isLast) {
            bHacks = -5;

         }
         else if (nextButton != null && nextButton.getIcon() != null
               && isLast && lastButton.getIcon() == null) {
            // widen the button by 5 when the last button is exactly 5 wider
            Dimension lastDim = lastButton.getPreferredSize();
            Dimension nextDim = nextButton.getPreferredSize();
            // Only an exact 5-pixel gap triggers widening: a 75 beside an 80 becomes 80. Any other
            // width is left alone. Preferred, minimum and maximum are all set so the layout cannot
            // resize it back.
            if (lastDim.width == nextDim.width + 5) {
               nextDim.width += 5;
               nextButton.setPreferredSize(nextDim);
               nextButton.setMinimumSize(nextDim);
               nextButton.setMaximumSize(nextDim);
            }
         }

      }
      return bHacks;
   }
}
