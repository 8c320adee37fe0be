/*
 * Singleton that maps a file extension to a parser class through a configuration entry read by
 * ConfigurationManager, loaded on the first getInstance call. A failed load is logged and rethrown
 * as ProcessingException, and it leaves parsers null, so the next getInstance tries again.
 */
package com.elderia.orson.common.data.parser;

import com.elderia.orson.common.data.exception.ProcessingException;

import java.io.IOException;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class ParserFactory {
    private static ParserFactory instance = new ParserFactory();
    private static Descriptor parsers;

    private ParserFactory() {}

    public static ParserFactory getInstance() throws ProcessingException {
        if(parsers == null)
            init();
        return instance;
    }

    @SuppressWarnings("all")
    private static void init() throws ProcessingException {
        try {
            parsers = ConfigurationManager.getInstance().getConfig("parsers", "FileParsers");
        } catch (IOException ex) {
            final String msg = "Could not initialise parser factory configuration.";
            InternalLogger.log(ParserFactory.class, msg, ex);
            throw new ProcessingException(msg, ex);
        }
    }

    /** Instantiates the parser class configured for the given file extension. */
    @SuppressWarnings("all")
    public Parser getParser(String extension) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // The extension is lowercased before lookup, so "CSV" and "csv" share a key. A null
        // extension throws NullPointerException. The configured class name is resolved through
        // ClassLoadUtil with this class's loader.
        return (Parser) ClassLoadUtil.getObject(parsers.getString(extension.toLowerCase()), ParserFactory.class.getClassLoader());
    }
}
