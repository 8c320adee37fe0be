/*
 * Two-valued outcome, OK or KO, with no further behaviour.
 */
package org.selnotia.xchangegateway.enums;

public enum ResultType {
    OK, KO
}
