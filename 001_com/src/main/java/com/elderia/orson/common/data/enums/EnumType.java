/*
 * Defines the contract an enum needs in order to act as a selectable data item; name() and
 * ordinal() are already supplied by every Java enum.
 */
package com.elderia.orson.common.data.enums;

import java.io.Serializable;

import org.selnotia.baseutils.dto.DataItemMap;
import org.selnotia.baseutils.dto.Item;

public interface EnumType<T extends EnumType> extends Serializable, Item {
	
	String name();
	int ordinal();
	T[] getValues();
	
	DataItemMap<T> getDataItemMap();
	
}
