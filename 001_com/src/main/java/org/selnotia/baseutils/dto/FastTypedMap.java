/*
 * Declares two type parameters over the untyped FastHashMap without adding any behaviour.
 */
package org.selnotia.baseutils.dto;

import org.apache.commons.collections.FastHashMap;

public class FastTypedMap<String, C> extends FastHashMap {

}
