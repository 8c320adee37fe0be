/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.elderia.orson.common.data.handler;

public class ParamMatchHandler {
}
