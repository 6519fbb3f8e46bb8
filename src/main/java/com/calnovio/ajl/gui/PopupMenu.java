/*
 * JPopupMenu that satisfies the Layout interface with no behaviour: every getter, including get,
 * returns null, and path, setWindowContext and addComponent discard their arguments.
 */
package com.calnovio.ajl.gui;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu implements Layout {

    @Override
    public WindowContext getWindowContext() {
        return null;
    }

    @Override
    public String path() {
        return null;
    }

    @Override
    public void path(String path) {
    }

    @Override
    public void setWindowContext(WindowContext context) {
    }

    /**
     * Returns null rather than this, so no call can be chained after it.
     */
    @Override
    public EventProducer events(String script) {
     return null;
    }

    @Override
    public String events() {
     return null;
    }

    @Override
    public void addComponent(String name, Component c) {
    }

    @Override
    public <T> T get(String id) {
        return null;
    }

}
