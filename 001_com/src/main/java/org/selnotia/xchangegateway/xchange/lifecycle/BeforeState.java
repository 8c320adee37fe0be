/*
 * State object preset to BEFORE; StateType.BEFORE instantiates it by class name.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

public class BeforeState extends State {

	public BeforeState() {
		this.setValue(StateType.BEFORE);
	}
}
