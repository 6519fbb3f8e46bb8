/*
 * Converts between HashObject and org.json types. A HashObject becomes JSON through its toMap
 * form, and JSON objects or arrays become HashObjects copied key by key at the top level only.
 */
package com.calnovio.ajl;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JSON {

    public static String toJSON(HashObject ho) {
        JSONObject jo = new JSONObject(ho.toMap());
        return jo.toString();
    }

    /**
     * Nested JSON objects and arrays are stored as the org.json values themselves, not converted.
     */
    public static HashObject toHashObject(JSONObject jo) {
        HashObject result = new HashObject();
        for (String key : jo.keySet()) {
            result.put(key, jo.get(key));
        }
        return result;
    }

    public static String toJSON(String key, String value) {
        return new JSONStringer().object().key(key).value(value).endObject().toString();
    }

    /**
     * Every row is written with the first row's key set, so a key that only later rows have is
     * left out.
     */
    public static JSONArray toJSONArray(DB.Result result) {
        JSONArray ja = new JSONArray();
        if (result.isEmpty()) {
            return ja;
        } else {
            Set<String> keys = result.first().keySet();
            for (HashObject ho : result) {
                JSONObject jo = new JSONObject();
                for (String key : keys) {
                    jo.put(key, ho.get(key));
                }
                ja.put(jo);
            }
        }
        return ja;
    }

    public static HashObject arrayToHashObject(JSONArray ja, String keyColumn) {
        HashObject result = new HashObject();

        if (ja.length() == 0) {
            return result;
        }

        // Column names come from the first object, so a later object missing one of them, or
        // missing keyColumn, makes get throw JSONException. Each row is stored under its keyColumn
        // value.
        String[] names = JSONObject.getNames(ja.getJSONObject(0));

        for (int i = 0; i < ja.length(); i++) {
            HashObject row = new HashObject();
            JSONObject jobject = ja.getJSONObject(i);
            for (String key : names) {
                row.put(key, jobject.get(key));
            }
            result.put(jobject.get(keyColumn), row);
        }
        return result;
    }
}
