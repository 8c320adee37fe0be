/*
 * Stores attributes by name and lets callers read and write them by dot-separated path. Each
 * segment before the last names a NODE attribute whose children form a nested Schema. Reads split
 * the path and walk down one level per segment, returning null as soon as a level is missing.
 * Writes create any missing NODE levels on the way down. getPaths gathers the path each attribute
 * reports, descending into NODE children.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;

public class Schema extends BeanMap<Attribute> {

    public Schema() {
        super();
    }

    public Schema(Map<? extends String, ? extends Attribute> map) {
        super(map);
    }

    public <T> Schema(String key, Attribute<T> value) {
        super.put(key, value);
    }

    public Collection<Attribute> getAttributes()
    {
        return super.values();
    }

    public <T> Attribute<T> put(Attribute<T> attribute)
    {
        return super.put(attribute.getName(), attribute);
    }

    @Override
    public BeanMap<Attribute> putKeys(Collection<String> keys) {
        return super.putKeys(keys);
    }

    public <T> Attribute<T> get(String key)
    {
        // A null or blank key yields null; otherwise "a.b.c" is split into ["a", "b", "c"] and
        // resolved level by level.
        String keyString = key==null || String.valueOf(key).trim().isEmpty() ? null : String.valueOf(key);
        String[] keys = keyString!=null ? keyString.split("\\.") : null;

        return keyString!=null ? get(keys) : null;
    }

    public <T> Attribute<T> get(String... keys)
    {
        if (keys != null && keys.length>0) {
            ArrayList<String> keyList = new ArrayList<>(Arrays.asList(keys));
            return get(keyList);
        }
        else
            return null;
    }

    /**
     * This removes the first element from the list it is given, so a caller's list is shorter
     * after the call.
     */
    public <T> Attribute<T> get(List<String> keys)
    {
        if (keys != null && !keys.isEmpty()) {
            if (keys.size() > 1) {
                // Resolves the first segment at the top level, then drops it so getAttribute walks
                // the rest through children; for "a.b", a is found here and b among a's children.
                Attribute<T> attr = get(keys.get(0));
                keys.remove(0);
                return getAttribute(keys, attr);
            }
            else {
                return super.get(keys.get(0));
            }
        } else
            return null;
    }

    /**
     * Each call works on a copy, dropping one segment per step. It returns null when a level has
     * no attribute or no children, and returns the current attribute once no segments remain.
     */
    @JsonIgnore
    private <T> Attribute<T> getAttribute(List<String> keys, Attribute currentAttr)
    {
        if (keys.size()>0) {
            if (currentAttr == null || currentAttr.getChildren() == null)
                return null;
            ArrayList<String> keyList = new ArrayList<String>(keys);
            Attribute<T> innerAttr = currentAttr.getChildren().get(keyList.get(0));
            keyList.remove(0);
            return getAttribute(keyList, innerAttr);
        }
        else
            return currentAttr;
    }

    public <T> Attribute<T> put(String key, Attribute<T> attr)
    {
        // A key containing a dot goes through the nested put starting at this schema; a plain key
        // is stored directly at this level.
        return (key.indexOf("." ) != -1) ?
                put(new ArrayList<String>(Arrays.asList(key.split("\\."))), attr, this) :
                super.put(key, attr);
    }

    /**
     * Consumes keys from the front. For ["a", "b"] and an empty schema, it creates NODE attribute
     * a with a new child schema, then stores attr under b in that child.
     */
    public <T> Attribute<T> put(List<String> keys, Attribute<T> attr, Schema schema)
    {
        if (keys.size() > 1) {
            String key = keys.get(0);
            keys.remove(0);

            Attribute<Schema> childSchema = null;
            Schema innerSchema = null;

            if (schema.containsKey(key)) {
                childSchema = schema.get(key);
                // An existing entry under the key that is not a NODE, or has no children, is
                // replaced by a fresh NODE attribute, and the old entry is lost.
                if (childSchema != null && childSchema.getFormat().getDataType().equals(DataType.NODE))
                    innerSchema = childSchema.getChildren();
            }

            if (innerSchema == null) {
                innerSchema = new Schema();
                childSchema = new Attribute(key, new NodeFormat());
                childSchema.setChildren(innerSchema);
                schema.put(key, childSchema);
            }
            return put(keys, attr, innerSchema);
        }
        else
            return schema.put(keys.get(0), attr);
    }

    public LinkedHashSet<String> getPaths()
    {
        LinkedHashSet<String> pathSet = new LinkedHashSet<>();
        scan(pathSet, this);
        return pathSet;
    }

    public static void scan(LinkedHashSet<String> paths, Schema schema, String... path)
    {
        if (path.length == 0)
            Arrays.fill(path, "");

        // Each attribute's path is added before its children are scanned, so a parent precedes its
        // descendants in the insertion-ordered set, and a repeated path is kept only once.
        schema.entrySet().stream().forEach(m -> {
            paths.add(m.getValue().getPath());
            if (m.getValue().getFormat().getDataType().equals(DataType.NODE))
                scan(paths, m.getValue().getChildren(), m.getValue().getPath(), m.getKey());
        });
    }

}
