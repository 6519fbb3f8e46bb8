/*
 * Creates a named, snapping slider that starts at min and attaches it to the parent.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.UIManager;

public class SliderFactory  extends WidgetFactory{

    public static Layout newSlider(final Layout parent, final String name,
            int orientation, int min, int max, int width) {
        // UIManager.put changes a global default, so under LF.isLin it applies to every slider
        // created from then on.
        if(LF.isLin)
            UIManager.put("Slider.paintValue", Boolean.FALSE);
        // The slider starts at min.
        Slider slider=new Slider(orientation,min,max,min);
        slider.setName(name);
        slider.setSnapToTicks(true);
        Dimension d = slider.getPreferredSize();
        d.width=width;
        new EventDispatcher(slider);
        slider.setPaintTrack(true);
        slider.setPreferredSize(d);
        // Recreates the UI delegate from the current UIManager defaults.
        slider.updateUI();
        return attach(parent, name, slider);
    }
    
}
