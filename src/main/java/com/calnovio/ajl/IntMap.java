/*
 * Maps a fixed array of keys to their 0-based positions using a table of loadFactor buckets. Each
 * key's absolute hashCode modulo loadFactor picks its bucket, which stores the key's position plus
 * one, so 0 marks an empty bucket. When two keys share a bucket, the bucket is marked COLLISION
 * and both keys, along with any later key landing there, are kept in collisionCopOut instead. get
 * reverses this lookup and returns -1 for keys not in the array.
 */
package com.calnovio.ajl;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class IntMap implements Serializable {

    /**
     * Bucket count; a factor of 0 passed to the constructor keeps this default.
     */
    int loadFactor = 1500;
    int[] indexes;
    /**
     * Every key, colliding or not, takes ++count, so keys[i] always gets position i + 1, which is
     * what get relies on when it checks keys[loc - 1].
     */
    int count;
    private static final int COLLISION = -100;
    HashMap collisionCopOut;
    String[] keys;
   
    private static final Logger log = Logger.getLogger(IntMap.class);

    IntMap(String[] keys) {
        this(keys, 0);
    }

    IntMap(String[] keys, int factor) {
        this.keys = keys;
        loadFactor = factor == 0 ? loadFactor : factor;
        indexes = new int[loadFactor + 1];
        

        for (String key : keys) {            
            int hash = key.hashCode();
            if (hash < 0) {
                hash = -hash;
            }
            int hashMapLoc = hash % loadFactor;
            if (indexes[hashMapLoc] != 0) {                
                if (collisionCopOut == null) {
                    collisionCopOut = new HashMap();
                }
                // For example, if keys[0] and keys[2] share a bucket, keys[2] is mapped to 3 and
                // keys[0] moves from the bucket to the map with 1. A key repeated in keys hits its
                // own bucket, and the put below sets it back to its first position.
                collisionCopOut.put(key, ++count);

                if (indexes[hashMapLoc] != COLLISION) { 
                    
                    collisionCopOut.put(keys[indexes[hashMapLoc] - 1], indexes[hashMapLoc]);
                    log.trace("WARNING: hash collision on int map: using HashMap as backup");
                    indexes[hashMapLoc] = COLLISION;
                }
            } else {
                // all points to an index.  so if count =1, then add 1. If 0 to n-1 is filled, then n is place.
                indexes[hashMapLoc] = ++count;                
            }
        }
    }

    public int get(String key) {
        int hash = key.hashCode();
        if (hash < 0) {
            hash = -hash;
        }
        int loc = indexes[hash % loadFactor];
        if (loc != COLLISION) {
            // The bucket may hold another key's position; an empty bucket gives -1.
            return loc != 0 && keys[loc - 1].equals(key) ? loc - 1 : -1;
        } else {
            // A key missing from the map gives 0 - 1, the same -1 miss as the branch above.
            return (collisionCopOut.get(key) == null ? 0 : (Integer) collisionCopOut.get(key)) - 1;
        }
    }

    public String[] keys() {
        return keys;
    }

    /**
     * Prints each key with the index get finds for it; for these distinct keys that is its place
     * in test, whether it sits in a bucket or in the map.
     */
    public static void main(String[] args) {
        String[] test = {"name", "address", "fone", "pm_whatever", "some_column", "hello world", "Bill", "Dan", "Brian", "John", "Ed", "Whatever", "whatever", "more values", "yet more",
            "seven", "eight", "nine", "ten", "11", "twelve", "fifty", "grandma", "large string", "really really large string", "hella", "excellent", "english", "language", "java", "someday", "fantasy", "last_name",
            "first_name", "evil_name", "total_recall", "project", "scope", "rational", "rose", "mysql", "database", "mappie", "vector", "select", "insert", "update", "jagged", "edge", "type", "column_name",
            "table_name", "cc_number", "juniper", "cisco", "testing", "ifthisworks", "I think it might", "but Im not sure", "but it could", "C++ sucks", "java rules", "performance", "time",
            "start_dt", "end_dt", "status", "zip", "zip_plus_5", "state", "country", "addr_line1", "addr_line2", "addr_line3", "PO Box", "email address"
        };
        IntMap map = new IntMap(test);

        for (String k : test) {
            System.out.println(k + ":" + map.get(k));
        }
    }
}
