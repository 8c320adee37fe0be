/*
 * Binds EntityRouter to ProcessInfo by passing ProcessInfo.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.ProcessInfo;

public class ProcessInfoGate extends EntityRouter<ProcessInfo> {

    public ProcessInfoGate() {
        this.setEntityClass(ProcessInfo.class);
    }
}
