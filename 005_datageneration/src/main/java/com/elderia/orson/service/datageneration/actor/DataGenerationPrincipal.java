/*
 * Runs one data generation from start to end. init loads the DataGeneration and locks it for
 * assembly. It rebuilds the DataGenerationInfo record from any earlier run and saves an assembly
 * event. It then creates and registers one PrimaryActor, one DataViewActor per non-primary view
 * and one StepActionActor per step target that has sorted attributes. process walks the rows of
 * the primary's dataset, called variations, one at a time: it seeds the entity spaces, calls each
 * view actor and then each step actor with the variation id, clears the spaces and saves progress.
 * init must run first, because process reads the fields it sets (dg, dgInfo, stepTargets, event)
 * and looks up the actors under the registry keys init used.
 */
package com.elderia.orson.service.datageneration.actor;

import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.NumberReference;
import com.elderia.orson.common.data.dto.Reference;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.BlockingException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.actorworker.ActorWorkerInfo;
import com.elderia.orson.common.engine.actorworker.ActorWorkerRegistry;
import com.elderia.orson.common.engine.handler.DataBlockHandler;
import com.elderia.orson.common.engine.handler.ProcessStateHandler;
import com.elderia.orson.common.engine.handler.ResourceOperations;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.channels.EntitySpace;
import com.elderia.orson.common.transport.channels.Publisher;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.service.datageneration.cursor.CursorManager;
import com.elderia.orson.service.datageneration.cursor.DataManager;
import com.elderia.orson.service.datageneration.dto.DataViewDependenciesHierarchy;
import com.elderia.orson.service.datageneration.dto.StepHolder;
import com.elderia.orson.service.datageneration.metadata.DataGenerationMetadata;
import com.elderia.orson.service.datageneration.metadata.DataViewMetadata;
import com.elderia.orson.service.datageneration.metadata.StepActionMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

/**
 * Principal actor for a single DataGeneration, whose only shown work is done by calling its child
 * actors' init and process directly.
 */
public class DataGenerationPrincipal<ET extends MessageTask<DataGeneration>>
    extends DataGenerationActor<DataGeneration, ET> {

  /**
   * The generation loaded in init and saved again with its assembly lock; every later step reads
   * it.
   */
  private DataGeneration dg;
  /**
   * This run's bookkeeping record: created in init, saved after each variation and saved once more
   * by flushGeneratedData.
   */
  private DataGenerationInfo dgInfo;
  /**
   * Step targets in scenario sequence order, which is the order step actors are called for each
   * variation.
   */
  private List<StepTarget> stepTargets;
  private Publisher<MessageTask> dvPub;
  private Publisher<MessageTask> primaryPub;
  private Publisher<MessageTask> stepPub;
  /**
   * Maps actor roles to registry keys; only "primary_actor" is put here.
   */
  private DynaMap actors = new DynaMap();
  /**
   * Audit record of this assembly, created in init and saved again by flushGeneratedData.
   */
  private DataAssemblyEvent event;
  /** The run's counters, handed to every step action and set as the variations go. */
  private DataGenerationMetadata dgMeta = new DataGenerationMetadata();

  @Override
  public void init(DynaMap scope) throws Exception {
    // The id is copied under "dataGenerationId" before super.init runs, so the scope already holds
    // that key when it does.
    scope.put("dataGenerationId", scope.get("id"));
    super.init(scope);
    if (!validate()) {
      String msg = "Error initializing DataGenerationPrincipal, parameters missing.";
      InternalLogger.log(this.getClass(), msg);
      throw new BlockingException(msg);
    }

    String id = scope.getString("id");
    // The lock is saved through an update task with "ignoreVersionHandler" set in its context. dg
    // is then replaced by the saved result, so later code works on the stored entity.
    dg = operations.retrieveId(IdList.put(id), DataGeneration.class).get();
    dg.lockAssembly(scope.getString("currentUser"), scope.getString("timeout"));
    TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> updateDelegate =
        OperationFacade.getInstance().update(EntityList.put(dg), DataGeneration.class);
    updateDelegate.getTask().getContext().put("ignoreVersionHandler", true);
    dg = updateDelegate.dispatch().getResult().getOutput().getEntity();

    // cleanUp returns either a copy of the previous info or a fresh one built from dg. The created
    // date, the total (the count of primary rows) and a generated count of zero are then reset,
    // and a new record is created.
    dgInfo = cleanUp();
    dgInfo.setCreatedDate(new Date());
    dgInfo.putUnique();
    dgInfo.setTotal(getVariationSize());
    dgInfo.setGenerated(0L);
    // The created entity replaces the local one so dgInfo carries a stored id, which
    // flushGeneratedData checks before updating.
    dgInfo = operations.create(EntityList.put(dgInfo), DataGenerationInfo.class).get();
    dgInfo.cacheLockedRecords();

    List<DataView> views = new ArrayList<>();
    for (DataViewReference<DataBlock> viewRef : dg.getDataViews()) {
      final DataView dataView = operations.retrieveId(IdList.put(viewRef.getId()), DataView.class).get();
      views.add(dataView);

      // A view counts as locked if any attribute's locked flag is Boolean.TRUE; a null flag counts
      // as unlocked.
      boolean viewIsLocked =
          dataView.getAttributes().getAttributes().stream()
              .anyMatch(a -> Boolean.TRUE.equals(a.getLocked()));

      if (viewIsLocked) {
        dgInfo.addLockedDataView(dataView.getId());
      }
    }

    // The primary view is added after the loop, so dgInfo's list holds the data views followed by
    // the primary.
    DataView prm =
        operations.retrieveId(IdList.put(dg.getPrimary().getId()), DataView.class).get();
    views.add(prm);
    dgInfo.setDataViews(views);

    event =
        new DataAssemblyEvent(
            scope.getString("currentUser"),
            scope.getString("ip"),
            dg.getParent().getName(),
            dg.getParent().getVersion(),
            dg.getName(),
            dg.getVersion());
    event = operations.create(EntityList.put(event), DataAssemblyEvent.class).get();

    final DataViewMetadata dvMeta = new DataViewMetadata();
    StepActionMetadata saMeta = new StepActionMetadata();

    List<Target> primaryChannels = new ArrayList<>();
    // Key joining "primary_actor" with the primary's id; the PrimaryActor is registered under it
    // and it is remembered in actors.
    final String primaryRef = FormatUtils.joinObjects("primary_actor", dg.getPrimary().getId());
    primaryChannels.add(new Target("PrimaryActor", "MESSAGE", StateType.READY));

    // Collects a worker descriptor for each actor created below, each under a random UUID key.
    DataTransport params = new DataTransport();
    ActorWorkerInfo primaryInfo =
        ActorWorkerInfo.init(PrimaryActor.class)
            .add("primary", dg.getPrimary())
            .add("dataGenerationId", dg.getId())
            .add("buffer", buffer)
            .add("channels", primaryChannels);

    params.putValue(UUID.randomUUID().toString(), primaryInfo);

    PrimaryActor primary = new PrimaryActor();
    registry.register(primaryRef, primary);

    actors.put("primary_actor", primaryRef);

    DynaMap primaryParams = DynaMap.init("buffer", buffer);
    primaryParams.put("dataGenerationId", dg.getId());
    primaryParams.put("primary", dg.getPrimary());
    primary.init(primaryParams);

    List<Target> dataSourceChannels = new ArrayList<>();
    dataSourceChannels.add(new Target("DataViewActor", "MESSAGE", StateType.READY));

    // A descriptor is added for every view, the primary included. Only non-primary views get a
    // DataViewActor, registered as "view-" + nameVersion + "-" + datasetId, which is the exact key
    // process uses to find it.
    for (DataViewReference viewRef : dg.getDataViews()) {
      ActorWorkerInfo dataSourceInfo =
          ActorWorkerInfo.init(DataViewActor.class)
              .add("primaryId", dg.getPrimary())
              .add("dataSource", viewRef)
              .add("dataGenerationId", dg.getId())
              .add("buffer", buffer)
              .add("channels", dataSourceChannels);

      params.putValue(UUID.randomUUID().toString(), dataSourceInfo);

      if (viewRef.isPrimary()) {
        continue;
      }

      final DataViewActor dataView = new DataViewActor();
      registry.register("view-" + viewRef.nameVersion() + "-" + viewRef.getDatasetId(), dataView);

      DynaMap map = DynaMap.init("dataSource", viewRef);
      map.put("dataGenerationId", dg.getId());
      map.put("primaryId", dg.getPrimary());
      dataView.init(map);
    }

    List<Target> stepActionChannels = new ArrayList<>();
    stepActionChannels.add(new Target("StepActionActor", "MESSAGE", StateType.READY));

    Scenario scenario =
        operations.retrieveId(IdList.put(dg.getTemplate().getId()), Scenario.class).get();

    // All step targets whose parent is this generation, in whatever order the store returns them.
    List<StepTarget> targets =
        operations.retrieveCriteria(
            DataTransport.init("parent.id", dg.getId()), StepTarget.class);

    // Puts the targets in scenario order by taking, for each step, the first target with that step
    // id. A step with no target makes get() throw, which stops init.
    List<StepTarget> orderedTargets = new ArrayList<>();
    for (ScenarioStep step : scenario.getSequence()) {
      orderedTargets.add(
          targets.stream()
              .filter(t -> t.getStep().getStepId().equals(step.getId()))
              .findFirst()
              .get());
    }

    stepTargets = orderedTargets;
    dgInfo.setStepTargets(stepTargets);

    for (StepTarget stepTarget : stepTargets) {
      // Only targets with valid sorted attributes get an actor. The others stay in stepTargets,
      // and process logs a warning when it cannot find a worker for them.
      if (FormatUtils.isValid(stepTarget.getSortedAttributes())) {

        StepHolder stepHolder = new StepHolder(stepTarget, scenario.fetchStep(stepTarget.getStep().getStepId()));

        // Block generated for this step id by an earlier run, carried over by cleanUp; null on a
        // first run or when cleanUp dropped it.
        DataBlockReference dbRef = dgInfo.getGeneratedDataBlocks().get(stepTarget.getStep().getStepId());

        List<ScenarioStep> steps =
            dgInfo.getSequence().stream()
                .filter(scenStep -> scenStep.getId().equals(stepTarget.getStep().getStepId()))
                .collect(Collectors.toList());

        // dgInfo's sequence comes from the same scenario in cleanUp, so the step is expected to be
        // found here.
        ScenarioStep step = steps.get(0);
        DataBlockHandler handler = new DataBlockHandler();
        DataBlock stepDataBlock =
            operations
                .retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class)
                .get();

        DataBlock refDataBlock = null;
        if (dbRef != null) {
          refDataBlock = operations.retrieveId(IdList.put(dbRef.getId()), DataBlock.class).get();
        }

        // An earlier generated block is reused when it matches the step's data block. Otherwise a
        // fresh block and content are created.
        if (dbRef != null
            && FormatUtils.isValid(refDataBlock) && handler.compare(refDataBlock, stepDataBlock)) {
          if (FormatUtils.isValid(refDataBlock) && handler.compare(refDataBlock, stepDataBlock)) {
            stepHolder.setDataBlock(refDataBlock);
            // On reuse, the old content entity is kept but all its rows are deleted, so this run
            // fills it from empty. The delete call is skipped when there are no rows.
            DataContent refDataContent = operations.retrieveId(IdList.put(dbRef.getDataSetId()), DataContent.class).get();
            List<ContentRow> recs = operations.retrieveCriteria(DataTransport.init("parent.id", dbRef.getDataSetId()), ContentRow.class);

            if (!recs.isEmpty()) {
              List<String> ids = recs.stream().map(Entity::getId).collect(Collectors.toList());
              operations.delete(ids, ContentRow.class);
            }
            stepHolder.setDataContent(refDataContent);
          }
        } else {

          // A new block copies the step block's attributes and SQL source and is marked as
          // produced by data generation. Its reference and content id are stored under the step id
          // so a later run can reuse it.
          DataBlock stepSchema =
              operations
                  .retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class)
                  .get();

          DataBlock dataBlock = new DataBlock(stepTarget.getStep().getStepName());
          dataBlock.setParent(dataGeneration.getParent());
          dataBlock.setAttributes(new Schema(stepSchema.getAttributes()));
          dataBlock.setOriginType(OriginType.DataGeneration);
          dataBlock.setOrigin(new EntityReference(dataGeneration));
          dataBlock.setSqlSource(stepSchema.getSqlSource());
          dataBlock = operations.create(EntityList.put(dataBlock), DataBlock.class).get();

          DataContent dataContent = new DataContent(dataBlock);
          dataContent = operations.create(EntityList.put(dataContent), DataContent.class).get();
          dgInfo.getGeneratedDataBlocks().put(step.getId(), new DataBlockReference(dataBlock, dataBlock.getTopId(), dataContent.getId()));

          stepHolder.setDataBlock(dataBlock);
          stepHolder.setDataContent(dataContent);
        }

        // Occurrence is reset to 1 on the step object passed to the actor.
        stepHolder.getStep().setOccurrence(new NumberReference(1));

        ActorWorkerInfo stepActionInfo =
            ActorWorkerInfo.init(StepActionActor.class)
                .add("stepTarget", stepTarget)
                .add("dataGenerationId", dg.getId())
                .add("buffer", buffer)
                .add("channels", stepActionChannels);

        params.putValue(UUID.randomUUID().toString(), stepActionInfo);

        StepActionActor stepAction = new StepActionActor();
        registry.register("step-" + stepTarget.getId(), stepAction);

        // The step actor receives the shared dgMeta, so it sees the variation size and index that
        // process sets.
        DynaMap map = new DynaMap("dataGenerationId", dg.getId());
        map.put("step", stepHolder);
        map.put("event", event);
        map.put("metadata", dgMeta);
        stepAction.init(map);
      }
    }
  }

  @Override
  public void destroy() {}

  @Override
  public boolean validate() {
    return true;
  }

  @Override
  public void process(MessageTask task) {
    try {
      // Both the local state and the process record named by "processInfoId" move to IN_PROGRESS
      // before any work.
      state = RunningState.IN_PROGRESS;
      ProcessStateHandler.handle(
          (String) task.getInput().get("processInfoId"), RunningState.IN_PROGRESS);
      // The variations are the content rows of the primary's dataset, fetched with the page size
      // set to their count.
      final DataTransport variationCtriteria =
          DataTransport.init("parent.id", dg.getPrimary().getDatasetId());
      TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);
      Integer variationSize = getVariationSize();
      meta.setSize(variationSize);
      dgMeta.setVariationSize(variationSize);
      List<ContentRow> variations = operations.retrieveCriteria(variationCtriteria, meta);
      // The dependency hierarchy is built once and passed to every view actor call.
      DataViewDependenciesHierarchy dependenciesHierarchy =
          new DataViewDependenciesHierarchy(null, (DataViewReference) dg.getPrimary(), dg.getDataViews());
      if (variations != null && !variations.isEmpty()) {

        // Each variation is finished completely (views, steps, cleanup, progress save) before the
        // next begins.
        for (int i = 0; i < variationSize; i++) {
          ContentRow variation = variations.get(i);
          dgMeta.setVariationIndex(i);

          // Cursor state is kept per generation and per variation.
          CursorManager cursorManager =
              DataManager.getInstance().getCursorManager(dataGenerationId, variation.getId());

          cursorManager.setVariation(variation.getId(), i, variation.getName(), dg, dgInfo);
          dgInfo.addVariation(variation.getName());

          // The variation row is put into two spaces, one keyed by its own id and one keyed by the
          // primary's id, so actors reading either space find the current row.
          final EntitySpace<ContentRow> dataspace = Director.getInstance().getEntitySpace(dataGenerationId, variation.getId(), ContentRow.class);

          dataspace.put(variation);

          final EntitySpace<ContentRow> primarySpace = Director.getInstance().getEntitySpace(dataGenerationId, dataGeneration.getPrimary().getId(), ContentRow.class);

          primarySpace.put(variation);

          // Views run before steps, so step actors run after every view actor has handled this
          // variation.
          for (DataViewReference<DataBlock> viewRef : dg.getDataViews()) {

            if (viewRef.isPrimary()) {
              continue;
            }

            final ActorWorkerRegistry<DataViewActor> dataViewRegistry = ActorWorkerRegistry.getInstance();

            final DataViewActor dataView = dataViewRegistry.get("view-" + viewRef.nameVersion() + "-" + viewRef.getDatasetId());

            MessageTask message = new MessageTask();
            message.getInput().put("variationid", variation.getId());
            message.getInput().put("dataViewDependenciesHierarchy", dependenciesHierarchy);

            // Called directly on this thread, so the view has finished before the next view or
            // step starts.
            dataView.process(message);
          }

          // Step actors are called in scenario order; a target with no registered actor is logged
          // and skipped.
          for (StepTarget stepTarget : stepTargets) {
            final ActorWorkerRegistry<StepActionActor> stepRegistry = ActorWorkerRegistry.getInstance();
            final StepActionActor stepAction = stepRegistry.get("step-" + stepTarget.getId());

            if (stepAction != null) {
              MessageTask message = new MessageTask();
              message.getInput().put("variationid", variation.getId());
              stepAction.process(message);
            } else {
              InternalLogger.log(
                  this.getClass(),
                  "WARNING - Could not find worker for step target "
                      + stepTarget.getName());
            }
          }

          // These spaces are cleared after each variation so its rows don't carry over into the
          // next: the variation and primary spaces, each view's space and each step target's
          // space.
          dataspace.clear();
          primarySpace.clear();

          for (DataViewReference<DataBlock> viewRef : dg.getDataViews()) {
            EntitySpace<ContentRow> dataViewSpace =
                Director.getInstance()
                    .getEntitySpace(
                        dataGenerationId, viewRef.getId(), ContentRow.class);

            dataViewSpace.clear();
          }

          for (StepTarget stepTarget : stepTargets) {
            EntitySpace<ContentRow> stepTargetSpace =
                Director.getInstance()
                    .getEntitySpace(
                        dataGenerationId, stepTarget.getId(), ContentRow.class);

            stepTargetSpace.clear();
          }

          // The variation's cursor manager is done and leaves the shared registry.
          cursorManager.dispose();

          // Percentage of variations done. With variationSize 3, i = 0 gives 33.33, which rounds
          // to 33, and i = 2 gives 100.
          double progress = ((i + 1) / (double) variationSize) * 100;

          dgInfo.setProgress(Math.round(progress));
          dgInfo.setGenerated((long) (i + 1));
          // Saved after every variation so progress is visible while the run continues.
          operations.update(EntityList.put(dgInfo), DataGenerationInfo.class).get();
        }

        // Runs only when there were variations. With none, the method goes straight to COMPLETED.
        flushGeneratedData();

        DataManager.getInstance().disposeCursors(dataGenerationId);
      }

      ProcessStateHandler.handle(
          (String) task.getInput().get("processInfoId"), RunningState.COMPLETED);
      state = RunningState.COMPLETED;
    } catch (Throwable ex) {
      DataManager.getInstance().disposeCursors(dataGenerationId);
      state = RunningState.FAILED;
      ProcessStateHandler.handle(
          (String) task.getInput().get("processInfoId"), RunningState.FAILED);
    } finally {
      // Runs on success and failure alike, so the info and the event are saved even after a
      // failure.
      flushGeneratedData();
    }
  }

  /**
   * Builds the info object for a new run. With no earlier record it starts from dg. Otherwise it
   * copies the previous one, drops locked-record entries for views that no longer have locked
   * attributes, deletes all earlier info records and drops references to generated blocks that no
   * longer exist.
   */
  private DataGenerationInfo cleanUp() throws ProcessingException {

    DataGenerationInfo dgInfo = new DataGenerationInfo();

    EntityList<DataGenerationInfo> infoList =
        operations.retrieveCriteria(
            DataTransport.init("parent.id", dg.getId()), DataGenerationInfo.class);

    // null when no earlier record exists, which selects the fresh branch below.
    DataGenerationInfo previous = infoList.get();

    Scenario scenario =
        operations.retrieveId(IdList.put(dg.getTemplate().getId()), Scenario.class).get();

    dgInfo.setSequence(scenario.getSequence());

    if (previous != null) {
      dgInfo.init(previous);
      // Set again after init(previous) so the current scenario's sequence replaces the one copied
      // from the previous record.
      dgInfo.setSequence(scenario.getSequence());

      List<String> viewIds =
          dg.getDataViews().stream().map(Reference::getId).collect(Collectors.toList());

      // The view lookup is skipped when the generation has no data views.
      if (!viewIds.isEmpty()) {
        EntityList<DataView> views = operations.retrieveId(viewIds, DataView.class);
        BeanMap<LinkedHashSet> lockedRecordsMap = dgInfo.getLockedRecordsMap();

        if (lockedRecordsMap == null) {
          lockedRecordsMap = new BeanMap<>();
          dgInfo.setLockedRecordsMap(lockedRecordsMap);
        }

        // Views where no attribute is locked; their saved locked records no longer apply and are
        // removed.
        List<DataView> notLockedViews =
            views.stream()
                .filter(
                    view ->
                        view.getAttributes().getAttributes().stream()
                            .noneMatch(a -> Boolean.TRUE.equals(a.getLocked())))
                .collect(Collectors.toList());

        for (DataView nlv : notLockedViews) {
          if (lockedRecordsMap.containsKey(nlv.getId())) {
            lockedRecordsMap.remove(nlv.getId());
          }
        }
      }

      // Every earlier info record of this generation is deleted; init creates the replacement from
      // the returned object.
      final List<String> idList =
          infoList.stream()
              .map(info -> info.getId())
              .collect(Collectors.toCollection(ArrayList::new));

      operations.delete(idList, DataGenerationInfo.class);
      final List<String> toDelete = new ArrayList<>();

      // A reference whose block comes back null is collected here and removed after the loop, so
      // the map is not changed while it is being iterated. A ProcessingException only logs the
      // error and keeps the entry.
      for (Map.Entry<String, DataBlockReference> entry :
          dgInfo.getGeneratedDataBlocks().entrySet()) {
        try {
          DataBlock generated =
              operations
                  .retrieveId(IdList.put(entry.getValue().getId()), DataBlock.class)
                  .get();

          if (generated == null) {
            toDelete.add(entry.getKey());
          }
        } catch (ProcessingException ex) {
          InternalLogger.log(this.getClass(), "ERROR deleting previous Content", ex);
        }
      }

      toDelete.forEach(
          key -> {
            DataBlockReference reference = dgInfo.getGeneratedDataBlocks().remove(key);
          });

    } else {
      // No earlier record, so the info is seeded from the generation itself.
      dgInfo.init(dg);
    }
    return dgInfo;
  }

  /**
   * Counts the rows in the primary's dataset with the same criteria process uses; init uses it for
   * the total and process uses it for the loop bound and metadata.
   */
  private Integer getVariationSize() {
    DataTransport variationCtriteria = DataTransport.init("parent.id", dg.getPrimary().getDatasetId());
    ResourceOperations refOp = new ResourceOperations();
    TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);
    return refOp.count(variationCtriteria, meta);
  }

  /**
   * Writes the cached locked records into dgInfo, then saves dgInfo and the event.
   */
  private void flushGeneratedData() {
    try {
      dgInfo.flushLockedRecordsCache();
      // The update runs only if dgInfo has an id, which it gets when init creates the record.
      if (FormatUtils.isValid(dgInfo.getId())) {
        operations.update(EntityList.put(dgInfo), DataGenerationInfo.class).get();
      }
      // The saved event replaces the field so the next save works from the stored copy.
      event =
          operations
              .update(EntityList.put(event), DataAssemblyEvent.class)
              .get();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
