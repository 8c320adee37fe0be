/*
 * Marker interface that only makes a generic payload type serializable.
 */
package org.selnotia.baseutils.dto;

import java.io.Serializable;

public interface DTOCargo<T> extends Serializable {

}
