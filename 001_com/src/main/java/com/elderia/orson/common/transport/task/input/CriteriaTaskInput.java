/*
 * Task input carrying only named parameters; its input object is the base class's parameter map
 * itself.
 */
package com.elderia.orson.common.transport.task.input;

import com.elderia.orson.common.data.dto.DataTransport;

public class CriteriaTaskInput extends TaskInput  {

    public CriteriaTaskInput() {
        super();
    }

    public CriteriaTaskInput(DataTransport params) {
        super(params);
    }

    @Override
    public DataTransport getInputObject() {
        return getParams();
    }
}
