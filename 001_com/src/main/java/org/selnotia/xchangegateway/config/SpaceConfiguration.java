/*
 * Declares an empty configuration class with no fields or methods.
 */
package org.selnotia.xchangegateway.config;

public class SpaceConfiguration {

}
