/*
 * Lists the states of a run and marks whether each one still counts as running.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public enum RunningState {

    READY(true),
    IN_PROGRESS(true),
    ON_HOLD(true),
    COMPLETED(false),
    FAILED(false),
    ABORTED(false);

    private boolean running;

    RunningState(boolean running) {
        this.running = running;
    }

    /**
     * Kept out of JSON output; true only for READY, IN_PROGRESS and ON_HOLD.
     */
    @JsonIgnore
    @Transient
    public boolean isRunning() {
        return running;
    }
}
