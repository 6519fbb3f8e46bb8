/*
 * Pairs a value array with the IntMap that indexes its keys.
 */
package com.calnovio.ajl;

public class HollowStringHash {

    String[] values;
    IntMap keys;

    HollowStringHash(IntMap intMap, String[] list) {
        values = list;
        keys = intMap;
    }
}
