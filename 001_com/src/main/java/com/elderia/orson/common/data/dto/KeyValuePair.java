/*
 * Insertion-ordered map of serializable keys and values; toString renders it as JSON through Gson
 * instead of the usual map text.
 */
package com.elderia.orson.common.data.dto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyValuePair<K extends Serializable, V extends Serializable> extends LinkedHashMap<K, V> {

    public KeyValuePair() { }
    public KeyValuePair(K key, V value) { super(); this.put(key, value); }
    public KeyValuePair(Map<? extends K, ? extends V> map) { super(map); }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
