/*
 * Base for value containers that keep a DataType alongside their values; subclasses supply the
 * storage through getValues, setValues and putValue. addValue passes each object to putValue and,
 * while the collection is untyped, derives the type from it first. addValues appends straight to
 * the collection from getValues, with no type step.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;

import java.beans.Transient;
import java.util.Collection;
import java.util.stream.Stream;

import org.selnotia.baseutils.dto.DataClass;
import org.selnotia.baseutils.util.FormatUtils;

public abstract class ValueCollection<T> extends DataClass<T> {

    protected DataType dataType = DataType.EMPTY;
    private Boolean typed = Boolean.FALSE;

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @JsonIgnore
    @Transient
    public Boolean isTyped() {
        return typed;
    }

    public Boolean getTyped() { return typed; }

    public void setTyped(Boolean typed) { this.typed = typed; }

    public abstract <C extends Collection<T>> C getValues();

    public abstract void setValues(Collection<T> objectList);

    @JsonIgnore
    @Transient
    public void addValue(T... objects) {
        if (objects!=null && objects.length>0){
            Stream.of(objects).forEach(obj -> {
                // Once typed is true, no later object changes the type; the first valid object
                // whose type differs from the current one fixes it.
                if (!typed)
                    putDataType(obj);

                putValue(obj);
            });
        }
    }

    @JsonIgnore
    @Transient
    public void addValues(Collection<T> objects) {
        if (objects!=null && !objects.isEmpty()){
            getValues().addAll(objects);
        }
    }

    @JsonIgnore
    @Transient
    protected abstract void putValue(T object);

    /**
     * Besides the type, this records the object's canonical class name and marks the collection
     * typed.
     */
    @JsonIgnore
    @Transient
    protected void putDataType(T object)
    {
        // Objects that FormatUtils rejects leave the type unchanged. A lookup failure is printed
        // and the collection stays untyped.
        if (FormatUtils.isValid(object)) {
            try {
                DataType type = DataType.getDataType(object);
                if (!type.equals(this.dataType)) {
                    this.dataType = type;
                    this.setClassName(object.getClass().getCanonicalName());
                    typed = true;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
