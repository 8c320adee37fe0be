/*
 * Contract for a backend that hosts the space: init before use, then named key-value areas, a
 * messaging channel and named queues, and close to release the backend.
 */
package org.selnotia.xchangegateway.space.provider;

import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.space.SpaceQueue;

public interface SpaceProvider {

    public void init();

    void init(Descriptor descriptor);

    public <K, V> SpaceArea<K, V> getArea(String name);

    public void removeArea(String name);

    public SpaceChannel getChannel();

    public <T> SpaceQueue<T> getQueue(String name);

    public void close();

}
