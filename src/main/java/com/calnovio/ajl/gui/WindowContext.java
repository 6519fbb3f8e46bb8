/*
 * A HashMap registry for one window that maps slash-separated paths to its components and other
 * objects, with the owning Frame or Dialog under "/". The attach overloads store an item under the
 * parent's path plus "/" plus id, give child event producers the parent's event source if they
 * have none, and give child context holders this same context and their new path, so nested
 * children extend the path further. wireEvent and wireMenu then resolve colon-separated path lists
 * into components to wire. Each instance takes a sequential id from a shared counter.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.Condition;
import com.calnovio.ajl.Context;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class WindowContext extends HashMap<String,Object> {

    /**
     * Counts contexts created so far across all windows; it is read and increased only under the
     * class lock in the constructors.
     */
    private static long INSTANCES=0L;
    private long myid=0L;           // my unique id is used for window context

    private static final String SLASH = "/";
    public String toString() {return "windowContext";}

    /**
     * With addToControllers false the component can be found by path but is not registered with
     * the layout; e.g. a layout at "/main" attaching id "ok" stores the component under
     * "/main/ok".
     */
    Layout attach(Layout layout, String id, Component component, boolean addToControllers) { 
        String cid = layout.path() + SLASH + id;
        put(cid,component);
        if (addToControllers) layout.addComponent(id,component);
        if (component instanceof EventProducer) {
            EventProducer populated = (EventProducer) component;
            // Only a producer with no event source inherits the layout's, so one set beforehand is
            // kept.
            if (populated.events() == null)
                populated.events(layout.events());
        }
        // A child context holder shares this window's context and takes cid as its own path, so
        // anything attached to it is stored under that path.
        if (component instanceof HasWindowContext) {
            HasWindowContext wl = (HasWindowContext) component;
            wl.setWindowContext(layout.getWindowContext());
            wl.path(cid);
        }

        return layout;
    }

    // bind any object.  it is not added to components tree
    Layout attach(Layout layout, String id, Object o) { 
        String cid = layout.path() + SLASH + id;
        put(cid,o);

        return layout;
    }

    /**
     * Behaves like the four-argument form with addToControllers true.
     */
    Layout attach(Layout layout, String id, Component component) { 
        String cid = layout.path() + SLASH + id;
        put(cid,component);
        layout.addComponent(id,component);
        if (component instanceof EventProducer) {
            EventProducer populated = (EventProducer) component;
            if (populated.events() == null)
                populated.events(layout.events());
        }
        
        if (component instanceof HasWindowContext) {
            HasWindowContext wl = (HasWindowContext) component;
            wl.setWindowContext(layout.getWindowContext());
            wl.path(cid);
        }

        return layout;
    }

    /**
     * For parents that are not a Layout: the event source is inherited only when both parent and
     * child are event producers, and the parent is returned.
     */
    HasWindowContext attach(HasWindowContext wl, String id, Component component) { 
        String cid = wl.path() + SLASH + id;
        put(cid,component);
        if (component instanceof EventProducer && 
                wl instanceof EventProducer) {
            EventProducer populated = (EventProducer) component;
            if (populated.events() == null) {
                EventProducer parent = (EventProducer) wl;
                populated.events(parent.events());
            }
        }

        if (component instanceof HasWindowContext) {
            HasWindowContext cwl = (HasWindowContext) component;
            cwl.setWindowContext(wl.getWindowContext());
            cwl.path(cid);
        }

        return wl;
    }

   /**
    * The result is cast to whatever type the caller expects, so a wrong type shows up as
    * ClassCastException at the call site; an empty key throws from charAt.
    */
   @SuppressWarnings("unchecked")
   public <T> T get(String key) {
        if (key.charAt(0) != '/')
            return (T) super.get(key);
        return (T) super.get(key);
    }
    
    /**
     * Registers the window under the root path "/" and points it back at this context before
     * taking the next id; e.g. the third context created gets id 3.
     */
    public WindowContext (Frame me) {
        put(SLASH,me);
        me.setWindowContext(this);
        // Locking the class object makes the increment and the copy into myid one step across
        // windows built on different threads.
        synchronized(this.getClass()) {
            INSTANCES++;
            myid=INSTANCES;
        }
    }
    
    public WindowContext (Dialog me) {
        put(SLASH,me);
        me.setWindowContext(this);
        synchronized(this.getClass()) {
            INSTANCES++;
            myid=INSTANCES;
        }
    }
    
    /**
     * Keeps the part of path before the last occurrence of cid and strips trailing slashes; e.g.
     * "/a/b/c" with cid "c" gives "/a/b/", trimmed to "/a/b", and "/c" with "c" gives "". If cid
     * is absent, lastIndexOf returns -1 and substring throws.
     */
    public static String getInvisiblePath(String path, String cid) {
        String ret = path.substring(0,path.lastIndexOf(cid));
        int idx = ret.length() - 1;
        while (idx > -1 && ret.charAt(idx) == '/') {
        	if (idx == 0)
        		ret = "";
        	else
        		ret = ret.substring(0,idx);
        	idx--;
        }
        return ret;
    }
    
    /**
     * Searches the window contexts kept in the global Context under "windowContexts"; returns null
     * if none are stored or no window's property equals v, and each context's root object must be
     * an EventProducer or the cast fails.
     */
    @SuppressWarnings("unchecked")
    public static WindowContext findWindowWithProperty(String n, String v) {
        Map<String,WindowContext> m = (Map<String,WindowContext>) Context.get("windowContexts");
        if (m == null)
            return null;
        
        WindowContext ret = null;
        // Both sides are interned so == compares content. The first match in the map's iteration
        // order wins, and the property value, set on the window, must be a String.
        String val = v.intern();
        for (WindowContext wc : m.values()) {
            String cmp = ((EventProducer) wc.get(SLASH)).getProperty(n);
            if (cmp != null && cmp.intern() == val) {
                ret = wc;
                break;
            }
        }
        return ret;
    }
    
    /**
     * src is one path and tgt one or more paths joined by ":"; e.g. "/main/ok:/main/apply" gives
     * two targets, and a path with no binding gives a null entry.
     */
    public WireEvent wireEvent(String src, String tgt, String eventType, String stateChange) {
        String[] sTgts = null;
        JComponent[] tgts;
        
        sTgts = tgt.split(":");
        
        tgts = new JComponent[sTgts.length];
        for (int i = 0 ; i < sTgts.length ; i++) 
            tgts[i] = this.<JComponent>get(sTgts[i]);
            
        
        return new WireEvent(this,this.<JComponent>get(src),tgts,eventType,stateChange);
    }

   
    
    /**
     * Resolves each colon-separated path to a component the popup menu is attached to.
     */
    public WireMenu wireMenu(String tgts, JPopupMenu menu) {
        String[] sTgts = null;
        JComponent[] cmps;
        
        sTgts = tgts.split(":");
        cmps = new JComponent[sTgts.length];
        for (int i = 0 ; i < sTgts.length ; i++) 
            cmps[i] = this.<JComponent>get(sTgts[i]);

        return new WireMenu(cmps,menu);
    }

    /**
     * The name must be bound to a Menu; an unbound name gives null and getPopupMenu then throws
     * NullPointerException.
     */
    public WireMenu wireMenu(String tgts, String menuName) {
        String[] sTgts = null;
        JComponent[] cmps;

        sTgts = tgts.split(":");
        cmps = new JComponent[sTgts.length];
        for (int i = 0 ; i < sTgts.length ; i++) 
            cmps[i] = this.<JComponent>get(sTgts[i]);

        return new WireMenu(cmps,this.<Menu>get(menuName).getPopupMenu());
    }
    /**
     * The condition passes to WireMenu, which shows the popup only while it is satisfied.
     */
    public WireMenu wireMenu(String tgts, String menuName, Condition cond) {
        String[] sTgts = null;
        JComponent[] cmps;

        sTgts = tgts.split(":");
        cmps = new JComponent[sTgts.length];
        for (int i = 0 ; i < sTgts.length ; i++) 
            cmps[i] = this.<JComponent>get(sTgts[i]);

        return new WireMenu(cmps,this.<Menu>get(menuName).getPopupMenu(), cond);
    }

    public WireMenu wireMenu(String tgts, JPopupMenu menu, Condition cond) {
        String[] sTgts = null;
        JComponent[] cmps;

        sTgts = tgts.split(":");
        cmps = new JComponent[sTgts.length];
        for (int i = 0 ; i < sTgts.length ; i++) 
            cmps[i] = this.<JComponent>get(sTgts[i]);

        return new WireMenu(cmps,menu, cond);
    }

    public long getID() {return myid;}
    public String getIDAsString() {return Long.toString(myid);}
}
