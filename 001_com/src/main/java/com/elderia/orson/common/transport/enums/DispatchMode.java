/*
 * Lists two modes, SYNC and ASYNC, with no fields or behaviour.
 */
package com.elderia.orson.common.transport.enums;

public enum DispatchMode {
    SYNC,
    ASYNC;
}
