package com.elderia.orson.common.data.enums;

public enum ProcessState {

    /**
     * is not in queue
     */
    RECEIVED,
    /**
     * currently being processed
     */
    IN_PROGRESS,
    /**
     * is in queue
     */
    ON_HOLD,

    /**
     * These share names with the non-running states of RunningState.
     */
    COMPLETED, FAILED, ABORTED;

}
