package com.calnovio.ajl;

import java.util.HashMap;
import java.util.Map;

/**
    Put things like appKeys log4j objects etc in here that are unique. In running scripts, prefererably read only data that is shared to/from threads etc
*/
public class Context {
    /**
     * Keyed by BasicMap.name(); a second scope with the same name replaces the first.
     */
    private static Map<String,BasicMap> scopes = new HashMap();
    private static Map map = new HashMap(); 
    private static ThreadLocal localMaps = new ThreadLocal();
        
    static {
        //keep a strong reference so static values are not collected
        Thread t = new Thread( new Runnable() {
            Class c = Context.class;
            public void run() {
                try {
                    synchronized (this) { wait(); }
                } catch (Exception e) {}
            }
        });

        t.setName("com.calnovio.ajl.ContextStrongReference");
        t.setDaemon(true);
        t.start();
    }

    public static void addNewScope(BasicMap bm) {
        // A newly added scope receives only later putEnv calls, not values stored before it.
        scopes.put(bm.name(), bm);
    }

    /**
     * Only this String-key overload copies into scopes. Calls with a static type of String always
     * resolve here.
     */
    public static void putEnv(String key, Object o) {
        map.put(key,o);
        if (Context.scopes.size() > 0)
            putAllScopes(key, o);
    }

    private static void putAllScopes(String key, Object value) {
        for (BasicMap bs : Context.scopes.values()) 
        { 
            bs.put(key, value);
        }
    }

    public static void putEnv(Object key, Object value) {
        // Writes the global map only; scopes never see values stored through this overload.
        map.put(key, value);
    }

    public static void putLocal(String key, Object value) {
        // The per-thread map is created lazily. Its values are visible only to this thread, and
        // nothing here removes them.
        if (localMaps.get() == null) localMaps.set(new HashMap());
        ((Map)localMaps.get()).put(key, value);
    }

    public static void putLocal(Object key, Object value) {
        if (localMaps.get() == null) localMaps.set(new HashMap());
        ((Map)localMaps.get()).put(key, value);
    } 

    public static <T> T get(String key) {
        //look local first, then env
        Object local = getLocal(key);
        // A local value wins. A stored local null falls through to the global value, so null
        // cannot mask env.
        return (T) (local == null ? map.get(key) : local);
    }

    public static Object get(Object key) {
        //look local first, then env
        Object local = getLocal(key);
        return local == null ? map.get(key) : local;
    }

    public static Object getLocal(String key) {
        Map m = (Map)localMaps.get();
        return m == null ? null : m.get(key);
    }
    public static Object getLocal(Object key) {
        Map m = (Map)localMaps.get();
        return m == null ? null : m.get(key);
    }
}
