/*
 * An ArrayList that records a DataType, taken from the first element added or set when none was
 * supplied. toArray uses that type to build an array of the element class instead of Object[].
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class TypedList<T> extends ArrayList<T> {

    private DataType dataType;

    public TypedList(){}

    /**
     * These constructors fill the list through ArrayList directly, so the initial elements do not
     * set the type.
     */
    public TypedList(Collection<? extends T> c) {
        super(c);
    }

    public TypedList(DataType dataType) {
        this.dataType = dataType;
    }

    public TypedList(Collection<? extends T> c, DataType dataType) {
        super(c);
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Sets the type only while it is still null, so the first element decides it. A failed lookup
     * is printed and leaves the type null for the next element to try.
     */
    public void addDataType(T value) {
        if (this.dataType == null)
            try {
                this.setDataType(DataType.getDataType(value));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean add(T value) {
        addDataType(value);
        return super.add(value);
    }

    @Override
    public void add(int index, T element) {
        addDataType(element);
        super.add(index, element);
    }

    @Override
    public T set(int index, T element) {
        addDataType(element);
        return super.set(index, element);
    }

    /**
     * Builds the array class from the data type's class. If the type is null or its class cannot
     * be loaded, the error is printed and the plain Object[] from ArrayList is returned.
     */
    @Override
    public T[] toArray() {
        try {
            Class<T> objClass = ClassLoadUtil.getClassType(dataType.getClassType().getCanonicalName());
            Class<T[]> arrayClass = ClassLoadUtil.getTypeArray(objClass);
            return ClassLoadUtil.bindObject(super.toArray(), arrayClass);
        } catch (ClassNotFoundException | NullPointerException e) {
            e.printStackTrace();
            return (T[]) super.toArray();
        }
    }

    public List<T> asList()
    {
        return new ArrayList<T>(this);
    }
}
