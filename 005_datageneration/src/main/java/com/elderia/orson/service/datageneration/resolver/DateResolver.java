/*
 * Returns the current time, through a Calendar for the locale param when that key is present.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateResolver extends BaseResolver<Date> {

    @Override
    public Date resolve() throws Exception {
        Date date = null;

        if(params.containsKey("locale")) {
            Locale locale = params.getObject("locale", Locale.class);
            // The locale only selects the calendar system; getTime() yields the same instant new
            // Date() would.
            date = Calendar.getInstance(locale).getTime();
        } else {
            date = new Date();
        }

        return date;
    }
}
