/*
 * Provides the orchestration service for ContentRow entities, binding the shared base service to
 * that entity class at construction.
 */
package com.elderia.orson.service.integration;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class ApiIntegrationService extends BaseEntityOrchestrationService<ContentRow>
{
    public ApiIntegrationService()
    {
        setEntityClass(ContentRow.class);
    }
}
