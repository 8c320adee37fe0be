/*
 * Holds a named component together with the Class object for its type, so the value and its
 * runtime type can travel together.
 */
package com.elderia.orson.common.data.dto;

import org.selnotia.baseutils.dto.BaseDTO;

public class ComponentHolder<C> extends BaseDTO {

    private String name;
    private C component;
    private Class<C> componentClass;

    public ComponentHolder() {
    }

    public ComponentHolder(String name, C component, Class<C> componentClass) {
        this.name = name;
        this.component = component;
        this.componentClass = componentClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public C getComponent() {
        return component;
    }

    /**
     * Casts through the class passed in, not the stored componentClass. Class.cast throws
     * ClassCastException when the component is not an instance of it, and returns null for a null
     * component.
     */
    public C getComponent(Class<C> componentClass) {
        return componentClass.cast(component);
    }

    public void setComponent(C component) {
        this.component = component;
    }

    public Class<C> getComponentClass() {
        return componentClass;
    }

    public void setComponentClass(Class<C> componentClass) {
        this.componentClass = componentClass;
    }
}
