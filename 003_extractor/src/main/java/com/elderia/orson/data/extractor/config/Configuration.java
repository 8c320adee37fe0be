package com.elderia.orson.data.extractor.config;

import com.elderia.orson.data.extractor.coverage.Coverage;
import com.elderia.orson.data.extractor.coverage.CoverageCriteria;
import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.db.DriverLoader;
import com.elderia.orson.data.extractor.db.Table;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one extraction or profiling run, built by ConfigurationFactory from the command
 * line options, a saved profile or the main window.
 */
public class Configuration {

    String connectionString = "";
    String user;
    String password;
    String coverageUrl;
    String server;
    List<Table> tables = new ArrayList<>();
    List<Attribute> attributes = new ArrayList<>();
    CoverageCriteria coverageCriteria = new CoverageCriteria();
    String whereClause;
    int rowCount = -1;
    String projectName;
    String projectVersion;
    String dataBlockName;

    /**
     * Fetched once, so the query builder and the executor work on the same coverage rows.
     */
    private Coverage coverage;

    Configuration() {
    }

    public String getConnectionString() {
        return connectionString;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * True when everything an extraction needs is present. SQLite needs no credentials.
     */
    public boolean validate() {
        boolean credentials = connectionString.contains(DriverLoader.SQLITE_JDBC) || (user != null && password != null);
        return credentials && !isEmpty(connectionString) && !isEmpty(coverageUrl) && !tables.isEmpty()
                && !attributes.isEmpty() && !coverageCriteria.isEmpty() && !isEmpty(projectName)
                && !isEmpty(projectVersion) && !isEmpty(dataBlockName);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public String getCoverageUrl() {
        return coverageUrl;
    }

    /**
     * Base address of the Orson server; null means it is taken from the coverage URL.
     */
    public String getServer() {
        return server;
    }

    public Coverage getCoverage() {
        if (coverage == null) {
            try {
                coverage = new Coverage(new URL(coverageUrl), coverageCriteria);
            } catch (MalformedURLException e) {
                throw new RuntimeException("Invalid coverage URL " + coverageUrl, e);
            }
        }
        return coverage;
    }

    public CoverageCriteria getCoverageCriteria() {
        return coverageCriteria;
    }

    public List<Table> getTables() {
        return tables;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public String getDataBlockName() {
        return dataBlockName;
    }
}
