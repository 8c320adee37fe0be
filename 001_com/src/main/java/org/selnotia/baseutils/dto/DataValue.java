/*
 * Wraps a single value together with its runtime class name, held in DataClass, so the type can be
 * restored after serialization.
 */
package org.selnotia.baseutils.dto;

public class DataValue<T> extends DataClass<T> {
    private T value;

    public DataValue() {
        super();
    }

    public DataValue(T value) {
        super();
        this.value = value;
        if (value != null) {
            setClassName(value.getClass().getCanonicalName());
        }
    }

    public DataValue(T value, Class<T> valueClass) {
        super();
        this.value = value;
        setClassName(valueClass.getCanonicalName());
    }

    public T getValue() {
        return value;
    }

    /**
     * Replacing the value does not update the recorded class name.
     */
    public void setValue(T value) {
        this.value = value;
    }

}
