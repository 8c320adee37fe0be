/*
 * Collects every stored child record of a project for export, and rebuilds a project from a
 * hierarchy tree under a name prefix. getProjectChildren queries each type in clonedEntities by
 * the project's top id, then follows extra parent links for three of them: filter rule sets and
 * rules, data contents and rows, and generation info. processTree first rejects a prefixed name
 * already in use, then makes repeated passes over the tree until it reports itself consistent.
 * Each unposted node is cloned if new, then created or updated through OperationFacade, while
 * content rows are buffered and created in batches by postContentRows.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.ProjectHierarchyNode;
import com.elderia.orson.common.data.dto.ProjectHierarchyTree;
import com.elderia.orson.common.data.entities.ChildEntity;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Project content operation base class
 */
public abstract class ProjectContentOperation
        extends OrchestrationOperation<Project, ExecuteTask<Project>> {

    /**
     * Package prefix that getEntityClass joins to each simple name in clonedEntities to form a
     * fully qualified class name.
     */
    String ENTITIES_PACKAGE = "com.elderia.orson.common.data.entities";
    /**
     * Retrieval in getProjectChildren follows this order, so parent types come before their
     * children in the result; every name must match a class in ENTITIES_PACKAGE or getEntityClass
     * throws.
     */
    List<String> clonedEntities = Arrays.asList("Action", "AssignmentRule", "AttributeAssignmentRules", "CombinationData",
            "CombinationDataSet", "DataBlock", "DataGeneration", "DataView", "DeterminingAttribute",
            "DeterminingDataSet", "FileSource", "RuleCondition", "RuleSet", "Scenario", "StepTarget");

    /**
     * @param simpleName simple name of entity class
     * @return entity class
     */
    @SuppressWarnings("unchecked")
    private Class<? extends Entity> getEntityClass(String simpleName) {

        // Loads by fully qualified name, e.g. "DataBlock" becomes
        // "com.elderia.orson.common.data.entities.DataBlock"; the cast is unchecked, so a class
        // outside the Entity hierarchy is not rejected here.
        try {
            return (Class<? extends Entity>) Class.forName(ENTITIES_PACKAGE + "." + simpleName);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception in an unchecked one, so a misspelled entry in
            // clonedEntities aborts the whole retrieval.
            throw new RuntimeException(e);
        }

    }

    /**
     * @param projectId UUID of parent project of children
     * @return List of ChildEntities, children of project itself
     */
    @SuppressWarnings("unchecked")
    protected List<ChildEntity> getProjectChildren(String projectId) throws Exception {

        List<ChildEntity> result = new ArrayList<>();

        // One equality filter on "parent.topId" is built once and reused for every entity type in
        // the loop.
        DataTransport parentParams = DataTransport.init("parent.topId"
                , projectId);

        for (String key : clonedEntities) {
            Class<? extends Entity> cls = getEntityClass(key);

            // Each entity class is served by its own resource, looked up per iteration.
            Resource rm = ResourceManager.getInstance().getResource(cls);

            TaskMetadata metadata = new TaskMetadata();
            metadata.putEntityClass(cls);
            List<? extends ChildEntity> entities = rm.retrieveCriteria(parentParams, metadata);
            result.addAll(entities);

            // For these three types, the ids just fetched become parents for further queries, and
            // children are appended after their parents, e.g. filter rule sets, then filter rules.
            if (cls == DeterminingDataSet.class) {
                List<? extends ChildEntity> filterRuleSet = getFilterRuleSet((List<? extends Entity>)entities);
                List<? extends ChildEntity> filterRules = getFilterRules((List<? extends Entity>)filterRuleSet);
                result.addAll(filterRuleSet);
                result.addAll(filterRules);
            } else if (cls == DataBlock.class) {
                List<DataContent> dataContents = getDataContents((List<? extends Entity>) entities);
                List<ContentRow> contentRows = getContentRows((List<? extends Entity>) dataContents);
                result.addAll(dataContents);
                result.addAll(contentRows);
            } else if (cls == DataGeneration.class) {
                List<DataGenerationInfo> dataGenerationInfo = getDataGenerationInfo((List<? extends Entity>) entities);
                result.addAll(dataGenerationInfo);
            }

        }

        // removeAll with a singleton null removes every null element, not just the first.
        result.removeAll(Collections.singleton(null));

        return result;
    }

    /**
     * @param determiningDataSets det. data sets list
     * @return retrieves and returns list of filter rule sets
     */
    @SuppressWarnings("unchecked")
    private List<? extends ChildEntity> getFilterRuleSet(List<? extends Entity> determiningDataSets) throws Exception {
        // Ids of all data sets go into a single IN query on "parent.id" rather than one query per
        // id.
        List<String> ids = determiningDataSets.stream()
                .map(Entity::getId).collect(Collectors.toList());

        DataTransport params = DataTransport
                .init("parent.id"
                        , ids, ComparisonOperator.IN);

        Resource rm = ResourceManager.getInstance().getResource(FilterRuleSet.class);

        TaskMetadata metadata = new TaskMetadata();
        metadata.putEntityClass(FilterRuleSet.class);
        return rm.retrieveCriteria(params, metadata);
    }

    /**
     * @param filterRuleSets list of FilterRuleSet items
     * @return list of FilterRules that are children of FilterRuleSets
     * filter rules sets are parents of filter rules
     */
    @SuppressWarnings("unchecked")
    private List<? extends ChildEntity> getFilterRules(List<? extends Entity> filterRuleSets) throws Exception {
        // Same single IN query on "parent.id", this time one level down from the rule sets.
        List<String> ids = filterRuleSets.stream()
                .map(Entity::getId)
                .collect(Collectors.toList());

        DataTransport params = DataTransport
                .init("parent.id"
                        , ids
                        , ComparisonOperator.IN);

        Resource rm = ResourceManager.getInstance().getResource(FilterRule.class);

        TaskMetadata metadata = new TaskMetadata();
        metadata.putEntityClass(FilterRule.class);
        return rm.retrieveCriteria(params, metadata);

    }

    /**
     * Retrieves and returns details about generated data
     *
     * @param dataGenerations data generations list
     */
    @SuppressWarnings("unchecked")
    private List<DataGenerationInfo> getDataGenerationInfo(List<? extends Entity> dataGenerations) throws Exception {

        // One query per generation id.
        List<String> ids = dataGenerations.stream()
                .map(Entity::getId)
                .collect(Collectors.toList());

        List<DataGenerationInfo> result = new ArrayList<>();

        for (String id : ids) {
            DataTransport params = DataTransport
                    .init("parent.id"
                            , id);
            Resource rm = ResourceManager.getInstance().getResource(DataGenerationInfo.class);
            TaskMetadata metadata = new TaskMetadata();
            metadata.putEntityClass(DataGenerationInfo.class);
            List dgs = rm.retrieveCriteria(params, metadata);
            // Only the first match is kept, so each generation contributes at most one info
            // record, and one with no match contributes nothing.
            if (!dgs.isEmpty()) {
                result.add((DataGenerationInfo) dgs.get(0));
            }
        }

        return result;
    }

    /**
     * Retrieves and returns content rows of data contents
     *
     * @param dataContents data contents list
     */
    @SuppressWarnings("unchecked")
    private List<ContentRow> getContentRows(List<? extends Entity> dataContents) throws Exception {

        // One query per data content id; unlike getDataGenerationInfo, every returned row is kept.
        List<String> ids = dataContents.stream()
                .map(Entity::getId)
                .collect(Collectors.toList());

        List<ContentRow> result = new ArrayList<>();

        for (String id : ids) {
            DataTransport params = DataTransport
                    .init("parent.id"
                            , id);
            Resource rm = ResourceManager.getInstance().getResource(ContentRow.class);

            TaskMetadata metadata = new TaskMetadata();
            metadata.putEntityClass(ContentRow.class);
            result.addAll(rm.retrieveCriteria(params, metadata));
        }

        return result;
    }


    /**
     * Retrieves and returns data contents of data blocks
     *
     * @param dataBlocks data blocks list
     */
    @SuppressWarnings("unchecked")
    private List<DataContent> getDataContents(List<? extends Entity> dataBlocks) throws Exception {

        // One query per data block id; all matching contents are appended in block order.
        List<String> ids = dataBlocks.stream()
                .map(Entity::getId)
                .collect(Collectors.toList());

        List<DataContent> result = new ArrayList<>();

        for (String id : ids) {

            DataTransport params = DataTransport
                    .init("parent.id"
                            , id);

            Resource rm = ResourceManager.getInstance().getResource(DataContent.class);

            TaskMetadata metadata = new TaskMetadata();
            metadata.putEntityClass(DataContent.class);
            result.addAll(rm.retrieveCriteria(params, metadata));
        }

        return result;
    }

    /**
     * Processes the ProjectHierarchyTree, cloning the instances.
     *
     * @param prefix      prefix for cloned objects' name
     * @param currentUser current user id
     * @param tree        ProjectHierarchyTree object to process
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void processTree(String prefix, String currentUser, ProjectHierarchyTree tree) throws Exception {

        Project project = tree.getProject();
        // Runs before anything is posted, so a clash on the prefixed name throws
        // ProcessingException and leaves the store untouched.
        checkIfProjectExists(prefix + project.getName());

        Instant start = Instant.now();

        // contentRows and contentNodes are parallel buffers: index i of one belongs with index i
        // of the other.
        List<ContentRow> contentRows = new ArrayList<>();
        List<ProjectHierarchyNode> contentNodes = new ArrayList<>();

        // Counts created entities and batched rows; updates are not counted.
        int recordsInserted = 0;

        // Whole passes repeat while the tree is inconsistent; nodes already posted are skipped, so
        // later passes handle only what remains.
        while (!tree.isConsistent()) {
            for (ProjectHierarchyNode node : tree) {

                if (node.getNodeStatus() == ProjectHierarchyNode.NodeStatus.STATUS_POSTED) {
                    continue;
                }

                Entity entity = node.getEntity();

                if (node.getNodeStatus() == ProjectHierarchyNode.NodeStatus.STATUS_NEW) {
                    // Only new nodes get a prefixed copy; other nodes are posted as they are,
                    // through the update branch below.
                    entity = entity.clone(prefix, entity.getClass());
                }

                if (entity instanceof FileSource) {
                    FileSource fs = (FileSource) entity;
                    String fileId = fs.getFileId();

                    // Underscores are stripped from the prefix and the result replaces the same
                    // number of trailing characters of the file id, e.g. prefix "cp_" gives "cp",
                    // and "abc123" becomes "abc1cp"; a file id shorter than that text makes
                    // substring throw.
                    String append = prefix.replace("_", "");
                    String newFileId = fileId.substring(0, fileId.length() - append.length()) + append;
                    fs.setFileId(newFileId);

                }

                /* content rows are saved in bulk when a non-content
                * object comes up. Lists are cleared after insertion */
                if (entity instanceof ContentRow) {
                    // Rows are only buffered here; continue skips the per-node create or update.
                    contentRows.add((ContentRow) entity);
                    contentNodes.add(node);
                    continue;
                }
                else if (!contentRows.isEmpty()) {
                    // A non-row node first flushes the buffered rows, so they are created before
                    // this node is posted.
                    recordsInserted += postContentRows(contentRows, contentNodes);
                }

                /* other types of nodes */
                TaskMetadata metadata = new TaskMetadata();
                metadata.putEntityClass(entity.getClass());

                node.prepareToPost(entity);

                Entity posted;
                if (node.getNodeStatus() == ProjectHierarchyNode.NodeStatus.STATUS_NEW) {
                    TaskDelegate<Entity, CreateTask<Entity>> createDelegate = OperationFacade.getInstance()
                            .create(EntityList.put(entity), metadata);
                    // Context flags are set on the task before dispatch, so they reach the create
                    // handling for this entity.
                    createDelegate.getTask().getContext().put("currentUser", currentUser);
                    createDelegate.getTask().getContext().put("ignoreVersionHandler", true);

                    /*
                     * dont create Step Targets automatically for data generations
                     */
                    if (entity.getClass() == DataGeneration.class) {
                        createDelegate.getTask().getContext().put("ignoreStepTargetsCreation", true);
                    }

                    // The entity from the create output, not the local clone, is what the node
                    // records as posted.
                    posted = createDelegate.dispatch().getResult().getOutput().getEntity();

                    recordsInserted++;
                }
                else {
                    TaskDelegate<Entity, UpdateTask<Entity>> updateDelegate = OperationFacade.getInstance()
                            .update(EntityList.put(entity), metadata);

                    // Only data block updates carry this extra flag; every update carries
                    // ignoreVersionHandler.
                    if (entity.getClass() == DataBlock.class) {
                        updateDelegate.getTask().getContext().put("ignoreDataBlockAfterUpdateHandler", true);
                    }
                    updateDelegate.getTask().getContext().put("ignoreVersionHandler", true);

                    posted = updateDelegate.dispatch().getResult().getOutput().getEntity();
                }

                // Records the stored entity on the node, which the skip check at the top of the
                // pass reads on later passes.
                node.setPosted(posted);

            }

            // Rows buffered at the end of a pass have no later node to post them.
            if (!contentRows.isEmpty()) {
                recordsInserted += postContentRows(contentRows, contentNodes);
            }
        }

        Instant finish = Instant.now();
        long timeElapsed = Duration.between(start, finish).toMillis();
        // Minutes, then the leftover seconds, e.g. 125000 ms gives 2 min and 125 - 120 = 5 sec,
        // printed "02 min, 05 sec".
        String timeUsed = String.format("%02d min, %02d sec",
                TimeUnit.MILLISECONDS.toMinutes(timeElapsed),
                TimeUnit.MILLISECONDS.toSeconds(timeElapsed) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeElapsed))
        );
        InternalLogger.log(this.getClass(), "Data inserted into DB in " + timeUsed + ". Records inserted: " + recordsInserted);
    }

    /**
     * Creates the buffered content rows in one call, marks their nodes posted and empties both
     * lists, returning the number of rows created.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private int postContentRows(List<ContentRow> contentRows, List<ProjectHierarchyNode> contentNodes) throws Exception {
        TaskMetadata metadata = new TaskMetadata();
        metadata.putEntityClass(ContentRow.class);
        Resource rm = ResourceManager.getInstance().getResource(ContentRow.class);

        // All buffered rows are created in one call to the resource layer instead of one task per
        // row.
        List<ContentRow> created = rm.create(contentRows, metadata);
        int count = created.size();

        // Pairs the i-th node with the i-th created row.
        for (int i = 0 ; i < contentNodes.size() ; i++) {
            contentNodes.get(i).markPosted(created.get(i));
        }

        // Both buffers are emptied so the next batch in processTree starts empty.
        contentRows.clear();
        contentNodes.clear();
        return count;
    }

    /**
     * Checks whether project with name of name exists in system. If yes, throws exception.
     *
     * @param name name for check
     */
    @SuppressWarnings("unchecked")
    protected void checkIfProjectExists(String name) throws ObjectNotFoundException, ProcessingException {
        // Exact match on the project name.
        DataTransport params = DataTransport.init("name", name);

        // Uses the no-argument getEntityClass, not the private overload above that takes a class
        // name.
        TaskDelegate<Project, RetrieveCriteriaTask<Project>> delegate = OperationFacade.getInstance()
                .retrieveCriteria(params, getEntityClass());

        delegate.dispatch();

        Project project = delegate.getResult().getOutput().getEntity();

        // Any project returned means the name is taken.
        if (project != null)
            throw new ProcessingException("Project " + name + " already exists.");

    }

}
