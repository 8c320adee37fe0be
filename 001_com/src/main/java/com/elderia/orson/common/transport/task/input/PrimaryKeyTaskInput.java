/*
 * Task input carrying a list of string ids plus the inherited parameter map. The id list is the
 * input object. Constructors, setIds and putIds replace it, while addId and putId append.
 * Out-of-range lookups give an empty string, not null.
 */
package com.elderia.orson.common.transport.task.input;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.model.IdList;

import java.beans.Transient;
import java.util.List;

public class PrimaryKeyTaskInput extends TaskInput {

    /**
     * The IdList constructors and setIds keep the given list by reference; putIds(List) wraps the
     * ids in a new IdList.
     */
    private IdList ids;

    public PrimaryKeyTaskInput() {
        this.ids = new IdList();
    }

    public PrimaryKeyTaskInput(String... ids) {
        this.ids = new IdList(ids);
    }

    public PrimaryKeyTaskInput(IdList ids) {
        this.ids = ids;
    }

    public PrimaryKeyTaskInput(DataTransport params, String... ids) {
        super(params);
        this.ids = new IdList(ids);
    }

    public PrimaryKeyTaskInput(DataTransport params, IdList ids) {
        super(params);
        this.ids = ids;
    }

    public IdList getIds() {
        return ids;
    }

    public void setIds(IdList ids) {
        this.ids = ids;
    }

    public void putIds(List<String> ids) {
        this.ids = new IdList(ids);
    }

    public void putIds(String... ids) {
        this.setIds(new IdList(ids));
    }

    @Transient
    @JsonIgnore
    public String getId() {
        return getId(0);
    }

    @Transient
    @JsonIgnore
    public String fetchId() {
        return getId(0);
    }

    /**
     * Returns an empty string when idx is at or past the size, unlike the entity inputs, which
     * return null.
     */
    @Transient
    @JsonIgnore
    public String getId(int idx) {
        if (this.ids.size() <= idx) {
            return "";
        }
        return this.ids.get(idx);
    }

    @Transient
    @JsonIgnore
    public void putId(String id) {
        addId(id);
    }

    @Transient
    @JsonIgnore
    public void addId(String id) {
        this.ids.add(id);
    }

    /**
     * Returns the live list, so changes made through it alter this input.
     */
    public List<String> list() {
        return this.ids;
    }

    public String single() {
        return this.ids.get();
    }

    @Override
    @Transient
    @JsonIgnore
    public IdList getInputObject() {
        return this.ids;
    }
}
