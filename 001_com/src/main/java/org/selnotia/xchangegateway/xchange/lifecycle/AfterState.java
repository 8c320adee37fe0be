/*
 * State object preset to AFTER; StateType.AFTER instantiates it by class name.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

public class AfterState extends State {

	public AfterState() {
		this.setValue(StateType.AFTER);
	}
}
