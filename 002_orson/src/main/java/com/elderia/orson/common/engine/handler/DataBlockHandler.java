/*
 * Decides whether an incoming schema fits an existing data block, then either reuses that block or
 * creates a new one. handle looks the block up by id and calls compare; on a mismatch it builds a
 * block from the request parameters and dispatches a create task through OperationFacade. The
 * compare family works at three levels: block against schema or attribute list, schema against
 * list, and attribute against list. Attribute matches use anyMatch over the other side, so they
 * are not one-to-one, and only the equal-size checks at block and schema level stop a side with
 * extra attributes from passing.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.EntityMainFacade;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.selnotia.baseutils.dto.DynaMap;

public class DataBlockHandler extends EntityMainFacade<DataBlock> implements DataKeys {

    /**
     * Shared by every call on this handler; it is used only for the id lookup in handle.
     */
    private TaskOperations operations = new TaskOperations();

    /**
     * Returns the stored block when its schema still fits. Otherwise it creates a new block,
     * naming it from datablockname and setting its parent from projectId and projectName in
     * params.
     */
    public DataBlock handle(Schema schema, DynaMap params, String dataBlockId, DynaMap... content) throws ObjectNotFoundException, ProcessingException {
        DataBlock previous = operations.retrieveId(IdList.put(dataBlockId), DataBlock.class).get();
        DataBlock dataBlock;
        // A null lookup result, or any mismatch found by compare, leads to creating a new block
        // instead of reusing the old one.
        if (previous != null && compare(previous, schema, content)) {
            dataBlock = previous;
        } else {
            // New blocks are marked as coming from a file source and as not yet validated.
            dataBlock = new DataBlock();
            dataBlock.setOriginType(OriginType.FileSource);
            dataBlock.setValidated(Boolean.FALSE);
            dataBlock.setAttributes(schema);
            dataBlock.setName(params.getString("datablockname"));
            Project project = new Project(params.getString("projectId"), params.getString("projectName"));
            EntityReference<Project> parent = new EntityReference<>(project);
            // The project is the top of the hierarchy, so its own id is also the top id.
            parent.setTopId(parent.getId());
            dataBlock.setParent(parent);
            // dispatch runs the create task, and the block that handle returns is then read from
            // the task's output rather than taken from the local object.
            TaskDelegate<DataBlock, CreateTask<DataBlock>> delegate = OperationFacade.getInstance().create(EntityList.put(dataBlock), DataBlock.class);
            delegate.dispatch();
            dataBlock = delegate.getResult().getOutput().single();
        }
        return dataBlock;

    }

    /**
     * Used by handle with the new schema. The two schema sizes must be equal first. For a valid
     * block, each stored attribute needs a compatible new attribute, checked against content when
     * the data types differ. For a block that is not yet valid, only attribute names are checked.
     */
    public Boolean compare(DataBlock dataBlock, Schema newSchema, DynaMap... content) {
        Schema schema = dataBlock.getAttributes();
        if (schema.size() != newSchema.size()) {
            return false;
        }
        Stream<String> keys = schema.keySet().stream();
        if (dataBlock.isValid()) {
            return keys.allMatch(key -> compare(schema.get(key), new ArrayList(newSchema.values()), content));
        } else {
            return keys.allMatch(key -> containsAttribute(schema.get(key), new ArrayList<>(newSchema.values())));
        }
    }
    /**
     * Same two-mode check against a plain attribute list. Here Java picks the two-argument compare
     * overload over the varargs one, so in a valid block each stored attribute must match a listed
     * one by name, data type and value type.
     */
    @Override
    public Boolean compare(DataBlock dataBlock, List<Attribute> previousAttrs) {
        Schema schema = dataBlock.getAttributes();
        if (schema.size() != previousAttrs.size()) {
            return false;
        }
        Stream<String> keys = schema.keySet().stream();
        if (dataBlock.isValid()) {
            return keys.allMatch(key -> compare(schema.get(key), previousAttrs));
        } else {
            return keys.allMatch(key -> containsAttribute(schema.get(key), previousAttrs));
        }
    }

    /**
     * True only when the counts are equal and every schema attribute has a listed attribute with
     * the same name, data type and value type; several schema attributes may match the same listed
     * one.
     */
    @Override
    public Boolean compare(Schema schema, List<Attribute> attributes) {
        return schema.values().size() == attributes.size() && schema.values().stream().allMatch(attr -> compare(attr, attributes));
    }

    /**
     * An attribute is compatible if any candidate passes. When content is given and the data types
     * differ, the candidate's value in the first content map, looked up by the candidate's name,
     * must parse with the previous format. Otherwise the value types must be equal. Names are not
     * compared, and maps after the first are ignored. Example: the data types differ and the value
     * is accepted by prevFormat.parse, so the result is true; if parse throws, the next candidate
     * is tried.
     */
    public <T> Boolean compare(Attribute<T> prevAttr, List<Attribute> attributes, DynaMap... content) {
        return attributes.stream().anyMatch(newAttr -> {
            Format<T> prevFormat = prevAttr.getFormat();
            Format newFormat = newAttr.getFormat();
            if (content.length > 0 && !prevFormat.getDataType().equals(newFormat.getDataType())) {
                try {
                    // Any exception from parse marks only this candidate as incompatible; it does
                    // not fail the whole comparison.
                    prevFormat.parse(content[0].get(newAttr.getName()));
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            } else {
                return prevFormat.getValueType().equals(newFormat.getValueType());
            }
        });
    }

    /**
     * Full match: some attribute in the list has the same name, data type and value type.
     */
    public <T> Boolean compare(Attribute<T> attribute, List<Attribute> attributes) {
        return attributes.stream().anyMatch(attr -> attribute.getName().equals(attr.getName())
                && attribute.getFormat().getDataType().equals(attr.getFormat().getDataType())
                && attribute.getFormat().getValueType().equals(attr.getFormat().getValueType()));
    }

    /**
     * Like compare(Schema, List) but ignores names: the counts must be equal, and each schema
     * attribute needs a listed one with the same data type and value type.
     */
    public Boolean compareTypes(Schema schema, List<Attribute> attributes) {
        return schema.values().size() == attributes.size() && schema.values().stream().allMatch(attr -> compareTypes(attr, attributes));
    }

    public <T> Boolean compareTypes(Attribute<T> attribute, List<Attribute> attributes) {
        return attributes.stream().anyMatch(attr -> attribute.getFormat().getDataType().equals(attr.getFormat().getDataType())
                && attribute.getFormat().getValueType().equals(attr.getFormat().getValueType()));
    }

    /**
     * Name-only check, used while a block is not yet valid.
     */
    public <T> Boolean containsAttribute(Attribute<T> attribute, List<Attribute> attributes) {
        return attributes.stream().anyMatch(attr -> attribute.getName().equals(attr.getName()));
    }
    /**
     * Runs the two-mode list check against the previous block's attributes, so this block's own
     * validity decides how strict the check is.
     */
    @Override
    public Boolean compare(DataBlock dataBlock, DataBlock previous) {
        return compare(dataBlock, previous.getAttributes().values().stream().collect(Collectors.toList()));
    }

    /**
     * Type-only comparison of the two schemas; unlike compare, it ignores names and validity.
     */
    public Boolean compareTypes(DataBlock dataBlock, DataBlock previous) {
        return compareTypes(dataBlock.getAttributes(), previous.getAttributes().values().stream().collect(Collectors.toList()));
    }

    /**
     * Runs the two-mode list check against the schema's values without content, so a valid block
     * needs names and both types to match.
     */
    public Boolean compare(DataBlock dataBlock, Schema schema) {
        return compare(dataBlock, schema.values().stream().collect(Collectors.toList()));
    }

}
