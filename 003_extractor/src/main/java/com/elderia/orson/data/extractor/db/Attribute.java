/*
 * Parses a dotted column reference with an optional "=alias" into db, schema, table and column
 * parts, writes it back as SQL, and classifies the column as numeric, date or neither. The class
 * comes from a zero-row query whose result metadata gives the JDBC column type. The result is
 * cached in rangeType, and setRangeType can preset it so the query is skipped. Equality and
 * hashing use the four name parts and ignore alias and range type.
 */
package com.elderia.orson.data.extractor.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class Attribute {

    public enum RangeType {
        NUMBER, DATE, NOT_APPLICABLE
    }

    private String db;
    private String schema;
    private String tableName;
    private String name;
    private String alias;
    private RangeType rangeType;

    /**
     * Parts are assigned from the right end. "s.t.c" gives schema s, table t and column c, and
     * "db.s.t.c" fills all four. With more than four parts the else branch keeps only the first
     * part as the column name. The alias is kept untrimmed and only when exactly one "=" splits
     * the input, so "a=b=c" gets no alias.
     */
    public Attribute(String name) {
        String [] nameAndAlias = name.split("=");
        String [] nameParts = nameAndAlias[0].split("\\.");

        if (nameParts.length == 4) {
            db = nameParts[0].trim();
            schema = nameParts[1].trim();
            tableName = nameParts[2].trim();
            this.name = nameParts[3].trim();
        } else if (nameParts.length == 3) {
            schema = nameParts[0].trim();
            tableName = nameParts[1].trim();
            this.name = nameParts[2].trim();
        } else if (nameParts.length == 2) {
            tableName = nameParts[0].trim();
            this.name = nameParts[1].trim();
        } else {
            this.name = nameParts[0].trim();
        }

        if (nameAndAlias.length == 2) {
            this.alias = nameAndAlias[1];
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Joins only the non-null qualifiers, so "t.c" yields "t" and a bare column yields an empty
     * string.
     */
    public String getTableName() {
        return Arrays.asList(db, schema, tableName).stream().filter(Objects::nonNull).collect(Collectors.joining("."));
    }

    public String getName() {
        return name;
    }

    public RangeType getRangeType() {
        return rangeType;
    }

    /**
     * For example, "s.t.c=x" gives "s.t.c x" with includeAlias true and "s.t.c" otherwise.
     */
    public String toSQL(boolean includeAlias) {
        String sql = Arrays.asList(db, schema, tableName, name).stream().filter(Objects::nonNull).collect(Collectors.joining("."));

        if (includeAlias && alias != null && !"".equals(alias)) {
            sql += " " + alias;
        }

        return sql;
    }

    /**
     * A null range type, before determineRangeType or setRangeType runs, counts as unsupported.
     */
    public boolean supportsRanges() {
        return getRangeType() == RangeType.NUMBER || getRangeType() == RangeType.DATE;
    }

    public void setRangeType(RangeType type) {
        this.rangeType = type;
    }

    /**
     * Needs an open connection. WHERE 1 = 0 returns no rows, so only the metadata of the single
     * selected column is read. SQL errors are rethrown unchecked.
     */
    public void determineRangeType(Connection conn) {
        if (this.rangeType == null) {
            String from = Arrays.asList(db, schema, tableName).stream().filter(Objects::nonNull).collect(Collectors.joining("."));

            try (PreparedStatement ps = conn.prepareStatement("SELECT " + toSQL(false) + " FROM " + from + " WHERE 1 = 0");
                 ResultSet rs = ps.executeQuery()) {

                ResultSetMetaData rsmd = rs.getMetaData();

                // BIT is grouped with the numeric types, while types such as TIME fall to
                // NOT_APPLICABLE.
                switch (rsmd.getColumnType(1)) {
                    // Number
                    case Types.BIT:
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.REAL:
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        this.rangeType = RangeType.NUMBER;
                        break;

                    // Date
                    case Types.DATE:
                    case Types.TIMESTAMP:
                        this.rangeType = RangeType.DATE;
                        break;
                    default:
                        this.rangeType = RangeType.NOT_APPLICABLE;
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attribute)) return false;
        Attribute attribute = (Attribute) o;
        // name is dereferenced directly because the constructor always sets it; the other parts
        // may be null and are compared null-safely.
        return Objects.equals(db, attribute.db) && Objects.equals(schema, attribute.schema) && Objects.equals(tableName, attribute.tableName) && name.equals(attribute.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(db, schema, tableName, name);
    }
}
