/*
 * Applies one operand to an attribute's current value or list. The public process methods pass the
 * origin through ClassLoadUtil.serialize and pick an operand value by its type. They parse that
 * value with the attribute's Format where needed and hand it to one of four math overloads, chosen
 * by whether the target and the operand are single values or lists. In this base class every math
 * overload throws ProcessingException, so subclasses override the ones they support. Subclass
 * constructors set className and identity.
 */
package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.MathOperator;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * A generic processor that parses the operand and dispatches the math operation.
 * Math operations that are not implemented by a subclass throw a ProcessingException.
 *
 * @param <T> the type of the value you should process
 */
public class BaseOperationProcessor<T> implements OperationProcessor<T>, MathOperationProcessor<T> {


    /**
     * Starting value per data type; subclass constructors set it (true, the construction time, 0
     * or ""), and it stays null here.
     */
    protected T identity = null;


    /**
     * Canonical class name that getClassType resolves through ClassLoadUtil; subclasses overwrite
     * it with their own type.
     */
    protected String className = Object.class.getCanonicalName();


    protected Class<T> getClassType() throws ClassNotFoundException {
        return ClassLoadUtil.getClassType(className);
    }

    @Override
    public List<T> process(Attribute<T> attribute, List<T> origin, Operand operand) throws Exception {

        // A null origin becomes an empty list, so the list overloads always receive a non-null
        // list from this path.
        List<T> current = origin != null ? (List<T>) ClassLoadUtil.serialize(origin) : new ArrayList<>();
        Format<T> format = attribute.getFormat();

        T value = null;

        try {
            // process math operations (will change the data)
            switch (operand.getType()) {
                // On the list path a DATA_VALUE operand applies no operation, and the serialized
                // list is returned as it is.
                case DATA_VALUE:
                    break;
                case LIST:
                    Operand<List<T>> opeList = (Operand<List<T>>) operand;
                    // A LIST operand's elements go to the list overload as they are, without being
                    // parsed through the format.
                    current = this.process(format, current, operand.getOperator(), opeList.getValue());
                    break;
                case FUNCTION, REFERENCE, RANGE, VALUE:
                    // The raw Format cast lets parse accept the operand's untyped value; the
                    // parsed result becomes the single value for the operator.
                    value = (T) ((Format) format).parse(operand.getValue());
                    current = this.process(format, current, operand.getOperator(), value);
                    break;
                default:
                    // An operand type with no case yields a null result instead of an exception.
                    current = null;
                    break;
            }

        } catch (Exception e) {
            throw e;
        }

        // Exceptions from parsing or from an unimplemented operation are passed on to the caller.
        return current;
    }

    @Override
    public T process(Attribute<T> attribute, T origin, Operand operand) throws Exception {
        // Unlike the list variant, a null origin is not replaced here and goes straight to
        // serialize.
        T current = (T) ClassLoadUtil.serialize(origin);
        Format<T> format = attribute.getFormat();

        T value = null;

        try {
            // process math operations (will change the data)
            switch (operand.getType()) {
                case DATA_VALUE:
                    Operand<DataValue<T>> dvOp = (Operand<DataValue<T>>) operand;
                    // A DATA_VALUE operand holds a DataValue wrapper; its inner value is unwrapped
                    // and then parsed like the other single-value operands.
                    value = (T) ((Format) format).parse(((DataValue) dvOp.getValue()).getValue());
                    current = this.process(format, current, operand.getOperator(), value);
                    break;
                case LIST:
                    Operand<List<T>> opeList = (Operand<List<T>>) operand;
                    current = this.process(format, current, operand.getOperator(), opeList.getValue());
                    break;
                case FUNCTION, REFERENCE, RANGE, VALUE:
                    value = (T) ((Format) format).parse(operand.getValue());
                    current = this.process(format, current, operand.getOperator(), value);
                    break;
                default:
                    current = null;
                    break;
            }

        } catch (Exception e) {
            throw e;
        }

        return current;
    }

    @Override
    public <F extends Format<T>> T process(F format, T current, MathOperator operator, T value) throws Exception {
        // Fallback for operators a subclass does not handle; both public process methods pass it
        // on to the caller.
        throw new ProcessingException("ERROR - Operation for processing value not implemented.");
    }

    @Override
    public <F extends Format<T>> List<T> process(F format, List<T> current, MathOperator operator, T value) throws Exception {
        throw new ProcessingException("ERROR - Operation for processing value not implemented.");
    }

    /**
     * Unsupported pairings are inherited from here. For example, BooleanOperationProcessor keeps
     * the list-target overloads, so they throw for booleans.
     */
    @Override
    public <F extends Format<T>> T process(F format, T current, MathOperator operator, List<T> list) throws Exception {
        throw new ProcessingException("ERROR - Operation for processing list not implemented.");
    }

    @Override
    public <F extends Format<T>> List<T> process(F format, List<T> current, MathOperator operator, List<T> list) throws Exception {
        throw new ProcessingException("ERROR - Operation for processing list not implemented.");
    }
}
