/*
 * Declares no members; all state and behavior come from BaseDTO.
 */
package com.elderia.orson.common.data.dto.schema;

import org.selnotia.baseutils.dto.BaseDTO;

public class DataViewNode extends BaseDTO {

}
