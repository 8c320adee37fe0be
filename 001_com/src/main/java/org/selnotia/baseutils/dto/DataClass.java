/*
 * Carries a type as its canonical class name, so the type survives serialization as a plain
 * string, and resolves it back to a Class on demand through ClassLoadUtil. The derived accessors
 * are annotated to stay out of bean and Jackson serialization, so only className is written.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class DataClass<T> extends BaseDTO {
    private String className;

    public DataClass() {
        super();
    }

    public DataClass(String className) {
        super();
        this.className = className;
    }

    public DataClass(Class<T> objectClass) {
        super();
        if (objectClass != null) {
            className = objectClass.getCanonicalName();
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Transient
    @JsonIgnore
    public String getSimpleName() {
        if (className == null) {
            return null;
        }
        // Returns the part after the last dot: "java.util.List" gives "List", a name without dots
        // returns itself, and a name made only of dots splits into an empty array and so gives "".
        String[] tokens = className.split("\\.");
        return tokens.length > 0 ? tokens[tokens.length - 1] : "";
    }

    @Transient
    @SuppressWarnings("unchecked")
    @JsonIgnore
    public Class<T> getObjectClass() {
        try {
            if (className == null) {
                return null;
            } else {
                return (Class<T>) ClassLoadUtil.getClassType(className);
            }
        } catch (ClassNotFoundException ex) {
            InternalLogger.log(getClass(), "ERROR - Could not find the object class.", ex);
            return null;
        }
    }

    @Transient
    @JsonIgnore
    public void setObjectClass(Class<T> objectClass) {
        // Needs a non-null class. The constructor taking a Class tolerates null, but this setter
        // dereferences its argument directly.
        this.className = objectClass.getCanonicalName();
    }

}
