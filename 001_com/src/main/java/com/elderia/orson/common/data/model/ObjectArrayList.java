/*
 * An ArrayList with varargs construction and bulk add, plus get() for the last element.
 */
package com.elderia.orson.common.data.model;

import java.util.ArrayList;
import java.util.Collection;

public class ObjectArrayList<T> extends ArrayList<T> {
    public ObjectArrayList() {
        super();
    }

    public ObjectArrayList(Collection<? extends T> c) {
        super(c);
    }

    public ObjectArrayList(T ... obj) { add(obj); }

    public static <T> ObjectArrayList<T> put(T ... obj) {
        return new ObjectArrayList<>(obj);
    }

    /**
     * Each element goes straight to ArrayList.add, so subclass overrides of add(T), such as
     * EntityList's, do not run for these elements. A null array adds nothing.
     */
    public void add(T ... obj) {
        if (obj != null)
            for (int i = 0; i < obj.length; i++)
                super.add(obj[i]);
    }

    /** Returns the last element, or null when the list is empty. */
    public T get() {
        if (isEmpty())
            return null;
        else {
            int last = size() - 1;
            return super.get(last);
        }
    }
}
