/*
 * Applies client-supplied table metadata to a stored data block and carries the changes on to
 * dependent records. The steps run in a fixed order: save the new source and attribute formats,
 * repoint matching data views and work-set references, flag the determining attributes and save
 * again, then fill in the criteria and priorities of the determining attributes. When determining
 * info is given, a coverage set is also created. Each stage dispatches its own retrieve and update
 * tasks through the shared operation facade. Any exception is returned as a single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.FormatFactory;
import com.elderia.orson.common.data.dto.schema.Column;
import com.elderia.orson.common.data.dto.schema.DataBlockMetadata;
import com.elderia.orson.common.data.dto.schema.DeterminingAttributeInfo;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Attaches metadata to a data block.
 * First it stores the tableData in "sqlSource" field. Then, it marks the determining attributes if needed.
 * If determiningAttributeInfo is present, it will also add determining criteria
 * and values priority definitions to each relevant attribute.
 */
public class AttachMetadataDataBlockRoute extends BaseRoute<DataBlock> {

    /**
     * Retrieves the data block, stores the tableData in "sqlSource" field. Updates attrs with the appropriate format,
     * sets determining ones. If determiningAttributeInfo is present, adds determining criteria and values
     * priorities as needed, then creates a default coverage set.
     * @return the updated data block
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // The whole request body is bound to DataBlockMetadata, which supplies the block id,
            // table data and optional determining attribute info.
            DataBlockMetadata metadata = ClassLoadUtil.bindString(request.body(), DataBlockMetadata.class);
            TaskDelegate<DataBlock, RetrieveIdTask<DataBlock>> blockDelegate =
                    OperationFacade.getInstance().retrieveId(IdList.put(metadata.getDataBlockId()), DataBlock.class);
            blockDelegate.dispatch();
            DataBlock block = blockDelegate.getResult().getOutput().single();
            block.setSqlSource(metadata.getTableData());

            // Also, update Attr formats
            enforceAttributeFormat(metadata, block);

            // The block is saved here, and the saved copy is used from here on, so later steps
            // work on the persisted state.
            TaskDelegate<DataBlock, UpdateTask<DataBlock>> updateDelegate =
                    OperationFacade.getInstance().update(EntityList.put(block), DataBlock.class);
            updateDelegate.dispatch();
            // Taking the update output keeps the block's id and other stored values current for
            // the data-view step below.
            block = updateDelegate.getResult().getOutput().single();

            // Also, update dataview sources using the same dataset
            updateDataViewSource(block.getTopId(), block);

            // This list may be null or empty; every helper that reads it checks for both and then
            // does nothing.
            List<DeterminingAttributeInfo> daInfo = metadata.getDeterminingAttributeMetadata();
            markDeterminedAttribute(daInfo, block);
            // A second save stores the determining flags before the determining attributes under
            // the block's parent are read back.
            updateDelegate =
                    OperationFacade.getInstance().update(EntityList.put(block), DataBlock.class);
            updateDelegate.dispatch();
            block = updateDelegate.getResult().getOutput().single();
            // This must follow the second save: it takes the last daInfo.size() determining
            // attributes of the parent as the ones to update.
            setCriteriaAndPriorities(daInfo, block);
            // A coverage set is created only when determining info was supplied.
            if (daInfo != null && !daInfo.isEmpty()) {
                createCoverageSet(block);
            }
            // The block from the second update is returned as is, not wrapped in a DTO.
            return block;
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    /**
     * Finds the data content for one block under a parent; it returns null instead of throwing
     * when the lookup fails with ObjectNotFoundException, and the failure is logged.
     */
    private DataContent retrieveDataContent(String parentId, String dataBlockId) {
        // The two criteria are combined, so a match needs both the parent id and the data block
        // id.
        DataTransport params = DataTransport.init("parent.id", parentId);
        params.putValue("dataBlockId", dataBlockId);
        DataContent dataContent = null;
        try {
            TaskDelegate<DataContent, RetrieveCriteriaTask<DataContent>> retrieveDelegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DataContent.class);
            retrieveDelegate.dispatch();
            dataContent = retrieveDelegate.getResult().getOutput().single();
        } catch (ObjectNotFoundException e) {
            InternalLogger.log(getClass(), "ERROR - retrieve dataContent failed", e);
        }
        return dataContent;
    }

    /**
     * Repoints data views that follow the latest version of a source named like this block to the
     * block itself, then refreshes the dataset id and name-version on work-set references to those
     * views.
     */
    private void updateDataViewSource(String topId, DataBlock block) throws ObjectNotFoundException {
        // The lookup uses three criteria: the same top-level parent, a source whose name equals
        // the block's name, and views that default to the latest version.
        DataTransport params = DataTransport.init("parent.id", topId)
                .add("source.name", block.getName())
                .add("defaultToLatestVersion", Boolean.TRUE); // Only views defaulting to the latest version

        // Retrieve all DataViews with the specified topId and source name
        TaskDelegate<DataView, RetrieveCriteriaTask<DataView>> retrieveDelegate =
                OperationFacade.getInstance().retrieveCriteria(params, DataView.class);
        retrieveDelegate.dispatch();
        EntityList<DataView> viewsToUpdate = retrieveDelegate.getResult().getOutput().getEntities();

        // Create EntitySchemaReference for the block
        EntitySchemaReference<DataBlock> ref = new EntitySchemaReference<>(block);

        // Update the source of each DataView
        if (!viewsToUpdate.isEmpty()) {
            // All views get the same reference object, and they are then saved in one update task.
            for (DataView view : viewsToUpdate) {
                view.setSource(ref);
            }
            // Update the views
            TaskDelegate<DataView, UpdateTask<DataView>> updateDelegate =
                    OperationFacade.getInstance().update(viewsToUpdate, DataView.class);
            updateDelegate.dispatch();
            // The updated views replace the retrieved list, and their ids drive the work-set
            // matching below. If no view matched, that list stays empty and no work set is
            // changed.
            viewsToUpdate = updateDelegate.getResult().getOutput().getEntities();
        }
        // Update the datageneration primary view and dataview as needed
        params = DataTransport.init("parent.id", topId);
        // All work sets under the same top-level parent are checked, whether or not they reference
        // an updated view.
        TaskDelegate<DataGeneration, RetrieveCriteriaTask<DataGeneration>> retrieveWorkSetDelegate =
                OperationFacade.getInstance().retrieveCriteria(params, DataGeneration.class);
        retrieveWorkSetDelegate.dispatch();
        EntityList<DataGeneration> workSets = retrieveWorkSetDelegate.getResult().getOutput().getEntities();
        List<DataGeneration> dgToUpdate = new ArrayList<>();
        for (DataGeneration dg : workSets) {
            // The primary view and the secondary views are checked together, so a match in either
            // one updates that reference in place.
            List<DataViewReference> refs = new ArrayList<>();
            refs.add(dg.getPrimary());
            refs.addAll(dg.getDataViews());
            boolean needToUpdate = false;
            for (DataViewReference r : refs) {
                for (DataView view : viewsToUpdate) {
                    if (view.getId().equals(r.getId())) {
                        // The data content is looked up for each matching reference; when none is
                        // found, the reference is left unchanged and does not on its own mark the
                        // work set for update.
                        DataContent dc = retrieveDataContent(topId, block.getId());
                        if (dc != null) {
                            r.setDatasetId(dc.getId());
                            r.setDataSetNameVersion(dc.fullNameVersion());
                            needToUpdate = true;
                        }
                    }
                }
            }
            if (needToUpdate) {
                dgToUpdate.add(dg);
            }
        }
        // Only work sets with at least one changed reference are saved, in a single batch update.
        if (!dgToUpdate.isEmpty()) {
            TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> updateDelegate =
                    OperationFacade.getInstance().update(dgToUpdate, DataGeneration.class);
            updateDelegate.dispatch();
        }
    }

    /**
     * Builds a coverage set for the block's parent project and fills it with references to all
     * determining attributes under that parent.
     */
    private void createCoverageSet(DataBlock block) throws ObjectNotFoundException {
        TaskDelegate<Project, RetrieveIdTask<Project>> projDel =
                OperationFacade.getInstance().retrieveId(IdList.put(block.getParent().getId()), Project.class);
        projDel.dispatch();
        Project project = projDel.getResult().getOutput().single();

        // The project's default coverage-set name is used when one is set; otherwise the project
        // name gets a suffix, so project "Alpha" gives "Alpha_coverage".
        String coverageName = project.getDefaultCovSetName() == null ? project.getName() + "_coverage"
                : project.getDefaultCovSetName();
        DeterminingDataSet coverage = new DeterminingDataSet(new EntityReference<>(project));
        coverage.setName(coverageName);

        TaskDelegate<DeterminingAttribute, RetrieveCriteriaTask<DeterminingAttribute>> retriveDetAttrDelegate =
                OperationFacade.getInstance().retrieveCriteria(DataTransport.init("parent.id",
                                block.getParent().getId()),
                        DeterminingAttribute.class);
        retriveDetAttrDelegate.dispatch();
        EntityList<DeterminingAttribute> results = retriveDetAttrDelegate.getResult().getOutput().getEntities();
        // Every determining attribute found under the parent is added, not only the ones from this
        // request.
        results.forEach(da -> coverage.getDeterminingSet().add(new DeterminingAttributeReference(da)));

        TaskDelegate<DeterminingDataSet, CreateTask<DeterminingDataSet>> createCovDel =
                OperationFacade.getInstance().create(EntityList.put(coverage), DeterminingDataSet.class);
        createCovDel.dispatch();
    }

    /**
     * Copies the criteria and values priorities from each DeterminingAttributeInfo onto the stored
     * determining attribute of the same name.
     */
    private void setCriteriaAndPriorities(List<DeterminingAttributeInfo> daInfo, DataBlock block)
            throws ObjectNotFoundException {

        if (daInfo != null && !daInfo.isEmpty()) {

            TaskDelegate<DeterminingAttribute, RetrieveCriteriaTask<DeterminingAttribute>> retriveDetAttrDelegate =
                    OperationFacade.getInstance().retrieveCriteria(DataTransport.init("parent.id",
                                    block.getParent().getId()),
                            DeterminingAttribute.class);
            retriveDetAttrDelegate.dispatch();
            EntityList<DeterminingAttribute> results = retriveDetAttrDelegate.getResult().getOutput().getEntities();
            // The newest attributes are taken to be the last daInfo.size() entries. For example, 7
            // results and 2 infos give indexes 5 and 6. If there are fewer results than infos, the
            // start index is negative and subList throws.
            List<DeterminingAttribute> newAttrs = results.subList(results.size() - daInfo.size(), results.size());

            for (DeterminingAttributeInfo da : daInfo) {
                for (DeterminingAttribute attr : newAttrs) {
                    // Names are matched exactly, and an info with no matching attribute is skipped
                    // without an error.
                    if (attr.getName().equals(da.getName())) {
                        // The raw casts need the criteria and priority maps to really be
                        // LinkedHashMap instances; any other map type fails with
                        // ClassCastException.
                        attr.setCriteria((LinkedHashMap) da.getCriteria());
                        attr.setValuesPriorityCache((LinkedHashMap) da.getValuesPriority());
                    }
                }
            }
            // The whole tail slice is saved, including any attribute that no info matched.
            TaskDelegate<DeterminingAttribute, UpdateTask<DeterminingAttribute>> updateAttrsDelegate =
                    OperationFacade.getInstance().update(newAttrs, DeterminingAttribute.class);
            updateAttrsDelegate.dispatch();
        }
    }

    /**
     * Flags each attribute named in daInfo as determining and puts it back into the block's
     * attribute map.
     */
    private void markDeterminedAttribute(List<DeterminingAttributeInfo> daInfo, DataBlock block) {
        if (daInfo != null && !daInfo.isEmpty()) {
            for (DeterminingAttributeInfo da : daInfo) {
                // Names are looked up exactly as given, so every name must exist in the block; a
                // missing one yields null and then a NullPointerException on the next line.
                Attribute<?> attr = block.getAttributes().get(da.getName());
                attr.setDetermining(true);
                block.getAttributes().put(attr);
            }
        }
    }

    /**
     * Sets a display format on each block attribute that matches a column. The format type comes
     * from the column's Java class, and numbers get a pattern built from precision and scale.
     */
    private void enforceAttributeFormat(DataBlockMetadata metadata, DataBlock block) throws ClassNotFoundException {
        for (Column column : metadata.getTableData().getColumns()) {
            // Block attributes are keyed in lower case, so column names are lower-cased before the
            // lookup; columns without a matching attribute are skipped.
            Attribute<?> attr = block.getAttributes().get(column.getName().toLowerCase());
            if (attr != null) {
                // The column's class name must be loadable; if not, ClassNotFoundException ends
                // the whole request.
                Class<?> cls = Class.forName(column.getClassName());
                Format format = FormatFactory.getInstance().getFormat(DataType.getDataType(cls));
                if (Number.class.isAssignableFrom(cls)) {
                    int scale = column.getScale();
                    int precision = column.getPrecision();
                    String pattern = "";
                    if (precision > 0) {
                        // The integer part has precision minus scale minus one optional digits
                        // followed by one required digit. Precision 5 and scale 2 give "##0".
                        pattern = Collections.nCopies(Math.max(0, precision - scale - 1), "#").stream()
                                .collect(Collectors.joining());
                        pattern = pattern + "0";
                    }
                    if (scale > 0) {
                        // The fraction has one required digit and scale minus one optional ones,
                        // so scale 2 gives ".0#" and the full pattern "##0.0#". Precision 0 and
                        // scale 0 leave the pattern empty.
                        pattern = pattern + ".0" + Collections.nCopies(scale - 1, "#").stream()
                                .collect(Collectors.joining());
                    }
                    format.setPattern(pattern);
                } else {
                    // Non-numeric columns always get an empty pattern.
                    format.setPattern("");
                }
                attr.setFormat(format);
                block.getAttributes().put(attr);
            }
        }
    }
}
