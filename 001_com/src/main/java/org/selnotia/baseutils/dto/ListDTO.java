/*
 * Abstract DTO over string values. Subclasses supply add, remove, size and clear, and each is
 * annotated to stay out of bean and Jackson serialization.
 */
package org.selnotia.baseutils.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public abstract class ListDTO extends BaseDTO {

    @Transient
    @JsonIgnore
    public abstract void add(String value);

    @Transient
    @JsonIgnore
    public abstract void remove(String value);

    @Transient
    @JsonIgnore
    public abstract Integer size();

    @Transient
    @JsonIgnore
    public abstract void clear();

}
