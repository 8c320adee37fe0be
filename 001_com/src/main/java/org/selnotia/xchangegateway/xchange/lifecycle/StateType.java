package org.selnotia.xchangegateway.xchange.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.apache.commons.lang3.ArrayUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.xchangegateway.enums.DispatchMode;

/**
 * XChange Gateway State Machine
 *
 */
public enum StateType {

    /**
     * Declaration order is the lifecycle: ANY, READY, BEFORE, PROCESSING, AFTER, COMPLETED. next()
     * follows ordinals, so reordering the constants changes the transitions.
     */
    ANY(State.class, DispatchMode.NON_BLOCK), READY(ReadyState.class, DispatchMode.BLOCK,
            DispatchMode.NON_BLOCK), BEFORE(BeforeState.class, DispatchMode.BLOCK), PROCESSING(ProcessingState.class,
            DispatchMode.BLOCK), AFTER(AfterState.class, DispatchMode.BLOCK), COMPLETED(CompletedState.class, DispatchMode.BLOCK);

    private String stateClassName;
    /**
     * The constructor always replaces this default, so a constant declared with no modes would get
     * an empty array.
     */
    private DispatchMode[] modes = { DispatchMode.BLOCK };

    /**
     * Constructor
     *
     * @param state state default type
     * @param modes Dispatch Modes
     */
    <S extends State> StateType(Class<S> state, DispatchMode... modes) {
        this.stateClassName = state.getCanonicalName();
        this.modes = modes;
    }

    /**
     * Get Class Name for State
     *
     * @return class name
     */
    public String getStateClassName() {
        return stateClassName;
    }

    /**
     * Get Dispatch Modes
     *
     * @return the modes
     */
    public DispatchMode[] getModes() {
        // Returns the shared array itself, so changing its elements alters the constant for every
        // caller.
        return modes;
    }

    /**
     * Dispatch Modes include mode
     *
     * @param mode Dispatch Mode
     * @return included
     */
    public Boolean contains(DispatchMode mode) {
        // For example, READY contains both BLOCK and NON_BLOCK, while ANY contains only NON_BLOCK.
        return ArrayUtils.contains(modes, mode);
    }

    /**
     * Get the state type following this one
     *
     * @return next state type, or null for the last one
     */
    @JsonIgnore
    @Transient
    public StateType next() {
        // For example, PROCESSING (ordinal 3) gives AFTER, and COMPLETED (ordinal 5) gives null.
        int idx = ordinal();
        StateType[] types = StateType.values();
        if (idx < types.length - 1) {
            StateType type = types[idx + 1];
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * Get the state type following the given one
     *
     * @param state State Value
     * @return next state type, or null for the last one
     */
    @JsonIgnore
    @Transient
    public static StateType nextState(StateType state) {
        // Same walk as next(), but static; a null argument throws NullPointerException.
        int idx = state.ordinal();
        StateType[] types = StateType.values();
        if (idx < types.length - 1) {
            StateType type = types[idx + 1];
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * Get next Full State
     *
     * @param state State Value
     * @return next state
     */
    @JsonIgnore
    @Transient
    public static <S extends State> S getNext(StateType state) {
        // Loads the following constant's state class, e.g. BEFORE gives a ProcessingState. Returns
        // null for COMPLETED or on a load failure, which is only printed.
        int idx = state.ordinal();
        StateType[] types = StateType.values();
        if (idx < types.length - 1) {
            StateType type = types[idx + 1];
            if (type != null) {
                try {
                    return ClassLoadUtil.getObject(type.getStateClassName(), type.getClass().getClassLoader());
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Get next Full State
     *
     * @param state State
     * @return next state
     */
    @JsonIgnore
    @Transient
    public static <S extends State> S getNext(S state) {
        // Uses the state's value, so a plain State holding ANY yields a ReadyState.
        return getNext(state.getValue());
    }

    /**
     * Get State Class for State
     *
     * @return state class
     */
    @JsonIgnore
    @Transient
    public <S extends State> Class<S> getStateClass() throws ClassNotFoundException {
        return ClassLoadUtil.getClassType(getStateClassName(), getClass().getClassLoader());
    }

    /**
     * Get Full State
     *
     * @return state
     */
    @JsonIgnore
    @Transient
    public <S extends State> S getState() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // Loads this constant's own state class; ANY yields a base State.
        return ClassLoadUtil.getObject(getStateClassName(), getClass().getClassLoader());
    }

}
