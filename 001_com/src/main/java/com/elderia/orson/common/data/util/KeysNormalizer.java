package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.dto.DataMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;

public class KeysNormalizer {

	private KeysNormalizer() {
		super();
	}

	/**
	 * Normalize the <b>DataTransport</b> keys.
	 * 
	 * @param dataTransport The <b>DataTransport</b> for normalization
	 */
	public static void normalize(final DataTransport dataTransport) {
		// The keys are copied first because the map changes inside the loop; LinkedHashSet keeps
		// their original order.
		Set<String> keys = new LinkedHashSet<>(dataTransport.keySet());
		for(String key : keys) {
			String newKey = normalize(key);
			if(!newKey.equals(key)) {
				DataCarrier dataCarrier = dataTransport.get(key);
				// The carrier's name is kept equal to its new key.
				dataCarrier.setName(normalize(key));
				// The put happens before the remove, and newKey differs from key, so the remove
				// never deletes the entry just added; an existing entry under newKey is replaced.
				dataTransport.put(newKey, dataCarrier);
				dataTransport.remove(key);
			}
		}
	}

	/**
	 * Normalize the map keys.
	 * 
	 * @param map The map for normalization
	 */
	public static void normalize(final Map<String, Object> map) {
		Set<String> keys = new LinkedHashSet<>(map.keySet());
		for(String key : keys) {
			String newKey = normalize(key);
			if(!newKey.equals(key)) {
				map.put(newKey, map.get(key));
				map.remove(key);
			}
		}
	}

	/**
	 * Normalize the map keys.
	 * 
	 * @param map The map for normalization
	 */
	@SuppressWarnings("unchecked")
	public static void normalize(final DataMap map) {
		Set<String> keys = new LinkedHashSet<>(map.keySet());
		for(String key : keys) {
			String newKey = normalize(key);
			if(!newKey.equals(key)) {
				// DataMap values are moved as collections through putValue.
				map.putValue(newKey, (Collection) map.getValue(key));
				map.remove(key);
			}
		}
	}

	/**
	 * Normalize the map keys.
	 * 
	 * @param map The map for normalization
	 */
	public static void normalize(final DynaMap map) {
		Set<String> keys = new LinkedHashSet<>(map.keySet());
		for(String key : keys) {
			String newKey = normalize(key);
			if(!newKey.equals(key)) {
				DataTransport criteria = map.getObject(key, DataTransport.class);
				map.put(newKey, criteria);
				map.remove(key);
			}
		}
	}

	/**
	 * Normalize a key: dots and inner whitespace become underscores, colons and
	 * surrounding whitespace are removed.
	 * 
	 * @param key The key string
	 * @return Returns the normalized key
	 */
	public static String normalize(String key) {
		// Order matters: the edges are trimmed before inner whitespace becomes underscores, so
		// they vanish instead of becoming "_". For example, " a.b c: " becomes "a_b_c", and a run
		// of dots becomes one underscore.
		return key.replaceAll("\\.+", "_").replaceAll(":", "").replaceAll("^\\s+", "").replaceAll("\\s+$", "").replaceAll("\\s+", "_");
	}

	/**
	 * Normalize a file name, keeping its extension.
	 * 
	 * @param file The file name
	 * @return Returns the normalized file name
	 */
	public static String fileNameNormalize(String file) {
		String key = file;

		// Only the last dot marks the extension, so the name part "my report.v2" becomes
		// "my_report_v2". A name with no dot is returned unchanged.
		int idx = file.lastIndexOf(".");
		if(idx != -1) {
			String ext = StringUtils.normalizeSpace(FormatUtils.getFormat(file));
			String name = StringUtils.normalizeSpace(file.substring(0, idx));

			name = normalize(name);

			key = FormatUtils.joinDotObjects(name, ext);
		}
		return key;
	}
}
