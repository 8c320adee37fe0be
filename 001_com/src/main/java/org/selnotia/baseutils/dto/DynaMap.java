/*
 * Nested, string-keyed map in which a dotted key such as "a.b.c" addresses a path through inner
 * DynaMaps. Put creates or reuses each intermediate map, and get walks down through them.
 * Intermediate levels are read through getObject, which converts the stored entry with
 * ClassLoadUtil.bindObject, so a level that cannot be bound counts as missing. Typed getters
 * convert the resolved value with ClassType helpers, and a DTO can be copied into a new instance
 * through SerializeUtil.
 */
package org.selnotia.baseutils.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.ClassType;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.SerializeUtil;

public class DynaMap extends LinkedHashMap<String, Object> {

    public DynaMap() {
        super();
    }

    public DynaMap(Map<? extends String, ?> map) {
        super(map);
    }

    public <C> DynaMap(String key, C value) {
        super();
        put(key, value);
    }

    public <O extends DTO> DynaMap(O object) {
        super();
        SerializeUtil.objectToMap(object, this);
    }

    @Override
    public Object get(Object key) {
        // A null or blank key returns null. Any other key is split on dots, so get("a.b") reads
        // key b inside the map stored under a.
        String keyString = key != null && !String.valueOf(key).trim().isEmpty() ? String.valueOf(key) : null;
        String[] keys = keyString != null ? keyString.split("\\.") : null;
        return keyString != null ? get(keys) : null;
    }

    // Dotted keys ("a.b.c") are stored as nested maps
    @Override
    public Object put(String key, Object value) {
        // The parts go into a mutable ArrayList because the recursive put removes the leading key
        // at each level. A key without dots yields one part and a plain map put.
        return put(new ArrayList<>(Arrays.asList(key.split("\\."))), value);
    }

    public Object put(List<String> keys, Object value) {
        if (keys.size() > 1) {
            return put(keys, value, this);
        } else {
            return super.put(keys.get(0), value);
        }
    }

    public Object put(List<String> keys, Object value, DynaMap map) {
        if (keys.size() > 1) {
            DynaMap innerMap = null;
            String key = keys.get(0);
            try {
                // An entry that getObject cannot bind comes back as null, so a new empty inner map
                // replaces it and the old value is lost.
                innerMap = map.getObject(key, DynaMap.class);
            } catch (Exception e) {
            }
            if (innerMap == null) {
                innerMap = new DynaMap();
            }
            // Storing the inner map before recursing ensures the value written below lands in the
            // map actually held under this key, even if getObject returned a converted copy. For
            // example, put("a.b.c", 1) on an empty map yields {a:{b:{c:1}}}.
            map.put(key, innerMap);
            keys.remove(0);
            return put(keys, value, innerMap);
        } else {
            return map.put(keys.get(0), value);
        }
    }

    public Object get(String... keys) {
        if (keys != null && keys.length > 0) {
            ArrayList<String> keyList = new ArrayList<>(Arrays.asList(keys));
            return get(keyList);
        } else {
            return null;
        }
    }

    public Object get(List<String> keys) {
        if (keys != null && !keys.isEmpty()) {
            if (keys.size() > 1) {
                // Copies the list so that removing the head does not alter the caller's list. A
                // missing or unbindable intermediate level ends the walk with null.
                ArrayList<String> keyList = new ArrayList<>(keys);
                DynaMap innerMap = getObject(keyList.get(0), DynaMap.class);
                if (innerMap == null) {
                    return null;
                }
                keyList.remove(0);
                return innerMap.get(keyList);
            } else {
                return super.get(keys.get(0));
            }
        } else {
            return null;
        }
    }

    public <C> C getObject(String key, Class<C> objectClass) {
        C result = null;
        try {
            result = ClassLoadUtil.bindObject(get(key), objectClass);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR in getObject", e);
        }
        return result;
    }

    public <C> List<C> getList(String key, Class<C> objectClass) {
        List<C> result = new ArrayList<>();
        try {
            // Reads the raw top-level entry, so unlike get it does not follow dotted paths. On
            // failure the empty list created above is returned.
            result = ClassLoadUtil.bindList(super.get(key), objectClass);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR in getObject", e);
        }
        return result;
    }

    public String getString(String key) {
        // String.valueOf turns a missing key into the text "null" rather than a null reference.
        return String.valueOf(get(key));
    }

    public Number getNumber(String key) {
        return ClassType.getNumber(get(key));
    }

    public Boolean getBoolean(String key) {
        return ClassType.getBoolean(get(key));
    }

    public Date getDate(String key) {
        return ClassType.getDate(get(key));
    }

    public static <C> DynaMap init(String key, C value) {
        return new DynaMap(key, value);
    }

    @Override
    public String toString() {
        return ClassLoadUtil.toJsonString(this);
    }

}
