/*
 * Names the two sides of an exchange, the sender and the receiver.
 */
package com.elderia.orson.common.data.enums;

public enum Scope {
    SENDER,
    RECEIVER;
}
