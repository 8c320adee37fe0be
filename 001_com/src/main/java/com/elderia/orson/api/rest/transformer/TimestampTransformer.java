/*
 * Renders models as JSON, with dates written as MM/dd/yyyy HH:mm:ss text.
 */
package com.elderia.orson.api.rest.transformer;

import java.text.SimpleDateFormat;

public class TimestampTransformer extends JsonTransformer {

    public TimestampTransformer() {
        super.mapper.setDateFormat(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"));
    }
}
