/*
 * Builds named ProgressBars, hands each to attach and returns attach's result.
 */
package com.calnovio.ajl.gui;

import java.awt.Dimension;

public class ProgressFactory extends WidgetFactory{
    static Layout newProgressBar(final Layout parent, final String name, int min, int max,int width) {
        ProgressBar bar = new ProgressBar(min,max);
        bar.setName(name);
        // Keeps the bar's preferred height and replaces only the width; e.g. width 150 with a
        // preferred size of 146×12 gives 150×12.
        Dimension d = bar.getPreferredSize();
        d.width = width;
        bar.setPreferredSize(d);
        return attach(parent, name, bar);
    }
    
    static Layout newProgressBar(final Layout parent, final String name,Dimension size) {
        ProgressBar bar = new ProgressBar();
        bar.setName(name);
        bar.setPreferredSize(size);
        // This variant sets no range and runs the bar in indeterminate mode.
        bar.setIndeterminate(true);
        return attach(parent, name, bar);
    }
}
