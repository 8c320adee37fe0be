/*
 * Resolver bound to an Operand of type T that yields a value of type V; the operand comes from the
 * constructor or the setter.
 */
package com.elderia.orson.common.data.resolvers;

import com.elderia.orson.common.data.dto.Operand;

import org.selnotia.baseutils.dto.DynaMap;

public abstract class OperandResolver<T, V> extends BaseResolver<V> {

    protected Operand<T> operand;

    public OperandResolver() {
    }

    public OperandResolver(Operand<T> operand) {
        this.operand = operand;
    }

    public Operand<T> getOperand() {
        return operand;
    }

    public void setOperand(Operand<T> operand) {
        this.operand = operand;
    }

    @Override
    public V resolve() throws Exception {
        // The no-argument form returns null; values come from the abstract four-argument overload,
        // which receives the operand, user id, parameters and context id on each call instead of
        // reading fields.
        return null;
    }

    public abstract <O extends Operand<T>> V resolve(O operand, String userId, DynaMap params, String contextId) throws Exception;

}
