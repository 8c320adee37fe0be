/*
 * State object preset to PROCESSING; StateType.PROCESSING instantiates it by class name.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

public class ProcessingState extends State {

	public ProcessingState() {
		this.setValue(StateType.PROCESSING);
	}
}
