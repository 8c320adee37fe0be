/*
 * Insertion-ordered map from names to ComponentHolder entries. Its string form is Gson JSON.
 */
package org.selnotia.baseutils.dto;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import com.elderia.orson.common.data.dto.ComponentHolder;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class ComponentRegistry<C> extends LinkedHashMap<String, ComponentHolder<C>> {

    public ComponentRegistry() {
        super();
    }

    public ComponentRegistry(Map<? extends String, ? extends ComponentHolder<C>> m) {
        super(m);
    }

    /**
     * Replaces the inherited LinkedHashMap clone with ClassLoadUtil.cloneObject, so the copy is
     * whatever that helper produces.
     */
    @Override
    public ComponentRegistry<C> clone() {
        return ClassLoadUtil.cloneObject(this);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
