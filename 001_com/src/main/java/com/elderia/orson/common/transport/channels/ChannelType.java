/*
 * Kinds of channel a handler is tagged with; handlers default to MESSAGE.
 */
package com.elderia.orson.common.transport.channels;

public enum ChannelType {
	MESSAGE, MESSAGE_LATCH, REVERSE_LATCH, DATASPACE
}
