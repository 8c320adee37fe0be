/*
 * Holds the state behind a data-extraction screen: a JDBC connection with its credentials, table
 * and attribute pick lists split into available and selected parts, the attribute names of a
 * loaded coverage matrix, and coverage criteria that map those names to database attributes.
 * connect must run first, because it replaces the connection and resets every selection;
 * readTables then fills the table list, and selecting or removing tables rebuilds the attribute
 * lists from database metadata and drops criteria whose database attribute has gone. extractData
 * and the profileAttribute overloads pack this state into a string map for ConfigurationFactory,
 * run an executor, render its QueryResult as CSV and pass the text to DataBlockUploader.
 * loadProfile and saveProfile move the same state to and from a file, and the remaining methods
 * compute value ranges, copy a data block into an SQLite file, or write data-block rows back into
 * a table through UPDATE statements.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.config.ConfigurationFactory;
import com.elderia.orson.data.extractor.coverage.CSVDataBlockStructure;
import com.elderia.orson.data.extractor.coverage.CoverageCriteria;
import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.csv.CSVRenderer;
import com.elderia.orson.data.extractor.datablock.CSVDataBlock;
import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.AttributeProfileExecutor;
import com.elderia.orson.data.extractor.db.ConnectionFactory;
import com.elderia.orson.data.extractor.db.ProfilingRange;
import com.elderia.orson.data.extractor.db.QueryResult;
import com.elderia.orson.data.extractor.db.ResultColumn;
import com.elderia.orson.data.extractor.db.ResultRow;
import com.elderia.orson.data.extractor.db.SQLQueryExecutor;
import com.elderia.orson.data.extractor.db.Table;
import com.elderia.orson.data.extractor.db.metadata.DBMetadataProvider;
import com.elderia.orson.data.extractor.db.metadata.MetadataFactory;
import com.elderia.orson.data.extractor.exception.UserCancelledException;
import com.elderia.orson.data.extractor.http.DataBlockUploader;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * After fillAvailableAttributes runs, availableAttributes and selectedAttributes share no names,
 * and getAllAttributes rebuilds their union in sorted order; the coverage criteria are pruned
 * against that union each time the table selection changes.
 */
public class MainUIModel {

    // connection parameters
    private Connection connection;
    /**
     * Besides opening the connection, this string picks the metadata provider through
     * MetadataFactory and is copied into every configuration map built by the extract and profile
     * methods.
     */
    private String connectionString;
    /**
     * Set only by connect; kept so that configuration maps and generateRanges can open further
     * connections with the same login.
     */
    private String user, password;
    // tables
    private List<String> availableTables = new ArrayList<>();
    /**
     * Entries come from availableTables, or from Table::toFromClause when loadProfile restores a
     * profile, and are used as table names in metadata lookups.
     */
    private List<String> selectedTables = new ArrayList<>();

    // attributes
    private List<String> availableAttributes = new ArrayList<>();
    /**
     * Returned directly by getSelectedAttributes, so the caller sees, and can change, this live
     * list.
     */
    private List<String> selectedAttributes = new ArrayList<>();

    // coverage attributes
    private List<String> coverageMatrixAttributes = new ArrayList<>();

    // coverage criteria mappings
    private CoverageCriteria coverageCriteria = new CoverageCriteria();

    public Connection getConnection() {
        return connection;
    }

    /**
     * Each list is replaced by a new instance rather than cleared, so unmodifiable views handed
     * out earlier keep showing the old contents instead of emptying.
     */
    private void clearState() {
        this.availableTables = new ArrayList<>();
        this.selectedTables = new ArrayList<>();

        this.availableAttributes = new ArrayList<>();
        this.selectedAttributes = new ArrayList<>();

        this.coverageMatrixAttributes = new ArrayList<>();
        this.coverageCriteria = new CoverageCriteria();
    }

    public List<String> getAvailableTables() {
        // The view tracks later in-place changes to the current list, but not the new list that
        // readTables or clearState installs.
        return Collections.unmodifiableList(availableTables);
    }

    public List<String> getSelectedTables() {
        return Collections.unmodifiableList(selectedTables);
    }

    /**
     * The list is rebuilt from metadata in table order: for example, if tables t1 with columns a
     * and b and t2 with c are selected and selectedAttributes is [b, x], selected becomes [b] and
     * available becomes [a, c].
     */
    private void fillAvailableAttributes() throws SQLException {
        DBMetadataProvider mdtp = MetadataFactory.getMetadataProvider(connectionString);
        availableAttributes.clear();
        for (String table : selectedTables) {
            availableAttributes.addAll(mdtp.getTableAttributes(connection, table));
        }
        // This pruning must run before the next line; in the reverse order b would first leave the
        // available list and then be dropped from the selection as if it no longer existed.
        selectedAttributes.removeIf((attr) -> !availableAttributes.contains(attr));
        availableAttributes.removeIf((attr) -> selectedAttributes.contains(attr));
        // This rebinds the field to a fresh copy, so a list returned earlier by
        // getAvailableAttributes stops receiving later changes.
        availableAttributes = new ArrayList<>(availableAttributes);
    }

    public List<String> getAvailableAttributes() {
        return availableAttributes;
    }

    public List<String> getSelectedAttributes() {
        return selectedAttributes;
    }

    /**
     * Table names move from available to selected with no duplicate check, so a name passed twice
     * or already selected is appended again; the attribute lists are then rebuilt from metadata.
     */
    public void selectTables(List<String> selectedTables) throws SQLException {
        selectedTables.stream().forEach((t) -> {
            availableTables.remove(t);
        });
        this.selectedTables.addAll(selectedTables);
        fillAvailableAttributes();
        List<String> allAttrs = getAllAttributes();
        // Criteria whose database attribute is no longer offered by any selected table are
        // dropped, which keeps extractData from mapping to columns outside the query.
        this.coverageCriteria.removeIf((item) -> !allAttrs.contains(item.getDbAttr()));
    }

    /**
     * Every given name is appended to availableTables even if it was not selected, and removeAll
     * drops all copies from the selected list.
     */
    public void removeSelectedTables(List<String> removedTables) throws SQLException {
        removedTables.stream().forEach((t) -> {
            availableTables.add(t);
        });
        selectedTables.removeAll(removedTables);
        fillAvailableAttributes();
        List<String> allAttrs = getAllAttributes();
        this.coverageCriteria.removeIf((item) -> !allAttrs.contains(item.getDbAttr()));
    }

    /**
     * Only the two in-memory lists change; neither the database nor the coverage criteria are
     * consulted.
     */
    public void selectAttributes(List<String> selectedAttributes) {
        selectedAttributes.stream().forEach((t) -> {
            availableAttributes.remove(t);
        });
        this.selectedAttributes.addAll(selectedAttributes);
    }

    public void removeSelectedAttributes(List<String> removedAttributes) {
        removedAttributes.stream().forEach((t) -> {
            availableAttributes.add(t);
        });
        selectedAttributes.removeAll(removedAttributes);
    }

    /**
     * Returns a new sorted copy in natural String order, so callers may change it without touching
     * model state.
     */
    public List<String> getAllAttributes() {
        List<String> all = new ArrayList<>(availableAttributes);
        all.addAll(selectedAttributes);
        Collections.sort(all);
        return all;
    }

    public List<String> getCoverageMatrixAttributes() {
        return Collections.unmodifiableList(coverageMatrixAttributes);
    }

    public CoverageCriteria getCoverageCriteria() {
        return coverageCriteria;
    }

    public void addCoverageCriteriaItem(CoverageCriteriaItem item) {
        coverageCriteria.add(item);
    }

    public void clearCoverageCriteria() {
        coverageCriteria.clear();
    }

    public void removeCoverageItem(CoverageCriteriaItem item) {
        coverageCriteria.remove(item);
    }

    
    /**
     * The old connection is closed first; if opening the new one throws, the fields and selections
     * keep their previous values while the old connection is already closed.
     */
    public void connect(String connectionString, String user, String password) throws SQLException {
        if (connection != null) {
            connection.close();
        }
        connection = ConnectionFactory.getConnection(connectionString, user, password);
        this.connectionString = connectionString;
        this.user = user;
        this.password = password;
        // Cleared last, so a reconnect starts with empty lists and readTables must run before any
        // tables can be selected.
        clearState();
    }

    public void readTables() throws SQLException {
        // This installs the provider's list as is and leaves selectedTables alone, so tables
        // selected earlier can also show up here.
        availableTables = MetadataFactory.getMetadataProvider(connectionString).getTables(connection);
    }

    /**
     * The structure is read from the given URL, and its attribute list is sorted in place before
     * it becomes the matrix attribute list.
     */
    public void loadCoverageMatrix(String url) throws IOException, JSONException {
        final CSVDataBlockStructure structure = new CSVDataBlockStructure(url);
        List<String> attributes = structure.getAttributes();
        Collections.sort(attributes);
        this.coverageMatrixAttributes = attributes;
    }

    /**
     * Extraction needs at least one criterion and otherwise fails before any query is run.
     */
    public void extractData(String where, String project, String version, String block, String coverageUrl, int rowCount, List<String> selectOverrides) throws IOException {
        List<String> criteria = new ArrayList<>();
        List<String> critOps = new ArrayList<>();
        List<String> mappings = new ArrayList<>();
        if (coverageCriteria.isEmpty()) {
            throw new RuntimeException("Please add some criteria before extracting the data.");
        }
        // Three parallel comma lists are built from each criterion: an item with criteria "age",
        // operator ">" and database attribute "person.age" adds "age", "age=>" and
        // "age=person.age".
        for (CoverageCriteriaItem coverage : coverageCriteria) {
            criteria.add(coverage.getCriteria());
            critOps.add(coverage.getCriteria() + "=" + coverage.getOperator());
            mappings.add(coverage.getCriteria() + "=" + coverage.getDbAttr());
        }

        Map<String, String> env = new HashMap<>();
        env.put("connstr", this.connectionString);
        env.put("user", this.user);
        env.put("password", this.password);
        env.put("covurl", coverageUrl);
        env.put("rowCount", String.valueOf(rowCount));
        env.put("tables", selectedTables.stream().collect(Collectors.joining(",")));
        // A non-null selectOverrides replaces the selected attributes entirely; an empty override
        // list yields an empty select string.
        env.put("select", (selectOverrides == null ? selectedAttributes.stream().collect(Collectors.joining(",")) : selectOverrides.stream().collect(Collectors.joining(","))));
        env.put("criteria", criteria.stream().collect(Collectors.joining(",")));
        env.put("proj", project);
        env.put("projver", version);
        env.put("blockname", block);
        env.put("where", where);
        env.put("critOpers", critOps.stream().collect(Collectors.joining(",")));
        env.put("mapping", mappings.stream().collect(Collectors.joining(",")));

        // All further steps read their settings from this configuration: query, CSV rendering of
        // the result, then upload of that text as a data block.
        Configuration configuration = ConfigurationFactory.getConfiguration(env);

        SQLQueryExecutor executor = new SQLQueryExecutor(configuration);
        QueryResult result = executor.executeQuery();
        CSVRenderer renderer = new CSVRenderer(result);
        String csv = renderer.renderQueryResult();
        DataBlockUploader uploader = new DataBlockUploader(configuration);
        uploader.uploadCSV(csv);
    }

    public JSONArray createJSONProfilingDescriptor(List<ProfilingAttribute> attributes, CSVDataBlock block) {
        // Only connection details go into this map; a null block selects the descriptor built from
        // database attributes, and otherwise the block's values are used.
        Map<String, String> env = new HashMap<>();
        env.put("connstr", this.connectionString);
        env.put("user", this.user);
        env.put("password", this.password);
        final Configuration configuration = ConfigurationFactory.getDummyConfiguration(env);
        AttributeProfileExecutor executor = new AttributeProfileExecutor(configuration);
        return block == null ? executor.createJsonDescriptor(attributes) : executor.createJsonDescriptor(attributes, block);
    }

    /**
     * @param attributes Attributes to profile
     * @param createConsolidatedBlock If true, results for all profiled
     * attributes will go into 1 target data block, if false separate target
     * block will be created for every attribute
     * @param project Name of the project
     * @param version Version of the project
     */
    public void profileAttribute(List<ProfilingAttribute> attributes, boolean createConsolidatedBlock, String project, String version, String coverageUrl) {
        // A single map is shared by both branches and, in the loop, by every attribute, with only
        // the block name changing between configurations.
        Map<String, String> env = new HashMap<>();
        env.put("connstr", this.connectionString);
        env.put("user", this.user);
        env.put("password", this.password);
        env.put("covurl", coverageUrl);
        env.put("proj", project);
        env.put("projver", version);
        if (createConsolidatedBlock) {
            // 1. All results into 1 consolidated output data block
            env.put("blockname", "consolidated_profile");
            final Configuration configuration = ConfigurationFactory.getDummyConfiguration(env);
            AttributeProfileExecutor executor = new AttributeProfileExecutor(configuration);
            QueryResult result = executor.profileConsolidated(attributes);
            CSVRenderer renderer = new CSVRenderer(result);
            String csv = renderer.renderQueryResult();
            DataBlockUploader uploader = new DataBlockUploader(configuration);
            uploader.uploadCSV(csv);
        } else {
            // 2. separate output datablock for each attribute
            for (ProfilingAttribute attr : attributes) {
                // Each attribute gets its own block name, so the attribute "age" is uploaded as
                // "age_profile", and a fresh configuration, executor and uploader are built per
                // attribute.
                env.put("blockname", attr.getAttrName() + "_profile");
                final Configuration configuration = ConfigurationFactory.getDummyConfiguration(env);
                AttributeProfileExecutor executor = new AttributeProfileExecutor(configuration);
                QueryResult result = executor.profile(attr);
                CSVRenderer renderer = new CSVRenderer(result);
                String csv = renderer.renderQueryResult();
                DataBlockUploader uploader = new DataBlockUploader(configuration);
                uploader.uploadCSV(csv);
            }
        }
    }

    /**
     * Same flow as the overload above, but the executor profiles values from the given data block
     * rather than from the database.
     */
    public void profileAttribute(List<ProfilingAttribute> attributes, CSVDataBlock block, boolean createConsolidatedBlock, String project, String version, String coverageUrl) {
        Map<String, String> env = new HashMap<>();
        env.put("connstr", this.connectionString);
        env.put("covurl", coverageUrl);
        env.put("proj", project);
        env.put("projver", version);
        if (createConsolidatedBlock) {
            // 1. All results into 1 consolidated output data block
            env.put("blockname", "consolidated_profile");
            final Configuration configuration = ConfigurationFactory.getDummyConfiguration(env);
            AttributeProfileExecutor executor = new AttributeProfileExecutor(configuration);
            QueryResult result = executor.profileConsolidated(attributes, block);
            CSVRenderer renderer = new CSVRenderer(result);
            String csv = renderer.renderQueryResult();
            DataBlockUploader uploader = new DataBlockUploader(configuration);
            uploader.uploadCSV(csv);
        } else {
            // 2. separate output datablock for each attribute
            for (ProfilingAttribute attr : attributes) {
                // The map is changed in place, and each configuration is built from its contents
                // at that point, so the name used is the current attribute's.
                env.put("blockname", attr.getAttrName() + "_profile");
                final Configuration configuration = ConfigurationFactory.getDummyConfiguration(env);
                AttributeProfileExecutor executor = new AttributeProfileExecutor(configuration);
                QueryResult result = executor.profile(attr, block);
                CSVRenderer renderer = new CSVRenderer(result);
                String csv = renderer.renderQueryResult();
                DataBlockUploader uploader = new DataBlockUploader(configuration);
                uploader.uploadCSV(csv);
            }
        }
    }

    /**
     * Connects, restores table and attribute selections and criteria, then loads the coverage
     * matrix, and returns the form fields read from the file. The order matters because connect
     * clears all selections.
     */
    public Map<String, String> loadProfile(File file, String user, String password) throws IOException, SQLException, JSONException {
        Map<String, String> map = new HashMap<>();
        final Configuration conf = ConfigurationFactory.getConfiguration(file);
        conf.setCredentials(user, password);
        if (!conf.getConnectionString().isEmpty()) {
            // For SQLite connection strings no user or password is passed to connect.
            if (conf.getConnectionString().contains("jdbc:sqlite")) {
                this.connect(conf.getConnectionString(), null, null);
            } else {
                this.connect(conf.getConnectionString(), conf.getUser(), conf.getPassword());
            }
            this.readTables();
            if (!conf.getTables().isEmpty()) {
                // Saved tables are turned into their FROM-clause text before selection, so they
                // match the names that readTables and the metadata provider use.
                this.selectTables(conf.getTables().stream().map(Table::toFromClause).collect(Collectors.toList()));
            }
            if (!conf.getAttributes().isEmpty()) {
                this.selectAttributes(conf.getAttributes().stream().map(attribute -> attribute.toSQL(false)).collect(Collectors.toList()));
            }
            if (conf.getCoverageUrl() != null) {
                // The criteria are assigned after selectTables, so the pruning inside selectTables
                // cannot drop saved criteria.
                this.coverageCriteria = conf.getCoverageCriteria();
            }
        }
        // The matrix is loaded whenever a coverage URL is present, even if no connection string
        // was stored.
        if (conf.getCoverageUrl() != null) {
            this.loadCoverageMatrix(conf.getCoverageUrl());
        }

        // Most keys match the element names written by saveProfile; login and password come from
        // the credentials passed to this method.
        map.put("connection-string", conf.getConnectionString());
        map.put("login", conf.getUser());
        map.put("password", conf.getPassword());
        map.put("coverage-url", conf.getCoverageUrl());
        map.put("where-clause", conf.getWhereClause());
        map.put("project-name", conf.getProjectName());
        map.put("project-ver", conf.getProjectVersion());
        map.put("data-block-name", conf.getDataBlockName());
        map.put("row-count", String.valueOf(conf.getRowCount()));

        return map;
    }

    /**
     * The profile is written as an indented XML file. The connection string is taken from the
     * parameter rather than the field, and the credentials are not written.
     */
    public void saveProfile(File file, String connectionString, String coverageUrl, String where, String project, String version, String blockName, int rowCount) throws ParserConfigurationException, TransformerException {

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element rootElement = doc.createElement("orson-profile-root");
        doc.appendChild(rootElement);

        Element connStrNode = doc.createElement("connection-string");
        connStrNode.appendChild(doc.createTextNode(connectionString));
        rootElement.appendChild(connStrNode);

        Element coverageUrlNode = doc.createElement("coverage-url");
        coverageUrlNode.appendChild(doc.createTextNode(coverageUrl));
        rootElement.appendChild(coverageUrlNode);

        Element rowCountNode = doc.createElement("row-count");
        rowCountNode.appendChild(doc.createTextNode(String.valueOf(rowCount)));
        rootElement.appendChild(rowCountNode);

        // Selected tables
        Element selectedTables = doc.createElement("selected-tables");
        for (String table : getSelectedTables()) {
            Element tableNode = doc.createElement("table");
            tableNode.appendChild(doc.createTextNode(table));
            selectedTables.appendChild(tableNode);
        }
        rootElement.appendChild(selectedTables);

        // Selected attributes
        Element selectedAttributes = doc.createElement("selected-attributes");
        for (String attr : getSelectedAttributes()) {
            Element attrNode = doc.createElement("attribute");
            attrNode.appendChild(doc.createTextNode(attr));
            selectedAttributes.appendChild(attrNode);
        }
        rootElement.appendChild(selectedAttributes);

        // Coverage criteria
        Element criteriaNode = doc.createElement("criteria");
        // Each criterion becomes a criteria-item holding its database field, its operator and its
        // coverage field as separate child elements.
        for (CoverageCriteriaItem item : getCoverageCriteria()) {
            Element criteriaItemNode = doc.createElement("criteria-item");

            Element criteriaDbFieldNode = doc.createElement("db-field");
            criteriaDbFieldNode.appendChild(doc.createTextNode(item.getDbAttr()));
            criteriaItemNode.appendChild(criteriaDbFieldNode);

            Element criteriaOperatorNode = doc.createElement("operator");
            criteriaOperatorNode.appendChild(doc.createTextNode(item.getOperator()));
            criteriaItemNode.appendChild(criteriaOperatorNode);

            Element coverageFieldNode = doc.createElement("coverage-field");
            coverageFieldNode.appendChild(doc.createTextNode(item.getCriteria()));
            criteriaItemNode.appendChild(coverageFieldNode);

            criteriaNode.appendChild(criteriaItemNode);
        }
        rootElement.appendChild(criteriaNode);

        Element whereNode = doc.createElement("where-clause");
        whereNode.appendChild(doc.createTextNode(where));
        rootElement.appendChild(whereNode);

        Element projNameNode = doc.createElement("project-name");
        projNameNode.appendChild(doc.createTextNode(project));
        rootElement.appendChild(projNameNode);

        Element projVerNode = doc.createElement("project-ver");
        projVerNode.appendChild(doc.createTextNode(version));
        rootElement.appendChild(projVerNode);

        Element dataBlockNode = doc.createElement("data-block-name");
        dataBlockNode.appendChild(doc.createTextNode(blockName));
        rootElement.appendChild(dataBlockNode);

        // The transformer serializes the document to the file; the Xalan-namespace property sets
        // indentation to two spaces per level.
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        tr.transform(new DOMSource(doc), new StreamResult(file));

    }

    /**
     * Reads a data block from the URL and writes it into an SQLite file at the given path, using
     * the block's own CREATE and INSERT statements; any failure is printed and rethrown unchecked.
     */
    public void saveSqliteDatabase(String url, File pathToSave) {
        try {
            CSVDataBlock block = new CSVDataBlock(new URL(url));
            String connectionString = "jdbc:sqlite:" + pathToSave.toString();

            // This loads the SQLite JDBC driver class so that DriverManager can resolve the
            // jdbc:sqlite: URL built above.
            Class.forName("org.sqlite.JDBC");
            // establish DB connection based on given connection string
            try (Connection connection = DriverManager.getConnection(connectionString)) {
                // create data table in the database
                try (PreparedStatement ps = connection.prepareStatement(block.getCreateStatement())) {
                    ps.execute();
                }
                try (PreparedStatement ps = connection.prepareStatement(block.getInsertStatement())) {
                    for (List<Comparable> row : block.getData()) {
                        for (int i = 0; i < row.size(); i++) {
                            // JDBC parameter indexes start at 1, so the value in row column i
                            // binds to placeholder i + 1.
                            ps.setObject(i + 1, row.get(i));
                        }
                        ps.addBatch();
                    }
                    // All rows go in one batch; JDBC connections start in auto-commit mode, so no
                    // explicit commit is issued.
                    ps.executeBatch();
                }
            }
        } catch (MalformedURLException | SQLException | ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Process range value attribute profile. Will try to create 'count' number
     * of ranges in order to contain all values from the list
     *
     * 1. get range size S by dividing number of values N by number of ranges C
     * 2. create range intervals using values with indexes: [0,S-1],
     * [S,2S-1], ...; when fewer than S values remain, the last range is
     * extended to N-1
     */
    private List<ProfilingRange> generateRanges(List<Comparable> list, int count) {
        // Worked example with 10 values and count 3: rangeSize 3 gives [v0,v2] and [v3,v5], then
        // [v6,v8], which leaves 1 value and so is extended to [v6,v9]. With 9 values the third
        // range ends exactly at v8, so the loop stops without extending it. Fewer values than
        // count gives an empty list, and a count of zero throws ArithmeticException.
        List<ProfilingRange> result = new ArrayList<>();
        int rangeSize = list.size() / count;
        if (rangeSize > 0) {
            int minIndex = 0, maxIndex = rangeSize - 1;
            while (maxIndex < list.size()) {
                result.add(new ProfilingRange(list.get(minIndex), list.get(maxIndex)));
                int remaining = list.size() - 1 - maxIndex;
                if (remaining > 0 && remaining < rangeSize) {
                    maxIndex = list.size() - 1;
                    result.get(result.size() - 1).setMaxValue(list.get(maxIndex));
                    break;
                }
                maxIndex = maxIndex + rangeSize;
                minIndex = minIndex + rangeSize;
            }
        }
        return result;
    }

    /**
     * Process attribute range profile. Will try to create 'count' number of
     * ranges for database attribute.
     *
     * Performs SQL:
     *
     * SELECT MIN(attr_name), MAX(attr_name), grp FROM (SELECT attr_name, (
     * NTILE($count) OVER( ORDER BY attr_name ) ) grp FROM table_name ) GROUP BY
     * grp ORDER BY grp
     *
     * @param attr Attribute to profile
     * @param count Number of desired ranges
     */
    public List<ProfilingRange> generateRanges(Attribute attr, int count) {
        // This opens its own connection with the stored credentials and closes it afterwards,
        // leaving the shared connection untouched.
        List<ProfilingRange> result = new ArrayList<>();

        QueryResult qr = new QueryResult();
        qr.addColumn(new ResultColumn(attr.getName()));

        // Here NTILE splits the ordered values into count buckets of near-equal size, and each
        // result row holds one bucket's minimum and maximum, in bucket order.
        String query = String.format("SELECT MIN(%s), MAX(%s), grp FROM (SELECT %s, ( NTILE(%d) OVER( ORDER BY %s ) ) grp FROM %s ) GROUP BY grp ORDER BY grp",
                attr.getName(), attr.getName(), attr.getName(), count, attr.getName(), attr.getTableName());

        try (Connection conn = ConnectionFactory.getConnection(connectionString, user, password); PreparedStatement ps = conn.prepareStatement(query)) {
            try (ResultSet rs = ps.executeQuery()) {

                while (rs.next()) {
                    // Interruption is checked once per fetched row, so a cancel through
                    // Thread.interrupt takes effect between rows.
                    if (Thread.currentThread().isInterrupted()) {
                        System.out.println("Cancelled by user.");
                        throw new UserCancelledException("Cancelled by user.");
                    }
                    ResultRow resultRow = QueryResult.createResultRow(rs);
                    if (!qr.containsRow(resultRow)) {
                        qr.addRow(resultRow);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // An SQLException caused by an interrupted read is reported as a user cancellation,
            // while any other SQL failure is wrapped unchecked.
            if (e.getCause() instanceof InterruptedIOException) {
                System.out.println("Cancelled by user.");
                throw new UserCancelledException("Cancelled by user.");
            } else {
                throw new RuntimeException(e);
            }
        }

        if (!qr.getRows().isEmpty()) {
            for (ResultRow r : qr.getRows()) {
                // The first two values of each row are the bucket's MIN and MAX, so each row
                // becomes a single range.
                result.add(new ProfilingRange((Comparable) r.get(0), (Comparable) r.get(1)));
            }
        }

        return result;
    }

    /**
     * Nulls are removed before sorting, because natural-order sorting throws on null elements; the
     * values must also be mutually comparable, and the sorted list is then passed to the
     * index-based splitter.
     */
    public List<ProfilingRange> generateRanges(CSVDataBlock block, Attribute attr, int count) {
        List<Comparable> list = block.getValuesForAttribute(attr.getName());
        list.removeIf(v -> v == null);
        Collections.sort(list);
        return generateRanges(list, count);
    }

    /**
     * Names are grouped by table only when every name contains a dot; otherwise, or when a table's
     * query fails, that table is absent from the result. The table part runs up to the last dot,
     * so "s.t.c" gives "s.t", and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, List<String>> describeTables(List<String> attrNames) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (attrNames.stream().allMatch((a) -> a.contains("."))) {
            // full name format like 'table.column'
            List<String> tables = attrNames.stream().map((name) -> name.substring(0, name.lastIndexOf('.'))).distinct().collect(Collectors.toList());
            for (String table : tables) {
                // The "1 = 0" condition returns no rows but still yields result-set metadata, from
                // which the column names are read in lower case.
                try (PreparedStatement ps = this.connection.prepareStatement("select * from " + table + " where 1 = 0")) {
                    try (ResultSet rs = ps.executeQuery()) {
                        List<String> attributes = new ArrayList<>();
                        ResultSetMetaData rsmd = rs.getMetaData();
                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            attributes.add(rsmd.getColumnName(i).toLowerCase());
                        }
                        result.put(table, attributes);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the metadata provider's attribute list for one table, sorted in place, with SQL
     * failures wrapped unchecked.
     */
    public List<String> getTableAttributes(String table) {
        try {
            DBMetadataProvider mdtp = MetadataFactory.getMetadataProvider(connectionString);
            List<String> attrs = mdtp.getTableAttributes(connection, table);
            Collections.sort(attrs);
            return attrs;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Mappings with a block attribute are split into SET columns and key columns, one UPDATE runs
     * per block row, and a single commit follows the last row.
     */
    public void updateTable(UpdateMappingTableModel model) throws MalformedURLException {
        String tableName = model.getTableName();

        // Boolean.TRUE.equals treats a null primary-key flag as false, so such mappings become SET
        // columns.
        List<UpdateTableColumnMapping> mappings = model.getMappings().stream().filter((m) -> !"".equals(m.getBlockAttribute()) && !Boolean.TRUE.equals(m.isPrimaryKey())).collect(Collectors.toList());
        if (mappings.isEmpty()) {
            throw new RuntimeException("Map at least 1 attribute for Update operation.");
        }

        List<UpdateTableColumnMapping> primaryKeys = model.getMappings().stream().filter((m) -> !"".equals(m.getBlockAttribute()) && Boolean.TRUE.equals(m.isPrimaryKey())).collect(Collectors.toList());
        if (primaryKeys.isEmpty()) {
            throw new RuntimeException("Mark at least 1 attribute as Primary Key for Update operation.");
        }

        CSVDataBlock block = new CSVDataBlock(new URL(model.getUrl()));

        // For table t with name and age mapped and id marked as key, this builds "UPDATE t SET
        // name = ?, age = ? WHERE id = ?".
        String stmt = "UPDATE " + tableName + " SET ";

        String set = mappings.stream().map((m) -> m.getDatabaseAttribute() + " = ?").collect(Collectors.joining(", "));
        stmt += set;
        stmt += " WHERE ";
        String where = primaryKeys.stream().map((m) -> m.getDatabaseAttribute() + " = ?").collect(Collectors.joining(" AND "));
        stmt += where;
        
        System.out.println("Executing update query: "+ stmt );
        
        try (PreparedStatement ps = connection.prepareStatement(stmt)) {
            for (int i = 0; i < block.getData().size(); i++) {
                System.out.println("Executing update for row #"+ (i +1));
                int bindIndex = 1;
                List<Comparable> row = block.getData().get(i);
                // SET values are bound first and key values after them, so binding follows the
                // order of the placeholders in the statement.
                for (int j = 0; j < mappings.size(); j++) {
                    UpdateTableColumnMapping mp = mappings.get(j);
                    // getAttributeIndex turns the block column name into its position within the
                    // row.
                    Object value = row.get(block.getAttributeIndex(mp.getBlockAttribute()));
                    System.out.println("Binding "+ value +" at index "+ bindIndex );
                    ps.setObject(bindIndex, value);
                    bindIndex++;
                }
                for (int j = 0; j < primaryKeys.size(); j++) {
                    UpdateTableColumnMapping mp = primaryKeys.get(j);
                    Object value = row.get(block.getAttributeIndex(mp.getBlockAttribute()));
                    System.out.println("Binding "+ value +" at index "+ bindIndex );
                    ps.setObject(bindIndex, value);
                    bindIndex++;
                }
                
                ps.executeUpdate();
            }
            
            this.connection.commit();
            
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
