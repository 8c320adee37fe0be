/*
 * Lists seven channel kinds; this type attaches no behaviour to them.
 */
package org.selnotia.xchangegateway.enums;

public enum ChannelType {
    POINT_TO_POINT,
    DIRECT,
    REQUEST_REPLY,
    EVENT_NOTIFY,
    RING_BUFFER,
    ACTOR_WORKERS,
    PARALLEL
}
