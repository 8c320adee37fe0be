package org.selnotia.xchangegateway.xchange;

/** 
 *  
 *  Implementors of this interface define the capability of
 *  being managed by the XChangeHub registry services and 
 *  processing by the XChangeHub dispatcher services.
 * 
 */ 
public interface XChangeComponent {
	
	/**
	 * XChangeRegistry keys channels by this name, so a second channel with the same name takes
	 * over the name lookup.
	 */
	String getName();

}
