package com.elderia.orson.common.engine.service;

/**
 * @Description Base class for orchestration services.
 */
public class BaseOrchestrationService<S> extends BaseService<S> {

}
