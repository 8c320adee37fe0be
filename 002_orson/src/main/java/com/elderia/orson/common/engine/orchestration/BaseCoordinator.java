/*
 * Marks orchestration coordinators for one entity type and adds nothing to its base service.
 */
package com.elderia.orson.common.engine.orchestration;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public abstract class BaseCoordinator<E extends Entity> extends BaseEntityOrchestrationService<E> { }
