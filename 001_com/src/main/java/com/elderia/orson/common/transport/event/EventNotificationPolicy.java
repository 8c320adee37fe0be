/*
 * Records which lifecycle state a notification is tied to and how it is dispatched. A new policy
 * defaults to StateType.READY and NON_BLOCK.
 */
package com.elderia.orson.common.transport.event;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class EventNotificationPolicy extends BaseDTO {
    private StateType processState = StateType.READY;
    private DispatchMode mode = DispatchMode.NON_BLOCK;

    public EventNotificationPolicy() {
    }

    /**
     * The mode is set to NON_BLOCK again here, matching the field default.
     */
    public EventNotificationPolicy(StateType processState) {
        this.processState = processState;
        this.mode = DispatchMode.NON_BLOCK; //asynchronous notification default
    }

    public EventNotificationPolicy(StateType processState, DispatchMode mode) {
        this.processState = processState;
        this.mode = mode;
    }

    public StateType getProcessState() {
        return processState;
    }

    public void setProcessState(StateType processState) {
        this.processState = processState;
    }

    public DispatchMode getMode() {
        return mode;
    }

    /**
     * Only NON_BLOCK counts as async, and the boxed result is never null. A mode set to null makes
     * this throw NullPointerException.
     */
    public Boolean isAsync(){
        return mode.equals(DispatchMode.NON_BLOCK);
    }

    public void setMode(DispatchMode mode) {
        this.mode = mode;
    }
}
