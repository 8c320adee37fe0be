/*
 * Fixes BaseDispatcher's payload type to Collection<T>, for dispatchers that carry several items
 * per key; both constructors pass straight through, and subclasses supply the dispatch methods.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import java.util.Collection;

import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;

public abstract class BaseMultiDispatcher<T> extends BaseDispatcher<Collection<T>> implements MultiDispatcher<T> {

    public BaseMultiDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel) {
        super(spaceArea, channel);
    }

    public BaseMultiDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel, String topic) {
        super(spaceArea, channel, topic);
    }


}
