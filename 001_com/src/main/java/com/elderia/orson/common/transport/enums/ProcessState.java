package com.elderia.orson.common.transport.enums;

/**
 * Declaration order is the lifecycle order; increase() and TaskEvent.setState both compare
 * ordinals.
 */
public enum ProcessState {
    INACTIVE, // brand new task
    READY_TO_START, // the task is ready for processing
    BEFORE,
    IN_PROGRESS,
    AFTER,
    COMPLETED; // the executing process has been completed

    public ProcessState increase() {
        int currentIndex = this.ordinal();
        // Moves one step forward; COMPLETED is the last state and stays COMPLETED, never wrapping
        // around.
        int newIndex = currentIndex < ProcessState.values().length - 1 ? currentIndex + 1 : ProcessState.values().length - 1;
        return ProcessState.values()[newIndex];
    }
}
