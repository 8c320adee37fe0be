/*
 * State object preset to COMPLETED; StateType.COMPLETED instantiates it by class name.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

public class CompletedState extends State {

	public CompletedState() {
		this.setValue(StateType.COMPLETED);
	}
}
