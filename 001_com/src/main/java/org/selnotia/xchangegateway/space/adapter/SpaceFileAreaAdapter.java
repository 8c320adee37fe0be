/*
 * Adapter form of SpaceFileArea that adds no methods, so adapters can be used wherever a
 * SpaceFileArea is expected.
 */
package org.selnotia.xchangegateway.space.adapter;

import org.selnotia.xchangegateway.space.SpaceFileArea;

public interface SpaceFileAreaAdapter extends SpaceFileArea {




}
