/*
 * Base for resolvers driven by a Functions value, a current value and a parameter, all held as
 * mutable fields that the subclass's no-argument resolve() reads. The function starts as ASSIGN,
 * and the resolve overloads set all three fields before delegating, so calls on one instance share
 * state. Reference detection defaults to none and is overridden in FormatFunctionsResolver.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.resolvers.BaseResolver;
import com.elderia.orson.service.datageneration.cursor.CursorManager;

public abstract class FunctionResolver<T> extends BaseResolver<T> {

    protected Functions function;
    protected T currentValue;
    protected Object parameter;

    public FunctionResolver() {
        this.function = Functions.ASSIGN;
    }

    public Functions getFunction() {
        return function;
    }

    public void setFunction(Functions function) {
        this.function = function;
    }

    public T getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(T currentValue) {
        this.currentValue = currentValue;
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public <C> T resolve(Functions function, T currentValue, C parameter) throws Exception {
        this.function = function;
        this.currentValue = currentValue;
        this.parameter = parameter;
        return resolve();
    }

    public <C> T resolve(String function, T currentValue, C parameter) throws Exception {
        // Functions.valueOf needs an exact constant name and throws IllegalArgumentException
        // otherwise, for example for a lower-case name.
        return resolve(Functions.valueOf(function), currentValue, parameter);
    }

    public boolean hasReferences() {
        return false;
    }

    public EntityAttributeReference resolveReference(CursorManager cursorManager) {
        return null;
    }
}
