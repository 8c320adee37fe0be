package com.elderia.orson.common.data.parser;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Passes every event through unchanged and remembers the local name of the root element, which
 * the untyped XML mapping otherwise drops.
 */
public class XMLRootSnifferStreamReader extends StreamReaderDelegate {

    private String rootName;

    public XMLRootSnifferStreamReader(XMLStreamReader reader) {
        super(reader);
        sniff(reader.getEventType());
    }

    @Override
    public int next() throws XMLStreamException {
        return sniff(super.next());
    }

    @Override
    public int nextTag() throws XMLStreamException {
        return sniff(super.nextTag());
    }

    private int sniff(int event) {
        if (rootName == null && event == XMLStreamConstants.START_ELEMENT) {
            rootName = getLocalName();
        }
        return event;
    }

    /**
     * @return the root element's local name, or null before the first start element was read
     */
    public String getRootName() {
        return rootName;
    }
}
