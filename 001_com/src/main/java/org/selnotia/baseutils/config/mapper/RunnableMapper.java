/*
 * Joins the mapper contract with Runnable; the default run does nothing until overridden, as
 * BaseMapper does.
 */
package org.selnotia.baseutils.config.mapper;

public interface RunnableMapper extends Mapper, Runnable {
	
	@Override
	default void run() {}
}
