/*
 * JSlider that carries an event script, a path, a WindowContext and a lazily created property map,
 * and whose constructors forward orientation, range, value or model to JSlider. get resolves a
 * child id as path, slash, id through the window context, so setWindowContext must come first.
 */
package com.calnovio.ajl.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class Slider extends JSlider implements HasWindowContext, EventProducer {
    
    private String eventScript;
    private String path;
    private WindowContext windowContext;
    private Map<String, Object> properties;
    
    public Slider() {
    }

    public Slider(int orientation) {
        super(orientation);
    }

    public Slider(BoundedRangeModel brm) {
        super(brm);
    }

    public Slider(int min, int max) {
        super(min, max);
    }

    public Slider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
    }

    public Slider(int min, int max, int value) {
        super(min, max, value);
    }
    
    /**
     * Returns this, typed as Slider, for chaining.
     */
    public Slider events(String script) {
        this.eventScript = script;
        return this;
    }
    
    /**
     * Makes JSlider's protected updateLabelUIs callable from outside, so callers can refresh the
     * label table's UI after changing it.
     */
    public void updateLabelsUI() {
        super.updateLabelUIs();
    } 
    
    @Override
    public String events() {
        return eventScript;
    }

    @Override
    public <T> T get(String id) {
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
    
    /**
     * Returns null before any setProperty and for an absent name; the cast is unchecked.
     */
    @Override
    public <T> T getProperty(String name) {
        if(properties==null){
            return null;
        }
        return (T)properties.get(name);
    }
    
    @Override
    public void setProperty(String name,Object property) {
        if (properties==null){
           properties = new HashMap<String,Object>();
        }
        properties.put(name, property);
    }
}
