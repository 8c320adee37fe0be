package com.elderia.orson.service.datageneration.metadata;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Declares no fields or methods; its content is whatever BaseDTO provides.
 */
public class DataViewMetadata extends BaseDTO {
}
