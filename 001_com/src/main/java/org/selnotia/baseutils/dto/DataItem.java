/*
 * Mutable key and text pair; asDataItem returns this same object, not a copy, so setters called
 * after it change what the caller holds.
 */
package org.selnotia.baseutils.dto;

/**
 * A plain key and display text pair.
 */
public class DataItem implements Item {
	private String key;
	private String text;

	public DataItem() {
	}

	public DataItem(String key, String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public Item asDataItem() {
		return this;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
