package org.selnotia.baseutils.util;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Utility class representing a navigation path.
 */
public class Path extends BaseDTO {

	private static final String PATH_SEP = "/";
	
	/**
	 * Holds the joined parts; toString returns its content.
	 */
	private StringBuilder buffer = new StringBuilder();
	
	/**
	 * Instantiates a new path.
	 */
	public Path() {
	}

	/**
	 * Instantiates a new path.
	 *
	 * @param data the data
	 */
	public Path(final CharSequence... data) {
		this.add(data);
	}
	
	
	/**
	 * Adds the arguments part to the existing Path.
	 *
	 * @param data the data
	 * @return the path
	 */
	public Path  add(final CharSequence...data) {
		if(data != null && data.length > 0 ) {
			for(final CharSequence part : data) {
				// Null and blank parts are skipped.
				if(part != null && !part.toString().trim().isEmpty()) {
					// A separator is added only between parts and only when the next part does not
					// already start with one, e.g. "a", "b", "/c" give "a/b/c". Parts are appended
					// untrimmed.
					if(buffer.length() > 0 && !part.toString().trim().startsWith(PATH_SEP)) {
						buffer.append(PATH_SEP);
					}
					buffer.append(part);
				}
			}
		}
		// Returns this so calls can be chained.
		return this;
	}
	
	
	/**
	 * Put.
	 *
	 * @param data the data
	 * @return the path
	 */
	public static Path put(final CharSequence...data) {
		return new Path(data);
	}
	
	@Override
	public String toString() {
		return buffer.toString();
	}
}
