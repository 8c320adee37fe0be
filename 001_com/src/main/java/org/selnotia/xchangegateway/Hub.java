package org.selnotia.xchangegateway;

import java.util.UUID;

import org.selnotia.xchangegateway.xchange.XChangeHub;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;

/**
 * Hub interface giving access to the channels of the system
 */
public  interface Hub {

    /**
     * Interface fields are implicitly static and final, so this is set once, when Hub is first
     * initialized, from the XChangeHub singleton.
     */
    Hub instance = XChangeHub.getInstance();

    /**
     * Initialize the HUB
     */
    void init();

    /**
     * Retrieve a channel by topicName
     *
     * @param topicName
     * @return
     */
    XChangeChannel getChannel(String topicName);

    /**
     * Retrieve a channel by topicName & State
     * @param topicName
     * @param signalState
     * @return
     */
    XChangeChannel getChannel(String topicName, String signalState);


    XChangeChannel getChannel(UUID channelId);


    void shutdown();

}
