/*
 * An insertion-ordered map from string keys to CardNetwork values, with no behaviour of its own.
 */
package com.elderia.orson.service.datageneration.generator;

import java.util.LinkedHashMap;

public class CardNetworkMap extends LinkedHashMap<String, CardNetwork> {
}
