/*
 * Looks up DeterminingAttributeGroup entities that refer to a given id, using one TaskOperations
 * instance that all calls share.
 */
package com.elderia.orson.service.coverageengine.util;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingAttributeGroup;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.DeterminingType;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.List;

public class DeterminingAttributeHelper {

    private static TaskOperations operations = new TaskOperations();

    public static List<DeterminingAttributeGroup> getReferenceGroups(String refId) throws ProcessingException {
        // The criteria are type equal to GROUP, with refId matched by LIST_MATCH against the ids
        // in each group's values.
        DataTransport params = DataTransport.init("type", DeterminingType.GROUP.name()).add("values.id", refId, ComparisonOperator.LIST_MATCH);
        return operations.retrieveCriteria(params, DeterminingAttributeGroup.class);
    }
}
