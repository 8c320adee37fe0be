/*
 * Extends the HTTPKeys constants with one more key name, SESSION_REF.
 */
package com.elderia.orson.api.rest.dto;

import com.elderia.orson.common.data.common.HTTPKeys;

public interface SessionKeys extends HTTPKeys {

    final String SESSION_REF            = "SessionReference";
}
