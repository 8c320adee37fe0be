/*
 * Contract for a chain step: handle works on shared map data and returns the handler to run next.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.parser.Parser;

import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.dto.DynaMap;

public interface Handler extends Describable{
    Handler handle(Parser parser, DynaMap data) throws Exception;
}
