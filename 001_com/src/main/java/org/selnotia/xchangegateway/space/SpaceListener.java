/*
 * Empty marker interface with no methods.
 */
package org.selnotia.xchangegateway.space;

public interface SpaceListener {

}
