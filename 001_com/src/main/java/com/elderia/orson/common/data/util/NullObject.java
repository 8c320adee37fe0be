package com.elderia.orson.common.data.util;

/**
 * The <b>NullObject</b> model for a DataField with no value.
 */
public class NullObject {

	/**
	 * The NullObject datasource, in this case the value.
	 */
	private Object value;

	/**
	 * The NullObject model for a DataField with no value.
	 */
	public NullObject() {
		super();
		// Holds a fresh Object, so value is never null.
		this.value = new Object();
	}

}
