/*
 * A list of entities that tracks one parent id. The id is copied from the entities added to the
 * list and is never pushed onto them. Each add, insert, set or bulk add first points the list's
 * parentId at the incoming entity's parent id. For a batch, only the first element is read. The
 * list therefore keeps the parent id of whatever arrived last.
 */
package com.elderia.orson.common.data.model;

import com.elderia.orson.common.data.entities.Entity;

import java.util.Collection;

import org.selnotia.baseutils.util.FormatUtils;

public class EntityList<E extends Entity> extends ObjectArrayList<E> {
    private String parentId;

    public EntityList() {
        super();
    }

    public EntityList(String parentId) {
        super();
        this.parentId = parentId;
    }

    public EntityList(E... entities) {
        super(entities);
        assignParentId(entities);
    }

    public EntityList(Collection<? extends E> entities) {
        super(entities);
        assignParentId(entities);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public E set(int index, E entity) {
        assignParentId(entity);
        return super.set(index, entity);
    }

    @Override
    public boolean add(E entity) {
        assignParentId(entity);
        return super.add(entity);
    }

    @Override
    public void add(int index, E entity) {
        assignParentId(entity);
        super.add(index, entity);
    }

    @Override
    public boolean addAll(Collection<? extends E> entities) {
        assignParentId(entities);
        return super.addAll(entities);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        assignParentId(c);
        return super.addAll(index, c);
    }

    private void assignParentId(E[] entities) {
        if (entities != null && entities.length > 0)
            assignParentId(entities[0]);
    }

    private void assignParentId(Collection<? extends E> entities) {
        if (entities != null && !entities.isEmpty())
            assignParentId(entities.iterator().next());
    }

    /**
     * Afterwards parentId always equals entity.getParentId(), whatever FormatUtils.isValid
     * decides. Example: if parentId is "A" and the added entity holds "B", the list now holds "B".
     * A null entity throws NullPointerException.
     */
    private void assignParentId(E entity) {
        if (!FormatUtils.isValid(parentId) || !parentId.equals(entity.getParentId()))
            parentId = entity.getParentId();
    }
}
