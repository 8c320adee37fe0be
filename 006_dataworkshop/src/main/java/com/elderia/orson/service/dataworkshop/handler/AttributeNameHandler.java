/*
 * Renames a task's input parameters so that those which are neither reserved words nor properties
 * of the entity class become nested attribute entries. A fresh entity instance wrapped in a
 * JSONObject supplies the property names to exclude. Each qualifying parameter whose value name
 * has no dot is re-stored under a key joined from "attributes", the value's name and "value", and
 * its old key is removed. Any failure is logged and passed to OperationResultHandler.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.Arrays;

import org.json.JSONObject;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class AttributeNameHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> implements DataKeys {

    /**
     * Parameter keys that are never treated as attributes, whatever the entity class.
     */
    private String[] reservedWords = {"dataContentId", "projectId", "scenarioId", "dataSetId", "attributes"};

    @Override
    public void handle(T task) {
        try {
            // newInstance needs an accessible no-argument constructor on the entity class; the
            // JSONObject built from that bean yields the property names that isAttribute rejects.
            JSONObject json = new JSONObject(task.getEntityClass().newInstance());
            DataTransport params = task.getInput().getParams();
            // A value whose name already contains a dot is skipped, so a parameter renamed on an
            // earlier pass is not prefixed again.
            params.entrySet().stream()
                    .filter(x -> isAttribute(x.getKey(), json) && !x.getValue().getName().contains("."))
                    .forEach(x -> {
                        String attributeKey = FormatUtils.joinDotObjects("attributes", x.getValue().getName(), "value");
                        x.getValue().setName(attributeKey);
                        params.putValue(attributeKey, x.getValue());
                        // The same value object, now carrying the new name, is stored under the
                        // new key before the old key is dropped.
                        params.remove(x.getKey());
                    });
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Attribute naming pre-processing error.", ex);
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * True only when the name matches none of the five reserved words and is not a key of the
     * entity's JSON form; for example, "projectId" gives false.
     */
    private boolean isAttribute(String name, JSONObject json) {
        return !Arrays.stream(this.reservedWords).anyMatch(x -> x.equals(name)) && !json.keySet().contains(name);
    }

}
