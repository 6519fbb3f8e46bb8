/*
 * Creates named child Panels and connects each to its parent in one of three ways: as a tab of a
 * Tabs, through attach for Layout and Split parents, or through the parent's BorderLayoutManager
 * with explicit constraints. The tab and constraint variants call navOnly instead of attach.
 */
package com.calnovio.ajl.gui;

import javax.swing.ImageIcon;

public class PanelFactory extends WidgetFactory{

    static Panel newPanel(Tabs tab, String name) {
        Panel panel = new Panel(name);
        panel.setName(name);
        String tabName = name;
        // When LF.isWin is set, the tab title gets a trailing space, while navOnly still receives
        // the unpadded name.
        if (LF.isWin)tabName+= " ";
        tab.addTab(tabName, null, panel);
        navOnly(tab, name, panel);
        return panel;
    }
    static Panel newPanel(Tabs tab, String name,String icon) {
        Panel panel = new Panel(name);
        panel.setName(name);
        String tabName = name;
        if (LF.isWin)tabName+= " ";
        // ImageIcon treats the icon string as an image file name.
        tab.addTab(tabName,new ImageIcon(icon), panel);
        navOnly(tab, name, panel);
        return panel;
    }

    static  Panel newPanel(final Layout parent, final String name)  {
        Panel panel = new Panel(name);
        panel.setName(name);
        attach(parent, name, panel);
        return panel;
    }

    static Panel newPanel(final Split parent, final String name)  {
        Panel panel = new Panel(name);
        panel.setName(name);
        attach(parent, name, panel);
        return panel;
    }
    
    static Panel newPanel(final Canvas parent, final String name,String constraints){
        final Panel panel = new Panel(name);
        panel.setName(name);
        parent.getBorderLayout().addComponent(panel, constraints);
        navOnly(parent, name, panel);
        return panel;
    }
}
