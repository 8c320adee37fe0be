/*
 * A list of String ids, built from a comma-joined string, from varargs or from a collection.
 */
package com.elderia.orson.common.data.model;

import java.util.Collection;

public class IdList extends ObjectArrayList<String> {

    public IdList() {
        super();
    }

    /**
     * Splits on commas without trimming: "a, b" yields "a" and " b". A null string throws
     * NullPointerException.
     */
    public IdList(String ids) {
        super(ids.split(","));
    }

    public IdList(String ... ids) {
        super(ids);
    }

    public IdList(Collection<String> ids) {
        super(ids);
    }

    public static IdList put(String ... ids) {
        return new IdList(ids);
    }

    public static IdList put(Collection ids) {
        return new IdList(ids);
    }
}
