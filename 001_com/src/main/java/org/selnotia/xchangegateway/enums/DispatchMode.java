/*
 * Pairs each dispatch mode, blocking or non-blocking, with the message class and
 * message-collection class used to carry values in that mode. The two private getTransport
 * overloads choose by argument type. A single value gets a new instance of the message class, and
 * a Collection gets one of the collection class; both are created by reflection through
 * ClassLoadUtil.
 */
package org.selnotia.xchangegateway.enums;

import java.util.Collection;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.xchangegateway.xchange.dto.XBlockingMessage;
import org.selnotia.xchangegateway.xchange.dto.XBlockingMsgCollection;
import org.selnotia.xchangegateway.xchange.dto.XChannelMessage;
import org.selnotia.xchangegateway.xchange.dto.XChannelMsgCollection;
import org.selnotia.xchangegateway.xchange.dto.XNonBlockingMessage;
import org.selnotia.xchangegateway.xchange.dto.XNonBlockingMsgCollection;

public enum DispatchMode {

    BLOCK(XBlockingMessage.class, XBlockingMsgCollection.class), NON_BLOCK(XNonBlockingMessage.class, XNonBlockingMsgCollection.class);

    private Class<? extends XChannelMessage>  channelMessageClass;
    private Class<? extends XChannelMsgCollection> channelMsgCollectionClass;

    DispatchMode(Class<? extends XChannelMessage> channelMessageClass , Class<? extends XChannelMsgCollection> channelMsgCollectionClass ){
            this.channelMessageClass = channelMessageClass;
            this.channelMsgCollectionClass = channelMsgCollectionClass;
    }


    private <T> XChannelMessage<T> getTransport(T message){
        try {
            // Any reflective failure is printed and becomes a null return, so callers see no
            // exception and must handle null.
            return ClassLoadUtil.getObject(this.channelMessageClass);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For a Collection argument this overload is chosen over the generic one because its parameter
     * type is more specific.
     */
    private  <T> XChannelMsgCollection<T> getTransport(Collection<T> message){
        try {
            return ClassLoadUtil.getObject(this.channelMsgCollectionClass);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
