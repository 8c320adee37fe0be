package com.elderia.orson.service.datageneration.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * One element being processed by a run (e.g. the current variation or scenario step): the element,
 * its index within the current pass, the total size and a counter of all elements processed.
 *
 * @param <E> the element type
 */
public class ProcessElement<E> extends BaseDTO {

    private String name;
    private E element;
    private Integer index = 0;
    private Integer size = 0;
    /**
     * Counts every element put, across passes.
     */
    private Integer global = 0;

    public ProcessElement() {
    }

    public ProcessElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public E getElement() {
        return element;
    }

    public void setElement(E element) {
        this.element = element;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getGlobal() {
        return global;
    }

    public void setGlobal(Integer global) {
        this.global = global;
    }

    @JsonIgnore
    @Transient
    public void increaseGlobal() {
        if (null == global || global < 0)
            global = 0;

        global++;
    }
}
