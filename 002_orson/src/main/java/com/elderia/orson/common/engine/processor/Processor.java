package com.elderia.orson.common.engine.processor;

/**
 * @Description Defines a classes capable of receiving an incoming item, processing it
 *              indirectly through other properties classes or transforming it.
 */
public interface Processor {

	/**
	 * This method is a base method to implement as it is not tied to any implementation logic,
	 * this acts as a block container of logic to be potentially repeated for many reasons.
	 */
	void process();
	
	/**
	 * This method aids to put an object into the processor using a particular internal key defined to be held 
	 * it can be used by the processing logic.
	 */
	<T> void put(String key, T value);
	
	/**
	 * This method aids to get an object from the processor using a particular internal key in order to access
	 * the held content from another module through this interface.
	 */
	<T> T get(String key);
	
	/**
	 * This method helps to determine whether the identifier provided is current allowed by the processor
	 * and thus removing the burden of the processor to internally listen for content from another module through this interface.
	 */
	Boolean containes(String key);
	
	/**
	 * This method helps to determine whether the object provided is current allowed by the processor
	 * and thus removing the burden of the processor to internally listen for content from another module through this interface.
	 */
	<T> Boolean container(T value);
}
