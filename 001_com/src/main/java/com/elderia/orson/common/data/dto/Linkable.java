/*
 * Marker interface: it adds no members beyond Serializable.
 */
package com.elderia.orson.common.data.dto;

import java.io.Serializable;

public interface Linkable extends Serializable {
}
