/*
 * Names the scopes a data structure can take, each constant holding a DataScope that supplies its
 * formats.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataScope;

import java.beans.Transient;
import java.util.List;

import org.selnotia.baseutils.config.Describable;

public enum DataScopeType implements Describable {
	FLAT_ENTITY,
	FLAT_STRUCTURE,
	TREE_STRUCTURE;
	
	/**
	 * Created once per constant, so any change made to it is seen by every user of that constant.
	 */
	private DataScope datascope = new DataScope();

	public DataScope getDatascope() {
		return datascope;
	}
	
	@JsonIgnore
	@Transient
	public List<String> getFormats(){
		return datascope.getFormats();
	}
	
}
