package com.elderia.orson.common.data.enums;

import org.apache.commons.lang3.StringUtils;

public enum DataViewType {
	/**
	 * Both constants target TargetType.Principal.
	 */
	DATABLOCK(TargetType.Principal),
	DATAVIEW(TargetType.Principal);
			
	private TargetType targetType;
	
	private DataViewType() {
	}
	
	private DataViewType(TargetType targetType) {
		this.targetType = targetType;
	}

	public TargetType getTargetType() {
		return targetType;
	}
	
	/**
	 * Lower-cases the name, then capitalises it: DATABLOCK becomes "Datablock".
	 */
	public String toCapitalName() {
		return StringUtils.capitalize(name().toLowerCase());
	}
}
