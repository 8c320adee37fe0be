/*
 * Adapter form of SpaceQueue that adds no methods, so adapters can be used wherever a SpaceQueue
 * is expected.
 */
package org.selnotia.xchangegateway.space.adapter;

import org.selnotia.xchangegateway.space.SpaceQueue;

public interface SpaceQueueAdapter<T> extends SpaceQueue<T> {




}
