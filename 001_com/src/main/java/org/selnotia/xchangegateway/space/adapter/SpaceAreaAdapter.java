/*
 * Adapter form of SpaceArea that adds no methods, so adapters can be used wherever a SpaceArea is
 * expected.
 */
package org.selnotia.xchangegateway.space.adapter;

import org.selnotia.xchangegateway.space.SpaceArea;

public interface SpaceAreaAdapter<K, V> extends SpaceArea<K, V> {




}
