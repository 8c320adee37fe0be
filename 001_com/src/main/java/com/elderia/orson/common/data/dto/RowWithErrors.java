/*
 * Holds one row's attributes together with the error messages found for it. The DynaMap
 * constructor copies the attributes and records an error for each field that is null or the empty
 * string.
 */
package com.elderia.orson.common.data.dto;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.dto.DynaMap;

public class RowWithErrors extends DTO{

	private static final long serialVersionUID = -5276711077166327226L;
	
	private List<String> errors = new ArrayList<>();
	private BeanMap<Object> attributes = new BeanMap<>();
	
	public RowWithErrors(){}
	
	public RowWithErrors(DynaMap attributes) {
		this.attributes.putAll(attributes);
		this.attributes.forEach((k,v) -> {
			// Example: an attribute name mapped to "" adds "Field name is not populated.", while
			// the no-argument constructor records no errors.
			if(v == null || "".equals(v)) {
				this.errors.add("Field " + k + " is not populated.");
			}
		});
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public BeanMap<Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(BeanMap<Object> attributes) {
		this.attributes = attributes;
	}
	
	
}
