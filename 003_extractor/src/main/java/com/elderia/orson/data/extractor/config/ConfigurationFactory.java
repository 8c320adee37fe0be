/*
 * Turns the three kinds of input into the same Configuration by writing its package-level fields
 * directly; the class has only static methods. The map reader and the XML reader apply the same
 * defaults: a missing connection string becomes "", a missing or blank row count becomes -1, and a
 * blank coverage URL or server becomes null. The helpers at the end do the parsing: split and
 * pairs handle the comma lists of the map form, and children and text read the elements of a
 * profile.
 */
package com.elderia.orson.data.extractor.config;

import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a Configuration from the option map (keys as the command line options), from a profile
 * XML file written by MainUIModel.saveProfile, or an empty one for the main window.
 */
public class ConfigurationFactory {

    private ConfigurationFactory() {
    }

    /**
     * Lists are comma separated. critOpers and mapping hold "criteria=value" entries split at the
     * first "=", so "c==" gives operator "=". A criteria without operator uses "=", one without
     * mapping uses the database attribute of the same name.
     */
    public static Configuration getConfiguration(Map<String, String> env) {
        Configuration c = new Configuration();
        // Never null, because Configuration.validate calls contains on it.
        c.connectionString = env.get("connstr") == null ? "" : env.get("connstr");
        c.user = env.get("user");
        c.password = env.get("password");
        c.coverageUrl = emptyToNull(env.get("covurl"));
        c.server = emptyToNull(env.get("server"));
        // For tables "a, b,,c" split gives a, b and c: entries are trimmed and empty ones dropped.
        split(env.get("tables")).forEach(t -> c.tables.add(new Table(t)));
        split(env.get("select")).forEach(a -> c.attributes.add(new Attribute(a)));
        String rowCount = emptyToNull(env.get("rowCount"));
        // A value such as " 500 " gives 500; text that is not a number throws
        // NumberFormatException.
        c.rowCount = rowCount == null ? -1 : Integer.parseInt(rowCount.trim());
        Map<String, String> operators = pairs(env.get("critOpers"));
        Map<String, String> mapping = pairs(env.get("mapping"));
        // For criteria "age,name", critOpers "age=>" and mapping "name=user_name", age gets
        // operator ">" on column age, and name gets the default operator on user_name.
        for (String criteria : split(env.get("criteria"))) {
            c.coverageCriteria.add(new CoverageCriteriaItem(criteria,
                    operators.getOrDefault(criteria, CoverageCriteriaItem.OP_EQUAL), mapping.getOrDefault(criteria, criteria)));
        }
        // The where clause is taken as given, without trimming.
        c.whereClause = env.get("where");
        c.projectName = env.get("proj");
        c.projectVersion = env.get("projver");
        c.dataBlockName = env.get("blockname");
        return c;
    }

    /**
     * The same keys as getConfiguration(Map); null gives an empty configuration.
     */
    public static Configuration getDummyConfiguration(Map<String, String> env) {
        return env == null ? new Configuration() : getConfiguration(env);
    }

    /**
     * Reads a profile. Credentials are not stored in it; the caller sets them.
     */
    public static Configuration getConfiguration(File file) {
        Element root;
        try {
            // Any parser or I/O failure is rethrown unchecked with the file name.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new RuntimeException("Unable to read profile " + file, e);
        }
        Configuration c = new Configuration();
        c.connectionString = text(root, "connection-string") == null ? "" : text(root, "connection-string");
        c.coverageUrl = emptyToNull(text(root, "coverage-url"));
        c.server = emptyToNull(text(root, "server"));
        String rowCount = emptyToNull(text(root, "row-count"));
        c.rowCount = rowCount == null ? -1 : Integer.parseInt(rowCount);
        // getElementsByTagName searches all descendants, so a table element at any depth is taken,
        // in document order.
        for (Element table : children(root, "table")) {
            c.tables.add(new Table(table.getTextContent().trim()));
        }
        for (Element attribute : children(root, "attribute")) {
            c.attributes.add(new Attribute(attribute.getTextContent().trim()));
        }
        for (Element item : children(root, "criteria-item")) {
            // A criteria item missing one of its three elements gets null for it; the defaults of
            // the map form do not apply here.
            c.coverageCriteria.add(new CoverageCriteriaItem(text(item, "coverage-field"), text(item, "operator"), text(item, "db-field")));
        }
        c.whereClause = text(root, "where-clause");
        c.projectName = text(root, "project-name");
        c.projectVersion = text(root, "project-ver");
        c.dataBlockName = text(root, "data-block-name");
        return c;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        // Only the first matching descendant counts; a missing element gives null, and a found one
        // is trimmed.
        Node node = parent.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    private static String emptyToNull(String s) {
        // A value that is not blank is returned untrimmed.
        return s == null || s.trim().isEmpty() ? null : s;
    }

    private static List<String> split(String list) {
        return list == null ? new ArrayList<>() : Arrays.stream(list.split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static Map<String, String> pairs(String list) {
        Map<String, String> result = new HashMap<>();
        for (String entry : split(list)) {
            int eq = entry.indexOf('=');
            // eq > 0 skips entries without "=" or starting with it; for "c==" the first "=" is at
            // 1, so c maps to "=". A repeated key keeps its last value.
            if (eq > 0) {
                result.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return result;
    }
}
