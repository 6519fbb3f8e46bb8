package com.calnovio.ajl.gui;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * Horizontal filler whose preferred size is asked from the owning toolbar or status bar on every
 * call, so it follows the owner.
 */
public class SpecialGlue extends Box.Filler {

    Toolbar bar;
    StatusBar statusBar;

    public SpecialGlue(Dimension minimumSize, Dimension preferredSize,
            Dimension maximumSize) {
        super(minimumSize, preferredSize, maximumSize);
    }

    public SpecialGlue(Toolbar bar) {
        // Width can stretch without bound while height stays 0.
        this(new Dimension(0,0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0));
        this.bar = bar;
    }

    public SpecialGlue(StatusBar bar) {
        this(new Dimension(0,0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0));
        this.statusBar = bar;
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Needs an owner. With neither bar nor statusBar set, as after the three-size constructor,
        // this throws NullPointerException.
        return statusBar == null ? bar.getGlueSize() : statusBar.getGlueSize();
    }
}
