/*
 * Two constants, SENDER and RECEIVER; the enum carries no data or methods.
 */
package com.elderia.orson.common.transport.enums;

public enum Scope {
    SENDER, RECEIVER
}
