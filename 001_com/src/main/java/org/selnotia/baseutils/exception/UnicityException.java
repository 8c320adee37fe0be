package org.selnotia.baseutils.exception;

/**
 * This exception represents the break of the unicity rule.
 */
public class UnicityException extends Exception {

}
