/*
 * Lists the comparison operators, each with a display name, a symbol and a description, and
 * exposes them as selectable data items through EnumType.
 */
package com.elderia.orson.common.data.enums;

import com.elderia.orson.common.data.util.DataItemHelper;

import org.selnotia.baseutils.dto.DataItemMap;
import org.selnotia.baseutils.dto.Item;

@SuppressWarnings("unchecked")
public enum ComparisonOperator implements EnumType<ComparisonOperator> {
	
	EQUAL("EQUAL", "=", "Is Equal"),
	IN("IN / ANY", "IN", "Lookup"),	
	NOT_IN("NOT IN", "NOT IN", "Is Not In"),	
	NOT_EQL("NOT EQUAL", "!=", "Is Not Equal"),	
	GREATER("GREATER", ">", "Is Greater"),	
	LESSER("LESSER", "<", "Is Less"),
	GREAT_EQL("GREATER EQUAL", ">=", "Is Greater or Equal"),
	LESS_EQL("LESSER EQUAL", "<=", "Is Less or Equal"),	
	BETWEEN("BETWEEN", ">=<", "In a Range between"),
	NOT_BETWEEN("NOT BETWEEN", "<!=>", "Not In a Range between"),
	LIST_MATCH("LIST MATCH", "match", "List Element Match");
	
	/**
	 * This display label is separate from the enum's own name(), so IN has the name() "IN" but the
	 * label "IN / ANY".
	 */
	private String name = null;
	private String sign = null;
	private String description = null;
	
	
	private ComparisonOperator(String name, String sign, String description) {
		this.name = name;
		this.sign = sign;
		this.description = description;		
	}

	public String getDescription() {
		return description;
	}

	public String getSign() {
		return sign;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns every constant in declaration order, which is also the order of the data item map
	 * built from this constant.
	 */
	@Override
	public ComparisonOperator[] getValues() {
		return values();
	}

	@Override
	public DataItemMap<ComparisonOperator> getDataItemMap() {
		return DataItemHelper.toDataItemMap(this);
	}

	/**
	 * The key is the constant identifier, such as "NOT_EQL", while getText below gives the label
	 * "NOT EQUAL"; lookups by key must use the identifier form.
	 */
	@Override
	public String getKey() {
		return name();
	}

	@Override
	public String getText() {
		return getName();
	}

	/**
	 * The constant is already an Item through EnumType, so it returns itself instead of building a
	 * wrapper.
	 */
	@Override
	public Item asDataItem() {
		return this;
	}	
	
}
