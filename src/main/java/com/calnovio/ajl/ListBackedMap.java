package com.calnovio.ajl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>A map that is constructed from a list and some of the properties of the objects in that list</p>
 * <h1>Usage</h1>
 *  <p>A class that uses this must have public accessors for the values that are put into it.
 *      All items are added with using the add method. then keys are requested with a get method.</p>
 * <h2>Example Class for use With ListBackedMap</h2>
 *  <pre>{@code
 *public class AttrDef {
 *	private String name;
 *	private String type;
 *	
 *	//accessors and mutators for the fields
 *	
 *	public String getName() {
 *		return this.name;		
 *	}
 *	public String getType() {
 *		return this.type;	
 *		
 *	}
 *}
 *}</pre>
 * <h2>Script that Builds a ListBackedMap</h2>
 *  <pre>{@code
 *     	ListBackedMap atable = new ListBackedMap(AttrDef.class,"name");
 *      atable.add({instance of AttrDef});  
 *  }</pre>
 * <br /><br />
 */
public class ListBackedMap extends ArrayList {

	/**
	 * Maps each key to the last object stored under it. The list keeps every object in the order
	 * it was added, including objects whose key is repeated.
	 */
	private Map hash = new HashMap();
	/**
	 * Stays null with the no-argument constructor until setKeyProperty is called. Calling add
	 * before that ends in a RuntimeException.
	 */
	Method keyGetter=null;
	boolean rejectDupes = false;

	/**
	 * @param Kls the class of the objects newly stored in this map
	 * @param keyProp the name of the getter method that will be
	 * used to get the key from the object stored in this map.
	 * So, if the getter method is getEmployeeNo, the the 2nd
	 * arguement should be EmployeeNo, case matters.
	 */
	public ListBackedMap(Class Kls, String keyProp) {
		super();
		try {
			setKeyProperty(Kls, keyProp);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @param Kls the class of the objects newly stored in this map
	 * @param keyProp the name of the getter method that will be
	 * used to get the key from the object stored in this map.
	 * So, if the getter method is getEmployeeNo, the the 2nd
	 * arguement should be EmployeeNo, case matters.
	 */
	public ListBackedMap(Class Kls, String keyProp, boolean rejectDupes) {
		this(Kls, keyProp);
		this.rejectDupes = rejectDupes;
	}
	
	/**
	 * Default constructor. keyProp must be
	 * set before objects can be added to the map.
	 */
	public ListBackedMap() {
		super();
	}

	/**
	 * The default constructor needs to know the key property for
	 * each instance of the things it will be stored in the list
	 * because we use java reflection to extract the key from each
	 * object S stored in this list, using the getter method that corresponds to
	 * the key property.
	 * @param keyProp the name of the getter method that will be
	 * used to get the key from the object stored in this map.
	 * So, if the getter method is getEmployeeNo, the the argument
	 * should be EmployeeNo, case matters.
	 */
	public void setKeyProperty(Class Kls, String keyProp) throws Exception {
		// The getter name is "get" plus the property with its first letter upper-cased, so
		// "employeeNo" and "EmployeeNo" both resolve to getEmployeeNo. It must take no arguments
		// and be declared on Kls itself, because inherited getters are not found. An empty keyProp
		// throws.
		keyGetter = Kls.getDeclaredMethod("get" + 
				keyProp.substring(0,1).toUpperCase() + 
				keyProp.substring(1));
	}
	
	public boolean add(Object o) {

		try {
			// The key is read before the list changes, so a failing getter leaves both the list
			// and the map untouched.
			Object key = keyGetter.invoke(o,new Object[] {});
			if (rejectDupes) {
				// A key already mapped to a non-null object rejects the new one. Without
				// rejectDupes the new object replaces the map entry, but both objects stay in the
				// list.
				if (hash.get(key) != null) return false;
				if (!super.add(o)) return false;
				hash.put(key, o);
				return true;
			} else {
				if (!super.add(o)) return false;
				hash.put(key, o);
				return true;
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * The value is always appended to the list, even when the key is already present. Returns the
	 * value previously mapped to the key.
	 */
	public Object put(Object key, Object value) {

		super.add(value);
		return hash.put(key,value);
		
	}

	public Object get(Object key) {
		return hash.get(key);
	}

	public boolean containsKey(Object key) {
		return hash.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return hash.containsValue(value);
	}

	public void putAll(Map t) {
		hash.putAll(t);
		super.addAll(t.values());
	}
	
	public Set keySet() {
		return hash.keySet();
	}
	
	public Collection values() {
		return hash.values();
	}
	
	public Set entrySet() {
		return hash.entrySet();
	}
	

}
