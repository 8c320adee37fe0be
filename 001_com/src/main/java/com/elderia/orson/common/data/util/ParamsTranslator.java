package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.dto.DataTransport;

import java.util.Map;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;

/**
 * Utility class for translation of <b>DynaMap</b> and <b>DataTransport</b> keys.
 */
public class ParamsTranslator {

	private ParamsTranslator() {
		super();
	}

	/**
	 * 
	 * @param origin
	 * @param translation
	 * @return returns the translated {@link DynaMap}
	 */
	public static DynaMap translate(DynaMap origin, Map<String, String> translation) {
		// Builds a new map and leaves origin unchanged. A key is renamed only when its translation
		// is valid; otherwise it keeps its name.
		final DynaMap ret = new DynaMap();
		origin.forEach((k, v) -> {
			if(translation.containsKey(k) && FormatUtils.isValid(translation.get(k))) {
				ret.put(translation.get(k), origin.get(k));
			} else {
				ret.put(k, origin.get(k));
			}
		});
		return ret;
	}

	/**
	 * 
	 * @param origin
	 * @param translation
	 * @return returns the translated {@link DataTransport}
	 */
	public static DataTransport translate(DataTransport origin, Map<String, String> translation) {
		// Same rule as the DynaMap version: origin stays unchanged, and only keys with a valid
		// translation are renamed.
		final DataTransport ret = new DataTransport();
		origin.forEach((k, v) -> {
			if(translation.containsKey(k) && FormatUtils.isValid(translation.get(k))) {
				ret.put(translation.get(k), origin.get(k));
			} else {
				ret.put(k, origin.get(k));
			}
		});
		return ret;
	}
}
