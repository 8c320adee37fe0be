/*
 * Specialises BeanMap so that each string key maps to a collection of T, keeping insertion order.
 */
package org.selnotia.baseutils.dto;

import java.util.Collection;
import java.util.Map;

public class BeanCollectionMap<T> extends BeanMap<Collection<T>> {
    public BeanCollectionMap() {
        super();
    }

    public BeanCollectionMap(Map<? extends String, ? extends Collection<T>> map) {
        super(map);
    }

}
