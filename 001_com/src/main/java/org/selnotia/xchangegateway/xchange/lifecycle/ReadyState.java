/*
 * State object preset to READY; StateType.READY instantiates it by class name.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

public class ReadyState extends State {

	public ReadyState() {
		this.setValue(StateType.READY);
	}
}
