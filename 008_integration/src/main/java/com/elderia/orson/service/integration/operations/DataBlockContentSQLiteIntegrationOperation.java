/*
 * Exports a data block's content rows to an SQLite database file in the system temp directory,
 * named after the block and its version. It reuses the parent retrieval, infers one column type
 * per attribute from the values seen, creates a table named after the block and batch-inserts
 * every row. The file is built under a unique temp name and moved onto the final name only when
 * complete. On failure the partial file is deleted and the error goes to OperationResultHandler.
 * One structure map drives both the CREATE and the INSERT, keeping column order aligned.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockContentSQLiteIntegrationOperation extends DataBlockContentIntegrationOperation
{
    public static final String TEXT = "TEXT";
    public static final String DATE = "DATE";
    public static final String NUMERIC = "NUMERIC";
    public static final String DRIVER_CLASS = "org.sqlite.JDBC";

    private static final String CRLF = "\r\n";

    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        // Runs the shared lookup first; it handles its own errors, so this method continues to the
        // export with whatever the output holds.
        super.process(input);

        // The engine builds one instance for all exports, so each export keeps its own path, name
        // and columns.
        String sqlitePath = null;
        try
        {
            //data block name and version
            String dataBlockName = (String)input.getInput().get("datablockname");
            String dataBlockVersion = (String)input.getInput().get("datablockversion");

            EntityList<ContentRow> dataBlockContent = input.getOutput().getEntities();

            //if temp dir does not exists, create it
            File tempDir = FileUtils.getFile("temp");
            if(!tempDir.exists())
            {
                tempDir.mkdirs();
            }

            //if is empty, throw an error
            if(dataBlockContent.isEmpty())
            {
                // An empty result has no attributes to build columns from, so it is rejected
                // before any database file is created.
                throw new RuntimeException("DataBlock is empty.");
            }

            //determine the columns data types
            Map<String, String> structure = createStructureMapping(dataBlockContent);

            //build the SQLite file path in the system temp dir
            final String tmpDir = System.getProperty("java.io.tmpdir");
            final String candidatePath = tmpDir.concat("/")
                            .concat(dataBlockName).concat("_")
                            .concat(dataBlockVersion).concat(".db");

            // Rejects names that would leave the temp dir. For example, tmpdir /tmp with name
            // ../etc/a and version 1 gives /tmp/../etc/a_1.db, whose canonical form /etc/a_1.db
            // lies outside and is refused.
            if(!isInsideDirectory(new File(tmpDir), new File(candidatePath)))
            {
                throw new RuntimeException("Invalid DataBlock name or version.");
            }

            // Written to a new file of its own and moved over any earlier export of that name and
            // version once complete, so the cleanup below only ever deletes this export's file.
            sqlitePath = File.createTempFile(dataBlockName + "_" + dataBlockVersion + "_", ".db", new File(tmpDir)).getPath();

            // Opens the freshly created temp file as the database; try-with-resources closes it
            // before the file is moved.
            try(Connection connection = getSQLiteConnection(sqlitePath))
            {
                //create the table structure
                try(PreparedStatement ps = connection.prepareStatement(getCreateStatement(dataBlockName, structure)))
                {
                    // Each export writes to a new file, so the table never already exists here.
                    ps.execute();
                }

                //insert data
                final String insertStatement = getInsertStatement(dataBlockName, structure);

                // The INSERT lists no column names, so values must be bound in the table's own
                // column order, which is the key order of structure used to build the CREATE.
                try (PreparedStatement ps = connection.prepareStatement(insertStatement))
                {
                    for (ContentRow row : dataBlockContent)
                    {
                        // loop to set the values of the PreparedStatement in the table's column order
                        int i = 0;
                        for (String column : structure.keySet())
                        {
                            // JDBC parameters are 1-based; a row lacking a column binds null in
                            // that position.
                            ps.setObject(i + 1, row.getAttributes().get(column));
                            i++;
                        }
                        ps.addBatch();
                    }

                    // All rows are sent in one batch execution.
                    ps.executeBatch();
                }
            }
            // Reached only after the connection has closed; REPLACE_EXISTING overwrites an earlier
            // export with the same name and version.
            Files.move(Paths.get(sqlitePath), Paths.get(candidatePath), StandardCopyOption.REPLACE_EXISTING);
        }
        catch(Exception ex)
        {
            //make cleanup
            if(sqlitePath != null)
            {
                // Deletes only this export's unique temp file, leaving any earlier final-name file
                // untouched; deleteQuietly ignores a missing file or failed delete.
                FileUtils.deleteQuietly(FileUtils.getFile(sqlitePath));
            }
            InternalLogger.log(this.getClass(), "ERROR - DataBlockContentSQLiteIntegrationOperation failed", ex);
            OperationResultHandler.handleException(input, ex);
        }
    }

    private boolean isInsideDirectory(File baseDir, File file) throws IOException
    {
        // Canonical paths resolve .. segments and symbolic links first. Path.startsWith compares
        // whole name elements, so /tmpx/a is not inside /tmp. The second check refuses a path that
        // resolves to the directory itself.
        return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath())
                && !file.getCanonicalFile().equals(baseDir.getCanonicalFile());
    }

    private Connection getSQLiteConnection(String sqlitePath) throws SQLException, ClassNotFoundException
    {
        // Loading the class registers the SQLite JDBC driver with DriverManager before the
        // jdbc:sqlite URL is resolved.
        Class.forName(DRIVER_CLASS);
        return DriverManager.getConnection("jdbc:sqlite:" + sqlitePath);
    }

    private Map<String, String> createStructureMapping(EntityList<ContentRow> content)
    {
        // Iteration order of this HashMap is unspecified, but the create and insert steps both
        // walk this same unmodified instance, so their column orders match.
        Map<String, String> structure = new HashMap<>();
        for (int i = 0; i < content.size(); i++)
        {
            ContentRow row = content.get(i);

            for (String key : row.getAttributes().keySet())
            {
                Object obj = row.getAttributes().get(key);

                // A column becomes TEXT as soon as any row holds text or null; otherwise the first
                // type seen stays. For example, age as 5 then "n/a" ends TEXT, 5 then a Date stays
                // NUMERIC, and 7 in a later row after none earlier gives NUMERIC.
                String dataType = getSQLiteDataType(obj);
                //if no entry is found, just put entry no matter what it is.
                //if entry is found and the new type is not TEXT, keep the existing one
                //otherwise, TEXT wins.
                structure.put(key,
                        !structure.containsKey(key) || TEXT.equals(dataType) ? dataType : structure.get(key));
            }
        }
        return structure;
    }

    private String getSQLiteDataType(Object value)
    {
        // Booleans share NUMERIC with numbers; null and any other object fall through to TEXT.
        if (value instanceof Number || value instanceof Boolean)
        {
            return NUMERIC;
        }
        else if (value instanceof Date)
        {
            return DATE;
        }
        else
        {
            return TEXT;
        }
    }

    //quote an SQL identifier, escaping embedded double quotes
    private String quoteIdentifier(String identifier)
    {
        // For example, my"block becomes "my""block", and a null name becomes "null" through
        // String.valueOf.
        return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
    }

    private String getCreateStatement(String dataBlockName, Map<String, String> structure)
    {
        List<String> fields = new ArrayList<>();
        // Builds e.g. CREATE TABLE "blk" ( "a" TEXT, "b" NUMERIC ) with CRLF line breaks, columns
        // in the map's iteration order.
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append(quoteIdentifier(dataBlockName));
        sb.append(CRLF);
        sb.append("(");
        sb.append(CRLF);

        for (Map.Entry<String, String> entry : structure.entrySet())
        {
            fields.add(new StringBuilder(quoteIdentifier(entry.getKey())).append(' ').append(entry.getValue()).toString());
        }

        sb.append(String.join(",".concat(CRLF), fields));
        sb.append(CRLF);
        sb.append(")");

        return sb.toString();
    }

    /**
     * Produces INSERT INTO "blk" VALUES ( ?, ?, ? ) for three columns: one placeholder per
     * structure entry and no column list.
     */
    public String getInsertStatement(String dataBlockName, Map<String, String> structure)
    {
        List<String> fields = new ArrayList<>();
        StringBuilder sb = new StringBuilder("INSERT INTO ");
        sb.append(quoteIdentifier(dataBlockName));
        sb.append(CRLF);
        sb.append("VALUES");
        sb.append(CRLF);
        sb.append("(");
        sb.append(CRLF);

        for (int i = 0; i < structure.size(); i++)
        {
            fields.add("?");
        }

        sb.append(String.join(",".concat(CRLF), fields));
        sb.append(CRLF);
        sb.append(")");

        return sb.toString();
    }
}
