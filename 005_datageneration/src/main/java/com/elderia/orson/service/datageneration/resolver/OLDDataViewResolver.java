/*
 * Combines ResourceOperations with the SourceResolver and DataKeys interfaces, declaring no
 * members of its own.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.engine.handler.ResourceOperations;

public class OLDDataViewResolver extends ResourceOperations implements SourceResolver, DataKeys {
}
