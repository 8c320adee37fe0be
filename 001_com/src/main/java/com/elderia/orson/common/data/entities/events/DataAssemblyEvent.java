package com.elderia.orson.common.data.entities.events;

import com.elderia.orson.common.data.dto.RowWithErrors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.selnotia.baseutils.dto.DynaMap;

/**
 * An event of assembling data for a workset, counting the generated rows and those with errors.
 */
public class DataAssemblyEvent extends ProjectEntityEvent {
    /**
     * The total number of rows generated.
     */
    private int rowCount;

    /**
     * The total number of rows with at least one null or empty value.
     */
    private int errorRowCount;

    /**
     * The name of the generated workset.
     */
    private String worksetName;

    /**
     * The version of the workset (Version of the entity).
     */
    private String worksetVersion;

    /**
     * The rows that had at least one null or empty value.
     *
     * @see RowWithErrors
     */
    private List<RowWithErrors> errorRows;

    public DataAssemblyEvent(String user, String ip, String projectName, String projectVersion, String worksetName, String worksetVersion) {
        super(user, ip, projectName, projectVersion);
        // errorRows is created in both constructors so rowGenerated can add without a null check;
        // setErrorRows(null) removes that guarantee.
        this.errorRows = new ArrayList<>();
        this.worksetName = worksetName;
        this.worksetVersion = worksetVersion;
    }

    public DataAssemblyEvent() {
        super();
        this.errorRows = new ArrayList<>();
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getErrorRowCount() {
        return errorRowCount;
    }

    public void setErrorRowCount(int errorRowCount) {
        this.errorRowCount = errorRowCount;
    }

    public String getWorksetName() {
        return worksetName;
    }

    public void setWorksetName(String worksetName) {
        this.worksetName = worksetName;
    }

    public String getWorksetVersion() {
        return worksetVersion;
    }

    public void setWorksetVersion(String worksetVersion) {
        this.worksetVersion = worksetVersion;
    }

    public List<RowWithErrors> getErrorRows() {
        return errorRows;
    }

    public void setErrorRows(List<RowWithErrors> errorRows) {
        this.errorRows = errorRows;
    }

    /**
     * Error rows are stored in full alongside the counts; setRowCount and setErrorRowCount change
     * the counts without touching errorRows.
     */
    public void rowGenerated(DynaMap attributes) {
        Set<Map.Entry<String, Object>> entrySet = attributes.entrySet();
        // A row is an error row when any value is null or exactly the empty string; a value of " "
        // counts as filled.
        if (entrySet.stream().anyMatch(e -> e.getValue() == null || "".equals(e.getValue()))) {
            errorRows.add(new RowWithErrors(attributes));
            errorRowCount++;
        }
        // Every row is counted, error rows included. For example, three rows with one blank value
        // give rowCount 3 and errorRowCount 1.
        rowCount++;
    }
}
