/*
 * Resolves placeholders in workflow text against an ExecutionContext and can instantiate a
 * subclass named by implementationClass. processWorkflowParameters runs processExtracts first,
 * which resolves wf_params[...] and act_res[...] inside the arguments of each extract(data, query)
 * call, evaluates the query as XPath over XML or as JsonPath over JSON, and splices the result
 * into the text; references left in the whole text are then resolved. NamespaceResolver supplies
 * the XPath prefix bindings from the parsed document.
 */
package com.elderia.orson.common.data.dto.workflow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jayway.jsonpath.JsonPath;

import java.beans.Transient;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DynaMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Activity extends BaseDTO {

    private String name;
    private DynaMap fields;
    private String implementationClass;

    public Activity() {
    }

    public Activity(String name) {
        this.name = name;
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the fields
     */
    public DynaMap getFields() {
        return fields;
    }

    /**
     * @param fields the fields to set
     */
    public void setFields(DynaMap fields) {
        this.fields = fields;
    }

    /**
     * @return the implementationClass
     */
    public String getImplementationClass() {
        return implementationClass;
    }

    /**
     * @param implementationClass the implementationClass to set
     */
    public void setImplementationClass(String implementationClass) {
        this.implementationClass = implementationClass;
    }


    /**
     * Loads implementationClass by name and calls its public constructor taking an Activity,
     * passing this object; lookup or constructor failures propagate as checked exceptions. The
     * annotations keep this getter out of Jackson and bean property handling.
     */
    @SuppressWarnings("unchecked")
    @JsonIgnore
    @Transient
    public <T extends Activity> T getImplementationObject() throws Exception {
        Class<T> cls = (Class<T>) Class.forName(this.implementationClass);
        Constructor<T> ctor = cls.getConstructor(Activity.class);

        return ctor.newInstance(this);
    }

    /**
     * Only the trimmed first and last characters are checked; malformed markup still passes here
     * and fails later in builder.parse.
     */
    private boolean isXML(String s) {
        return s != null && s.trim().startsWith("<") && s.trim().endsWith(">");
    }

    /**
     * Braces or brackets both qualify, so JSON arrays are accepted too.
     */
    private boolean isJSON(String s) {
        return s != null && ((s.trim().startsWith("{") && s.trim().endsWith("}")) || (s.trim().startsWith("[") && s.trim().endsWith("]")));
    }


    /**
     * Matching runs over the original text while replacements accumulate in rslt, so an inserted
     * value is never rescanned; text without any extract call comes back unchanged.
     */
    private String processExtracts(ExecutionContext context, String text) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        // The greedy group runs to the last closing parenthesis on the line, so "extract(a, b) x)"
        // captures "a, b) x", and queries like count(//item) keep their parentheses.
        Pattern extract = Pattern.compile("extract\\s*\\((.+)\\)");

        Matcher m = extract.matcher(text);

        String rslt = text;

        while (m.find()) {
            String argStr = m.group(1);
            int commaIdx = argStr.indexOf(',');

            // The first comma splits the arguments, and this happens before references are
            // resolved: "extract(wf_params[doc], /order/id)" gives data "wf_params[doc]" and query
            // "/order/id", so commas inside the referenced value do not matter.
            if (commaIdx > -1) {
                String data = argStr.substring(0, commaIdx).trim();
                String query = argStr.substring(commaIdx + 1).trim();

                // Resolve context references in the arguments.
                data = this.resolveContextReferences(context, data);
                query = this.resolveContextReferences(context, query);

                if (isXML(data)) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Needed so prefixed names in the query match the document's namespace URIs
                    // through NamespaceResolver.
                    factory.setNamespaceAware(true); // never forget this!
                    // Reject DOCTYPE declarations so external entities cannot be resolved.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    factory.setXIncludeAware(false);
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputStream inputStream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
                    Document document = builder.parse(inputStream);

                    NamespaceResolver namespaceResolver = new NamespaceResolver(document);

                    XPath xPath = XPathFactory.newInstance().newXPath();
                    xPath.setNamespaceContext(namespaceResolver);

                    // STRING returns the string value of the result; for a node-set that is the
                    // first node in document order, and an empty node-set gives an empty string.
                    Object val = xPath.compile(query).evaluate(document, XPathConstants.STRING);

                    rslt = rslt.replace(m.group(), val == null ? "" : val.toString());
                } else if (isJSON(data)) {
                    Object v = JsonPath.parse(data).read(query);

                    // Indefinite paths return a List and only its first element is used:
                    // "$.items[*].id" over {"items":[{"id":7},{"id":9}]} yields "7", while an
                    // empty list yields an empty string.
                    if (v instanceof List) {
                        String val = ((List<?>) v).isEmpty() ? "" : ((List<?>) v).get(0).toString();

                        rslt = rslt.replace(m.group(), val);
                    } else {
                        String val = v == null ? "" : v.toString();

                        rslt = rslt.replace(m.group(), val);
                    }
                } else {
                    // Also reached when a missing reference resolves to an empty string, since
                    // empty text is neither XML nor JSON.
                    throw new RuntimeException("Extract function requires JSON/XML, got " + data);
                }
            } else {
                throw new RuntimeException("Syntax error in " + m.group());
            }
        }

        return rslt;
    }


    private String resolveContextReferences(ExecutionContext context, String ref) {
        String rslt = ref;

        Pattern wfParamsPattern = Pattern.compile("wf_params\\s*\\[(\\w+)\\]");
        Pattern actResPattern = Pattern.compile("act_res\\s*\\[(\\w+)\\]");

        Matcher wfParamMatcher = wfParamsPattern.matcher(ref);
        Matcher actResMatcher = actResPattern.matcher(ref);

        // Resolve parameters
        while (wfParamMatcher.find()) {
            String name = wfParamMatcher.group(1).trim();

            Object v = context.getParameter(name);
            String val = v == null ? "" : v.toString();

            rslt = rslt.replace(wfParamMatcher.group(), val);
        }

        // Resolve activity results
        while (actResMatcher.find()) {
            String name = actResMatcher.group(1).trim();

            Object v = context.getActivityResult(name);
            String val = v == null ? "" : v.toString();

            rslt = rslt.replace(actResMatcher.group(), val);
        }


        return rslt;
    }


    /**
     * Extract calls are evaluated before the remaining references, and checked parser or XPath
     * exceptions come back wrapped in a RuntimeException.
     */
    protected String processWorkflowParameters(ExecutionContext context, String text) {
        try {
            return this.resolveContextReferences(context, this.processExtracts(context, text));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public void prepareToProcess(ExecutionContext contex) {
        throw new UnsupportedOperationException("Not implemented.");
    }


    /**
     * Only prefix-to-URI lookup is supported; the reverse lookups throw.
     */
    @SuppressWarnings("rawtypes")
    public static class NamespaceResolver implements NamespaceContext {
        //Store the source document to search the namespaces
        private final Node sourceNode;

        public NamespaceResolver(Node node) {
            this.sourceNode = node;
        }

        @Override
        public String getNamespaceURI(String prefix) {
            if (prefix.equals(XMLConstants.DEFAULT_NS_PREFIX)) {
                return sourceNode.lookupNamespaceURI(null);
            } else {
                return lookupNamespaceURI(sourceNode, prefix);
            }
        }

        /**
         * Returns the binding found at node, otherwise recurses into the first element child only;
         * returns null when that single downward path has no binding.
         */
        private String lookupNamespaceURI(Node node, String
                prefix) {
            if (node.lookupNamespaceURI(prefix) != null) {
                return node.lookupNamespaceURI(prefix);
            } else {
                NodeList nodeList = node.getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node childNode = nodeList.item(i);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        return lookupNamespaceURI(childNode, prefix);
                    }
                }

                return null;
            }
        }

        @Override
        public String getPrefix(String namespaceURI) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Iterator getPrefixes(String namespaceURI) {
            throw new UnsupportedOperationException();
        }
    }

}
