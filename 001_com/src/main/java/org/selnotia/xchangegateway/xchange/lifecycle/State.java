package org.selnotia.xchangegateway.xchange.lifecycle;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * XChange Gateway Lifecycle State
 *
 */
public class State extends BaseDTO {

	/**
	 * Defaults to ANY, which StateHandler never advances; subclasses overwrite it in their
	 * constructors.
	 */
	protected StateType value = StateType.ANY;

	/**
	 * @return the value
	 */
	public StateType getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(StateType value) {
		this.value = value;
	}

}
