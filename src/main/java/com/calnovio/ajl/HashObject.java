/*
 * Adds a second, array-backed store to a MappedList. When built from an IntMap and a string array,
 * a key lookup goes through the IntMap to a slot in the array, and a key that is not indexed or
 * whose slot is null falls back to the superclass store. Key reads, containsKey, keySet and toMap
 * look at the array first and also see superclass entries. put is inherited, so writes always land
 * in the superclass store. The copy and sort methods build new objects from both stores.
 */
package com.calnovio.ajl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashObject extends MappedList implements Serializable {

    /**
     * Null means map mode, where every read goes straight to the superclass.
     */
    private String[] values;
    /**
     * Set together with values, and only by the three-argument constructor.
     */
    private IntMap map;

    public HashObject() {
    }

    public HashObject(int numKeys) {
        super(numKeys);
    }

    public HashObject(IntMap map, String[] values) {
        super(0);
        this.map = map;
        this.values = values;
    }

    @Override
    public String get(Object key) {
        if (values == null) {
            return (String) super.get(key);
        } else {
            // IntMap.get gives the 0-based slot, or -1 for a key it does not index. A null slot
            // also falls through to the superclass.
            int i = map.get((String) key);
            if (i == -1) {
                return (String) super.get(key);
            } else {
                String result = values[i];
                if (result == null) {
                    return (String) super.get(key);
                }
                return result;
            }
        }
    }

    @Override
    public Object get(int i) {
        if (values == null) {
            return super.get(i);
        } else {
            // In array mode a position reads the array alone, never superclass entries.
            return values[i];
        }
    }

    /**
     * Reads the positional array first, like get, then the superclass storage; the cast is
     * unchecked, so a wrong T fails at the caller.
     */
    public <T> T getObject(Object key) {
        int i = values == null ? -1 : map.get((String) key);
        return (T) (i == -1 || values[i] == null ? super.get(key) : values[i]);
    }

    @Override
    public boolean containsKey(Object key) {
        // A key the IntMap indexes counts as present even when its array slot is null.
        return super.containsKey(key) || (values != null && map.get((String) key) != -1);
    }

    @Override
    public int size() {
        if (map == null) {
            return super.size();
        } else {
            // Array mode counts slots, null ones included, and not entries added through put.
            return values.length;
        }
    }

    public HashObject copy(String... keys) {
        HashObject result = new HashObject();
        for (String key : keys) {
            // A key found in neither store is passed to put with a null value.
            result.put(key, getObject(key));
        }
        return result;
    }

    public HashObject copy() {
        HashObject result = new HashObject();
        for (String key : (Set<String>) keySet()) {
            result.put(key, getObject(key));
        }
        return result;
    }

    /**
     * Each value must be a HashObject, or the cast throws ClassCastException. Children that share
     * a value under key collapse to the last one met in keySet order, since the HashMap keeps one
     * entry per value. Each value is then put into the result, in ascending order, mapped to its
     * child.
     */
    public HashObject sort(String key) {
        HashObject result = new HashObject();
        Map h = new HashMap();
        System.out.println("this is the list: " + this.values + " this is the intmap " + this.map);
        for (String k : (Set<String>) this.keySet()) {
            System.out.println("k: " + k);
            HashObject kObject = (HashObject) this.getObject(k);
            System.out.println("kobject: " + kObject);
            System.out.println("keyed on :" + kObject.get(key));
            h.put(kObject.get(key), kObject);
        }
        List keyList = Arrays.asList(h.keySet().toArray());
        // A child without a value under key sorts last.
        Collections.sort(keyList, Comparator.nullsLast(Comparator.naturalOrder()));
        for (String k : (List<String>) keyList) {
            result.put(k, h.get(k));
        }
        return result;
     }

    @Override
    public Set keySet() {
        if (values == null) {
            return super.keySet();
        } else {
            // The result is a new set, the IntMap's column names plus any keys in hash, so
            // changing it does not change this object.
            Set<String> result = new HashSet(Arrays.asList(map.keys));
            if (hash != null) {
                result.addAll(hash.keySet());
            }
            return result;
        }
    }

    @Override
    public Map toMap() {
        if (values == null) {
            return super.toMap();
        } else {
            // Array-mode columns plus any entries added through the superclass.
            HashMap result = new HashMap();
            for (Object k : keySet()) {
                result.put(k, getObject(k));
            }
            return result;
        }
    }
    
    /**
     * The children are put in the order C, B, A, and sorting by grade yields keys A to butter2, B
     * to butter1 and C to butter3.
     */
    public static void main(String[] args){
        HashObject ho = new HashObject();
        HashObject butter1 = new HashObject();
        HashObject butter3 = new HashObject();
        HashObject butter2 = new HashObject();
        butter2.put("grade", "A");
        butter1.put("grade", "B");
        butter3.put("grade", "C");
        ho.put("butter3", butter3);
        ho.put("butter1", butter1);
        ho.put("butter2", butter2);
        HashObject sorted = ho.sort("grade");
        System.out.println(sorted);
        
        
    }
}
