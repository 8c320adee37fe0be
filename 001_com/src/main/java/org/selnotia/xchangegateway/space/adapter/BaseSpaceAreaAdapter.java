/*
 * Abstract base that implements SpaceAreaAdapter but adds no code of its own.
 */
package org.selnotia.xchangegateway.space.adapter;

public abstract class BaseSpaceAreaAdapter<K, V> implements SpaceAreaAdapter<K, V> {

}
