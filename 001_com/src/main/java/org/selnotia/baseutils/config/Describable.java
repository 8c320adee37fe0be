/*
 * Empty interface that declares no methods and adds no behavior.
 */
package org.selnotia.baseutils.config;

public interface Describable {
}
