/*
 * Adapter form of SpaceChannel that adds no methods, so adapters can be used wherever a
 * SpaceChannel is expected.
 */
package org.selnotia.xchangegateway.space.adapter;

import org.selnotia.xchangegateway.space.SpaceChannel;

public interface SpaceChannelAdapter extends SpaceChannel {

}
