package com.elderia.orson.common.data.entities.events;

/**
 * An event generated when the content of a data block gets retrieved.
 */
public class DataBlockContentRetrieveEvent extends ProjectEntityEvent {
    /**
     * The name of the accessed data content (name of the entity).
     */
    private String dataBlockName;

    /**
     * The version of the data content (version of the entity).
     */
    private String dataBlockVersion;

    /**
     * Leaves the data block name and version null.
     */
    public DataBlockContentRetrieveEvent() {
        super();
    }

    /**
     * User, ip and project details go to ProjectEntityEvent; this class only holds the data block
     * name and version.
     */
    public DataBlockContentRetrieveEvent(String user, String ip,
                                         String projectName, String projectVersion,
                                         String dataBlockName, String dataBlockVersion) {
        super(user, ip, projectName, projectVersion);

        this.dataBlockName = dataBlockName;
        this.dataBlockVersion = dataBlockVersion;
    }

    public String getDataBlockName() {
        return dataBlockName;
    }

    public void setDataBlockName(String dataBlockName) {
        this.dataBlockName = dataBlockName;
    }

    public String getDataBlockVersion() {
        return dataBlockVersion;
    }

    public void setDataBlockVersion(String dataBlockVersion) {
        this.dataBlockVersion = dataBlockVersion;
    }
}
