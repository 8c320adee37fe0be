/*
 * Maps keys to DeterminingValues and adds typed helpers that read or set a single DataValue by key
 * and index. The indexed helpers and the single-value putValue call methods on get(key) without
 * checking it. If get returns null for a key, they throw NullPointerException.
 */
package com.elderia.orson.common.data.dto;

import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DataValue;

public class Combination extends BeanMap<DeterminingValues> {

    public Combination() {
        super();
    }

    public Combination(final Map<? extends String, ? extends DeterminingValues> map) {
        super(map);
    }

    public <T> DeterminingValues<T> get(final String key) {
        return super.get(key);
    }

    public <T> DataValue<T> getDataValue(final String key, final Integer index) {
        final DeterminingValues<T> values = get(key);
        return values.getValue(index);
    }

    public <T> T getValue(final String key, final Integer index) {
        final DeterminingValues<T> values = get(key);
        return values.getValue(index).getValue();
    }

    public <T> DataValue<T> get(final String key, final Integer index) {
        final DeterminingValues<T> values = get(key);
        return values.getValue(index);
    }

    public <T> DeterminingValues<T> putValue(final String key, final DeterminingValues<T> value) {
        return super.put(key, value);
    }

    public <T> void putValue(final String key, final T value) {
        final DeterminingValues<T> values = get(key);
        // Changes the existing DeterminingValues in place and never adds an entry. To add or
        // replace the whole entry, use the other putValue.
        values.set(value);
    }

}
