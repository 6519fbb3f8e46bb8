/*
 * A Swing check box that a window registers under a path in its WindowContext, so get can look up
 * widgets below that path; it also keeps its own events script and a lazily created map of named
 * properties. get relies on setWindowContext and path having been called first.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

/**
 * Check box carrying the same path, window-context, property and event-script state as Panel.
 */
public class CheckBox extends JCheckBox implements HasWindowContext, EventProducer {

    private String eventScript;
    private String path;
    private WindowContext windowContext;
    private Map<String, Object> properties;

    public CheckBox(String text) {
        // No icon, and the box starts unchecked.
        super(text, null, false);
    }

    public CheckBox events(String script) {
        this.eventScript = script;
        return this;
    }

    @Override
    public String events() {
        return eventScript;
    }

    @Override
    public <T> T get(String id) {
        // A path of "main/form" and an id of "ok" look up "main/form/ok".
        return windowContext.get(path + "/" + id);
    }

    @Override
    public WindowContext getWindowContext() {
        return windowContext;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public void path(String path) {
        this.path = path;
    }

    @Override
    public void setWindowContext(WindowContext windowContext) {
        this.windowContext = windowContext;
    }

    @Override
    public <T> T getProperty(String name) {
        // The map exists only after the first setProperty, so earlier reads give null.
        if (properties == null) {
            return null;
        }
        // The caller's expected type fixes T, so a mismatch fails where the result is assigned,
        // not here.
        return (T) properties.get(name);
    }

    @Override
    public void setProperty(String name, Object property) {
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        properties.put(name, property);
    }
}
