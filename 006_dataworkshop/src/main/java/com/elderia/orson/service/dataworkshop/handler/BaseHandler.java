/*
 * Default Handler whose handle always throws UnsupportedOperationException, while getNext returns
 * the handler itself.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.parser.Parser;

import org.selnotia.baseutils.dto.DynaMap;

public class BaseHandler implements Handler {

    @Override
    public Handler handle(Parser parser, DynaMap data) throws Exception {
        throw new UnsupportedOperationException("unsupported operation!");
    }

    protected Handler getNext() {
        return this;
    }
}
