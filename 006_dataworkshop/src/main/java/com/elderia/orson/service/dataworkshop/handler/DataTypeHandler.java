/*
 * Converts the raw attribute values of a batch of ContentRows into the types declared by the
 * owning DataBlock's schema. handle finds the block through the first row's parent DataContent,
 * rewrites each row's attributes with handleMap, and dispatches a non-blocking DataBlock update if
 * the schema no longer equals a copy taken beforehand. handleMap and the private handleAttribute
 * overloads walk values by shape, recursing into nested maps with the attribute's child schema.
 * Per-entry errors are logged, and top-level errors go to OperationResultHandler.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class DataTypeHandler<T extends EntityTask<ContentRow>> extends ProcessHandler<T> {

    /**
     * Looks up the parent DataContent and DataBlock by id; one instance is created per handler.
     */
    private TaskOperations operations;

    public DataTypeHandler() {
        this.operations = new TaskOperations();
    }

    @Override
    public void handle(T task) {
        try {
            List<ContentRow> rows = task.getInput().getInputObject();
            // Null or empty input does nothing. The schema comes from the first row's parent alone
            // and is applied to every row in the batch.
            if (rows != null && !rows.isEmpty()) {
                DataContent dc = operations.retrieveId(IdList.put(rows.get(0).getParentId()), DataContent.class).get();
                DataBlock db = operations.retrieveId(IdList.put(dc.getParentId()), DataBlock.class).get();
                // The copy is taken before conversion, so that any change made to the block's
                // schema while parsing can be detected by comparing against it afterwards.
                Schema schema = ClassLoadUtil.cloneObject(db.getAttributes());
                for (ContentRow row : rows) {
                    row.setAttributes(this.handleMap(row.getAttributes(), db.getAttributes()));
                }
                // The block is saved only when its schema differs from the copy, through the
                // "DataBlockStraightUpdate" dispatch in NON_BLOCK mode.
                if (!ClassLoadUtil.compare(db.getAttributes(), schema)) {
                    TaskDelegate<DataBlock, UpdateTask<DataBlock>> delegate = OperationFacade.getInstance()
                            .update(EntityList.put(db), DataBlock.class);
                    delegate.dispatch("DataBlockStraightUpdate", DispatchMode.NON_BLOCK);
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
            // Any failure in lookup or conversion is logged and reported through
            // OperationResultHandler instead of propagating.
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * Returns a new map and leaves record untouched; a null or empty record gives an empty map.
     * Each entry is routed by shape: a non-empty collection whose first element is a map goes to
     * the iterator overload, another non-empty collection goes to the list overload, a map goes to
     * the nested overload, and anything else goes to putValue.
     */
    public DynaMap handleMap(DynaMap record, Schema schema) {
        DynaMap newAttrs = new DynaMap();
        if (FormatUtils.isValid(record) && !record.isEmpty()) {
            record.entrySet().stream().forEach(entry -> {
                try {
                    // check if it's a array list
                    if (FormatUtils.isCollection(entry.getValue())) {
                        // The shape of a collection is judged by its first element only, so a list
                        // that mixes maps and scalars follows the path of its first item.
                        List list = ClassLoadUtil.bindObject(entry.getValue(), ArrayList.class);

                        if (FormatUtils.isValid(list) && !list.isEmpty()) {
                            if (FormatUtils.isMap(list.get(0))) {
                                List<DynaMap> children = ClassLoadUtil.bindList(entry.getValue(), DynaMap.class);
                                newAttrs.put(entry.getKey(),
                                        this.handleAttribute(schema.get(entry.getKey()), entry.getKey(), children.iterator()));
                            } else {
                                newAttrs.put(entry.getKey(), this.handleAttribute(schema.get(entry.getKey()), entry.getKey(), list));
                            }
                        } else {
                            // An empty collection is stored as an empty list without consulting
                            // the schema.
                            newAttrs.put(entry.getKey(), new ArrayList<DynaMap>());
                        }
                    } else if (FormatUtils.isMap(entry.getValue())) {
                        // it's nested
                        DynaMap map = this.handleAttribute(schema.get(entry.getKey()), entry.getKey(),
                                ClassLoadUtil.bindObject(entry.getValue(), DynaMap.class));
                        newAttrs.put(entry.getKey(), map);
                    } else {
                        // If putValue cannot parse the value, it logs the error and stores
                        // nothing, so that key is absent from the returned map.
                        this.putValue(newAttrs, schema, entry.getKey(), entry.getValue());
                    }
                } catch (Exception ex) {
                    // An entry that throws here is logged and left out of the new map; the nested
                    // overload instead stores null for it.
                    InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
                }
            });
        }
        return newAttrs;
    }

    /**
     * Parses a scalar with the format of the key's schema attribute and stores the result under
     * the same key. If map, schema or key fail FormatUtils.isValid, or parsing throws, nothing is
     * stored and the map is returned as it was.
     */
    private <C> DynaMap putValue(DynaMap map, Schema schema, String key, Object value) {
        if (FormatUtils.isValid(map) && FormatUtils.isValid(schema) && FormatUtils.isValid(key)) {
            Attribute<C> attribute = schema.get(key);
            Format<C> format = attribute.getFormat();
            try {
                // The raw Format cast lets any value reach parse without matching the format's
                // type parameter.
                map.put(key, ((Format) format).parse(value));
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
            }
        }
        return map;
    }

    /**
     * Scalar conversion used for list items. It returns the attribute format's parse of value, or
     * null when the attribute or key is not valid or parsing fails, so a bad item becomes null
     * rather than an error.
     */
    private <C> C handleAttribute(Attribute<C> attribute, String key, Object value) throws Exception {
        C newValue = null;
        if (FormatUtils.isValid(attribute) && FormatUtils.isValid(key)) {
            Format<C> format = attribute.getFormat();
            try {
                newValue = (C) ((Format) format).parse(value);
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
            }
        }
        return newValue;
    }

    /**
     * Converts each scalar item in order into a new list. Because the scalar overload returns null
     * on failure, an unparsable item shows up as null in its position: [a, b, c] with b unparsable
     * gives three entries, the middle one null.
     */
    private <C> List<C> handleAttribute(Attribute<C> attribute, String key, List<C> list) {
        List<C> newList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            list.stream().forEach((item) -> {
                try {
                    newList.add(this.handleAttribute(attribute, key, item));
                } catch (Exception ex) {
                    InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
                }
            });
        }
        return newList;
    }

    /**
     * Converts each map element through the nested overload. An element whose conversion throws is
     * logged and dropped, so the result can be shorter than the input.
     */
    private List<DynaMap> handleAttribute(Attribute<Schema> attribute, String key, Iterator<DynaMap> list) {
        List<DynaMap> newList = new ArrayList<>();
        if (list != null && list.hasNext()) {
            while (list.hasNext()) {
                try {
                    newList.add(this.handleAttribute(attribute, key, list.next()));
                } catch (Exception ex) {
                    InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
                }
            }
        }
        return newList;
    }

    /**
     * Unlike handleMap, this rewrites child in place and returns that same map; a null or empty
     * child is returned unchanged. Its shape routing mirrors handleMap and recurses for deeper
     * lists and maps.
     */
    private DynaMap handleAttribute(Attribute<Schema> attribute, String key, DynaMap child) {
        // it is supposed to be a nested object
        if (child != null && !child.isEmpty()) {
            // Keys inside the nested map are resolved against the attribute's child schema, not
            // the top-level one.
            Schema schema = attribute.getChildren();
            child.entrySet().stream().forEach((entry) -> {
                try {
                    // check if it's a array list
                    if (FormatUtils.isCollection(entry.getValue())) {
                        List list = ClassLoadUtil.bindObject(entry.getValue(), ArrayList.class);

                        if (FormatUtils.isValid(list) && !list.isEmpty()) {
                            if (FormatUtils.isMap(list.get(0))) {
                                List<DynaMap> children = ClassLoadUtil.bindList(entry.getValue(), DynaMap.class);
                                child.put(entry.getKey(),
                                        this.handleAttribute(schema.get(entry.getKey()), entry.getKey(), children.iterator()));
                            } else {
                                child.put(entry.getKey(),
                                        this.handleAttribute(schema.get(entry.getKey()), entry.getKey(), list));
                            }
                        } else {
                            child.put(entry.getKey(), new ArrayList<DynaMap>());
                        }
                    } else if (FormatUtils.isMap(entry.getValue())) {
                        // it's nested
                        DynaMap map = this.handleAttribute(schema.get(entry.getKey()), entry.getKey(),
                                ClassLoadUtil.bindObject(entry.getValue(), DynaMap.class));
                        child.put(entry.getKey(), map);
                    } else {
                        // putValue catches its own parse errors, so a value it cannot parse keeps
                        // its raw form in child.
                        this.putValue(child, schema, entry.getKey(), entry.getValue());
                    }
                } catch (Exception ex) {
                    InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", ex);
                    // Only exceptions that reach this catch replace the entry's value with null.
                    child.put(entry.getKey(), null);
                }
            });
        }
        return child;
    }
}
