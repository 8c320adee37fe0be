/*
 * Describes one named field of a schema. It holds a Format, a path prefix joined with dots,
 * determining, indexed and locked flags, an optional child Schema for NODE data and an optional
 * reference to an entity's attributes. Every format it stores goes through ensureFormat, which
 * asks FormatFactory for a format based on the given one and keeps a plain new Format if the
 * factory throws. The static node, set and put helpers build attributes from a NodeFormat, a data
 * type, a ready format or sample values.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.util.List;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class Attribute<T> extends BaseDTO {

    private String name;
    /**
     * The path starts as an empty string and changes only when a constructor receives valid path
     * parts or setPath is called.
     */
    private String path = "";
    private Format<T> format;

    private Boolean determining = Boolean.FALSE;
    private Boolean indexed = Boolean.FALSE;
    private Boolean locked = Boolean.FALSE;

    /**
     * Only the short constructor creates this, and only for NODE formats; otherwise it comes from
     * the long constructor or setChildren. getChild and addChild both use it directly.
     */
    private Schema children = null;

    private AttributeEntityReference reference = null;

    public Attribute(){
        super();
    }

    public Attribute(String name, Format<T> format, String... paths) {
        this.name = name;
        setFormat(format);
        // This checks the format that was passed in, not the one setFormat stored, so the argument
        // must not be null here.
        if (format.getDataType().equals(DataType.NODE)) {
            this.children = new Schema();
        }
        // The path parts are joined with FormatUtils.joinDotObjects. If they are not valid, the
        // path stays an empty string.
        if (FormatUtils.isValid(paths)) {
            this.path = FormatUtils.joinDotObjects(paths);
        }
    }

    /**
     * Unlike the short constructor, this one sets children only from the schema argument, even for
     * NODE formats, and it leaves locked at false.
     */
    public <E extends Entity> Attribute(String name, Format<T> format, Boolean determining, Boolean indexed, Schema schema, AttributeEntityReference<E> reference, String... paths) {
        this.name = name;
        this.determining = determining;
        this.indexed = indexed;
        this.children = schema;
        this.reference = reference;
        setFormat(format);
        if (FormatUtils.isValid(paths)) {
            this.path = FormatUtils.joinDotObjects(paths);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Format<T> getFormat() {
        // Runs ensureFormat again on every read and stores the result, so a read can replace the
        // stored format.
        this.format = ensureFormat(this.format);
        return format;
    }

    public void setFormat(Format<T> format) {
        this.format = ensureFormat(format);
    }

    public Boolean getDetermining() {
        return determining;
    }

    public void setDetermining(Boolean determining) {
        this.determining = determining;
    }

    public Boolean getIndexed() {
        return indexed;
    }

    public void setIndexed(Boolean indexed) {
        this.indexed = indexed;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Schema getChildren() {
        return children;
    }

    @JsonIgnore
    @Transient
    public String getFullPath() {
        return FormatUtils.joinDotObjects(path, name);
    }

    @JsonIgnore
    @Transient
    public Attribute getChild(String name) {
        // Looks up the name in the child Schema. If this attribute has no children, the call
        // throws NullPointerException.
        return this.children.get(name);
    }

    public void setChildren(Schema children) {
        this.children = children;
    }

    public <E extends Entity> AttributeEntityReference<E> getReference() {
        return this.reference;
    }

    public void setReference(AttributeEntityReference reference) {
        this.reference = reference;
    }

    public <C> void addChild(Attribute<C> attribute) {
        // The child is added only when the data type is NODE; for any other type the call does
        // nothing. The NODE check goes through getFormat, so it also runs ensureFormat.
        if (getFormat().getDataType().equals(DataType.NODE)) {
            children.put(attribute);
        }
    }

    public <C> Format<C> ensureFormat(Format<C> format) {
        // This is the fallback kept when the factory throws. The exception is logged, not
        // rethrown.
        Format<C> newFormat = new Format<>();
        try {
            newFormat = FormatFactory.getInstance().getFormat(format);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR in content row data type pre-processing.", e);
        }
        return newFormat;
    }

    public static Attribute<Schema> node(String name, String... paths) throws Exception {
        return new Attribute<>(name, new NodeFormat(), paths);
    }

    public static Attribute<Schema> node(String name, ValueType type, String... paths) throws Exception {
        return new Attribute<>(name, new NodeFormat(type), paths);
    }

    public static <T> Attribute<T> set(String name, Format<T> format, String... paths) {
        return new Attribute<>(name, format, paths);
    }

    public static <T> Attribute<T> set(String name, DataType dataType, String... paths) {
        // Uses ValueType.VALUE as the default value type.
        return set(name, dataType, ValueType.VALUE, paths);
    }

    public static <T> Attribute<T> set(String name, DataType dataType, ValueType type, String... paths) {
        Format<T> format = new Format<>();
        try {
            // On ClassNotFoundException the error is logged and the attribute is built with the
            // plain new Format.
            format = FormatFactory.getInstance().getFormat(dataType, type);
        } catch (ClassNotFoundException e) {
            InternalLogger.log(Attribute.class, "ERROR on Format instance ", e);
        }
        return new Attribute<>(name, format, paths);
    }

    /**
     * Gets the format from a sample value through the factory. For a List argument, Java chooses
     * the more specific List overload below.
     */
    public static <T> Attribute<T> put(String name, final T value, String... paths) throws ClassNotFoundException {
        return new Attribute<>(name, FormatFactory.getInstance().getFormat(value), paths);
    }

    public static <T> Attribute<T> put(String name, final List<T> value, String... paths) throws ClassNotFoundException {
        return new Attribute<>(name, FormatFactory.getInstance().getFormat(value), paths);
    }

    /**
     * Builds an attribute whose format the factory derives from a minimum and a maximum value.
     */
    public static <T> Attribute<T> put(String name, final T minValue, final T maxValue, String... paths) throws ClassNotFoundException {
        return new Attribute<>(name, FormatFactory.getInstance().getFormat(minValue, maxValue), paths);
    }
}
