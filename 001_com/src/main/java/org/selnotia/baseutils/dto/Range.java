package org.selnotia.baseutils.dto;

/**
 * A minimum and maximum of one type.
 */
public class Range<T> extends DataRange<T> {

	public Range() {
		super();
	}

	public Range(T value) {
		super(value);
	}

	public Range(T minValue, T maxValue) {
		super(minValue, maxValue);
	}
}
