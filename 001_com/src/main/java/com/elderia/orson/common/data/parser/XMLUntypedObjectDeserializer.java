package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.databind.deser.std.UntypedObjectDeserializer;

/**
 * Untyped deserializer for XML read by XMLParser. Repeated sibling elements arrive as duplicate
 * properties; the base class gathers them into one List instead of letting the last value win.
 * Being a subclass also keeps Jackson from swapping in its vanilla deserializer.
 */
public class XMLUntypedObjectDeserializer extends UntypedObjectDeserializer {

    private static final long serialVersionUID = 5340925760317584173L;

    public XMLUntypedObjectDeserializer() {
        super(null, null);
    }
}
