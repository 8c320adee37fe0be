/*
 * Insertion-ordered, string-keyed map that can pre-register keys with null values and renders
 * itself as JSON through ClassLoadUtil.
 */
package org.selnotia.baseutils.dto;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class BeanMap<T> extends LinkedHashMap<String, T> {

    public BeanMap() {
        super();
    }

    public BeanMap(Map<? extends String, ? extends T> map) {
        super(map);
    }

    /**
     * A null collection is ignored. Keys that already exist are overwritten with null, and
     * returning this allows calls to be chained.
     */
    public BeanMap<T> putKeys(Collection<String> keys) {
        if (keys != null) {
            keys.stream().forEach(s -> put(s, null));
        }
        return this;
    }

    @Override
    public String toString() {
        return ClassLoadUtil.toJsonString(this);
    }

}
