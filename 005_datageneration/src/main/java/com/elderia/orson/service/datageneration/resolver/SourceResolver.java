package com.elderia.orson.service.datageneration.resolver;

/**
 * Marker interface for source resolvers
 */
public interface SourceResolver {
}
