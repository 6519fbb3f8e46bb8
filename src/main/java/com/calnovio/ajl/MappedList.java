/*
 * An ArrayList that also indexes its elements by key in a lazily created HashMap, reading each key
 * through a get-prefixed getter found by reflection. Elements passed to add go into both the list
 * and the map; without a key getter they only reach the list. Map-style readers return empty
 * results until the map exists.
 */
package com.calnovio.ajl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>A list that can be accessed as if it were map through an accessor
 * attribute.</p>
 *
 */
public class MappedList extends ArrayList {

	/**
	 * Null until the first keyed add, put or putAll; every reader checks for that.
	 */
	protected Map hash;
	private String keyProperty;
	Method keyGetter;
	String keyClass;
	boolean rejectDupes = false;

	public MappedList(Class Kls, String keyProp) {
		super();
		try {
			keyProperty = keyProp;
			keyClass = Kls.getName();
			setKeyProperty(Kls, keyProperty);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public MappedList(Class Kls, String keyProp, boolean rejectDupes) {
		this(Kls, keyProp);
		this.rejectDupes = rejectDupes;
	}

	public MappedList() {
		// Initial capacity 50; no key getter is set, so add only fills the list until
		// setKeyProperty is called.
		super(50);
	}

	public MappedList(int c) {
		super(c);
	}

	/**
	 * Capitalises only the first letter, so employeeNo finds getEmployeeNo. getDeclaredMethod sees
	 * only methods declared by Kls itself, and an empty keyProp throws.
	 */
	public void setKeyProperty(Class Kls, String keyProp) throws Exception {
		keyGetter = Kls.getDeclaredMethod("get" + 
				keyProp.substring(0,1).toUpperCase() + 
				keyProp.substring(1));
	}
	/**
	 * Reloads the key class through the context class loader and
	 * looks up the key getter again.
	 */
	private void rebuildM() throws Exception {
		System.out.println("rebuildM called AAAAAAAAHHHHHHHHHHHHH");
		Class Kls = Thread.currentThread().getContextClassLoader().loadClass(keyClass);
		setKeyProperty(Kls, keyProperty);
	}

	public boolean add(Object o) {
		try {
			if(keyGetter != null) {
				Object key = keyGetter.invoke(o,new Object[] {});
				// With rejectDupes, a key already mapped to an element makes add return false and
				// leaves list and map unchanged. Without it, both elements stay in the list and
				// the map keeps the newer one.
				if(rejectDupes) {
					if(hash != null && hash.get(key) != null) return false;
					if(!super.add(o)) return false;
					if(hash == null) hash = new HashMap();
					hash.put(key, o);
					return true;
				} else {
					if(!super.add(o)) return false;
					if(hash == null) hash = new HashMap();
					hash.put(key, o);
					return true;
				}
			} else {
				super.add(o);
				return true;
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}

	}

	public Object put(Object key, Object value) {
		if(this.hash == null) hash = new HashMap();
		// The value joins the list even if key was mapped before, so the list can hold both the
		// old and the new value.
		super.add(value);
		return hash.put(key,value);
	}

	public Object get(Object key) {
		if(hash == null) return null;
		return hash.get(key);
	}

	public boolean containsKey(Object key) {
		if(hash == null) return false;
		return hash.containsKey(key);
	}

	public boolean containsValue(Object value) {
		if(hash == null) return false;
		return hash.containsValue(value);
	}

	public void putAll(Map t) {
		if(hash == null) hash = new HashMap();
		hash.putAll(t);
		super.addAll(t.values());
	}

	public Set keySet() {
		if(hash == null) return new HashSet();
		return hash.keySet();
	}

	public Collection values() {
		if(hash == null) return new ArrayList();
		return hash.values();
	}

	public Set entrySet() {
		if(hash == null) return new HashSet();
		return hash.entrySet();
	}

	/**
	 * Returns the live map when it exists, but a fresh empty map otherwise, so writes into that
	 * empty result are not seen here.
	 */
	public Map toMap() {
		if(hash == null) return new HashMap();
		return hash;
	}

}
