package org.selnotia.baseutils.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Walks the parts of a split key one by one.
 */
public class PathHelper {
	private final String[] parts;
	private final String separator;
	private int index = 0;

	public PathHelper(String[] parts, String separator) {
		this.parts = parts;
		this.separator = separator;
	}

	/**
	 * The first separator of the pattern found in the key, or null when there is none.
	 */
	public static String getSeparator(String key, Pattern pattern) {
		Matcher matcher = pattern.matcher(key);
		return matcher.find() ? matcher.group() : null;
	}

	public boolean hasNext() {
		return index < parts.length;
	}

	public String next() {
		return parts[index++];
	}

	/**
	 * True once the part returned last is the final one.
	 */
	public boolean isTail() {
		return index == parts.length;
	}

	public String getSeparator() {
		return separator;
	}
}
