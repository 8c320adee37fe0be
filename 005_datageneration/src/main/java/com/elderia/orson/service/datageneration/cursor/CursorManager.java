/*
 * Keeps the cursor state of one data generation and one variation in shared Director data spaces:
 * the current variation, one cursor per distinct data-view criteria, a map from variation and view
 * to the current cursor key, and step-target cursors. setDataView builds a view's criteria from
 * its source criteria, fetches the single row at the cursor's next position, and stores that row
 * in the view's entity space. Criteria that point at another view are resolved recursively through
 * resolve and resolveIn, and a reference chain stops cycles. setVariation has to run first,
 * because the cursor-map keys use the variation id and locked records come from the info it
 * stores.
 */
package com.elderia.orson.service.datageneration.cursor;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.ResourceOperations;
import com.elderia.orson.common.transport.channels.DataSpace;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.channels.EntitySpace;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.service.datageneration.dto.DataViewDependenciesHierarchy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class CursorManager {

  /**
   * Static, so every manager shares it; it loads DataGeneration and DataView entities by id and
   * runs distinct retrievals.
   */
  private static TaskOperations operations = new TaskOperations();
  /**
   * Used only to count matching rows before a fetch in setDataView.
   */
  private static ResourceOperations resOperations = new ResourceOperations();

  /**
   * Null until setVariation has run, because that is the only place dgInfo is assigned.
   */
  public DataGenerationInfo getDataGenerationInfo() {
    return dgInfo;
  }

  private DataGenerationInfo dgInfo;
  private String dataGenerationId;
  private String currentVariationId;
  private String currentCursor;
  /**
   * Read by setDataView(DataView) to find a view's master when the view produced no rows, so it
   * must be set before that call.
   */
  private DataViewDependenciesHierarchy dataViewDependenciesHierarchy;

  /**
   * Private; instances come from getCursorManager, which DataManager calls before registering the
   * result under the joined generation and variation key.
   */
  private CursorManager(String dataGenerationId, String currentVariationId) {
    this.dataGenerationId = dataGenerationId;
    this.currentVariationId = currentVariationId;
  }

  /**
   * Always builds a new instance; DataManager avoids duplicates by checking CursorRegistry first.
   */
  static CursorManager getCursorManager(String dataGenerationId, String currentVariationId) {
    return new CursorManager(dataGenerationId, currentVariationId);
  }

  /**
   * The VariationCursor is stored under a key made from dataGeneration.getId() but read back by
   * getVariation using this manager's dataGenerationId, so the passed generation must carry that
   * same id.
   */
  public void setVariation(String variationId, Integer index, String variationName, DataGeneration dataGeneration, DataGenerationInfo info) {
    this.currentVariationId = variationId;
    this.dgInfo = info;
    String key = FormatUtils.joinObjects(dataGeneration.getId(), variationId);
    DataSpace<VariationCursor> dataSpace = Director.getInstance().getDataSpace(dataGeneration.getId(), key, VariationCursor.class);
    dataSpace.put(variationId, new VariationCursor(variationId, index, variationName, dataGeneration));
  }

  /**
   * Rebuilds the same generation-plus-variation key that setVariation used and reads the entry for
   * the current variation id.
   */
  public VariationCursor getVariation() {
    String key = FormatUtils.joinObjects(dataGenerationId, currentVariationId);
    DataSpace<VariationCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, key, VariationCursor.class);
    return dataSpace.get(currentVariationId);
  }

  public void setDataViewDependenciesHierarchy(DataViewDependenciesHierarchy value) {
    this.dataViewDependenciesHierarchy = value;
  }

  /**
   * Advances the view to its next row and stores that row in the view's entity space; null views
   * and invalid ids are ignored.
   */
  public void setDataView(DataView dataView) {
    if (dataView != null && FormatUtils.isValid(dataView.getId())) {
      try {
        LinkedHashSet<String> referenceChain = new LinkedHashSet<>();
        // Starting the chain with the view's own id means any criterion that points back to this
        // view is skipped during resolution.
        referenceChain.add(dataView.getId());

        // The generation is reloaded by id on every call instead of being cached on the manager.
        DataGeneration dataGeneration = operations.retrieveId(IdList.put(dataGenerationId), DataGeneration.class).get();
        DataTransport criteria = resolveCriteria(dataGeneration, dataView, referenceChain);

        BeanMap<DataViewReference> referenceMap = EntityHelper.getEntityReferenceMap(dataGeneration.getDataViews());
        // The primary view is added so a lookup by id also finds it when the view being set is the
        // primary.
        referenceMap.put(dataGeneration.getPrimary().getId(), dataGeneration.getPrimary());
        setDataView(criteria, referenceMap.get(dataView.getId()));

        //check if the master is generating empty result set for the related view
        EntitySpace<ContentRow> space = Director.getInstance().getEntitySpace(dataGenerationId, dataView.getId(), ContentRow.class);
        // No rows for this view means the master's current row may have no matches, so the master
        // cursor moves one position on, its stored rows are cleared and the whole call repeats.
        // Recursion ends when the master cursor reaches recordsCount - 1; with 3 master records,
        // retries stop once the master is at position 2.
        if (space.isEmpty()) {
          DataViewReference master = dataViewDependenciesHierarchy.getMasterView(dataView.getId());
          if (master != null) {
            DataViewCursor masterCursor = getDataView(master.getId());
            space = Director.getInstance().getEntitySpace(dataGenerationId, master.getId(), ContentRow.class);
            if (masterCursor != null && masterCursor.getCursor() < (masterCursor.getRecordsCount() - 1)) {
              masterCursor.setCursor(masterCursor.getCursor() + 1);
              space.clear();
              setDataView(dataView);
            }
          }
        }
      } catch (Exception e) {
        // Failures are only logged, so the view's entity space can be left without a row for this
        // call.
        InternalLogger.log(CursorManager.class, "ERROR while loading the data view ".concat(dataView.getId()), e);
      }
    }
  }

  /**
   * Fetches exactly one row. With an existing cursor the position is cursor + 1, wrapped to 0 once
   * it reaches the count: cursor 2 of 5 gives skip 3, and cursor 4 of 5 gives 5, which wraps to 0.
   * With no cursor the fetch starts at 0. The passed criteria object is changed in place.
   */
  public EntityList<ContentRow> setDataView(DataTransport criteria, DataViewReference dataView) {


    // This scopes every query to the referenced view's dataset.
    criteria.putValue("parent.id", dataView.getDatasetId());
    // dgInfo has to come from an earlier setVariation. Excluding locked ids through NOT_IN on _id
    // also removes them from the count used for wrapping.
    List<String> lockedRecords = dgInfo.getLockedRecords(dataView.getId());
    if (!lockedRecords.isEmpty()) {
      criteria.add("_id", lockedRecords, ComparisonOperator.NOT_IN);
    }


    EntityList<ContentRow> rows = new EntityList<>();
    // The key is computed after the dataset scope and the locked-id exclusion are added, so the
    // same view with a different set of locked records gets its own cursor.
    String cursorKey = DataViewCursor.generateId(dataGenerationId, criteria);

    String collectionKey = FormatUtils.joinObjects(dataGenerationId, "variation", "cursor");
    DataSpace<DataViewCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, DataViewCursor.class);
    DataViewCursor dataViewCursor = null;

    Integer skip = 0;
    TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);

    // The count uses the same criteria as the fetch and is used only for the wrap check below.
    Integer recordsCount = resOperations.count(criteria, meta);


    if (dataSpace.get(cursorKey) != null) {
      dataViewCursor = dataSpace.get(cursorKey);
    }

    if (dataViewCursor != null) {
      skip = dataViewCursor.getCursor();
      skip++;
      if (skip >= recordsCount) {
        dataViewCursor.setCursor(0);
        skip = 0;
      }
    }
    TaskMetadata<ContentRow> metadata = new TaskMetadata<>(ContentRow.class);
    metadata.setSkip(skip);
    metadata.setSize(1);


    if (!criteria.containsKey("parent.id")) {
      criteria.putValue("parent.id", dataView.getDatasetId());
    }

    try {
      TaskDelegate<ContentRow, RetrieveCriteriaTask<ContentRow>> delegate = OperationFacade.getInstance().retrieveCriteria(criteria, metadata);
      RetrieveCriteriaTask<ContentRow> retrieveTask = delegate.dispatch().getResult();
      rows = retrieveTask.getOutput().getEntities();
      // The stored cursor takes its record count from the retrieve metadata, not from the earlier
      // count call.
      Long count = retrieveTask.getMetadata().getCount();
      if (dataViewCursor != null) {
        dataViewCursor.setRecordsCount(count.intValue());
        dataViewCursor.setCursor(skip);
        // The cursor is written back so other callers see the new position.
        dataSpace.put(cursorKey, dataViewCursor);
      } else {
        DataViewCursor cursor = new DataViewCursor(criteria, dataView, dataGenerationId, count.intValue());
        putDataView(collectionKey, cursorKey, cursor);
      }
      // Points this variation's entry for the view at the cursor key, so getDataView and
      // getCriteria resolve to this cursor. getVariation must return a cursor here.
      setDataViewCursorMap(dataView.getId(), cursorKey);

      //should also put each row for a specific datasource
      EntitySpace<ContentRow> space = Director.getInstance().getEntitySpace(dataGenerationId, dataView.getId(), ContentRow.class);
      // setDataView(DataView) checks this entity space for emptiness to decide whether to advance
      // the master.
      space.putAll(rows);

    } catch (Exception e) {

      // On failure the method returns whatever rows were assigned before the error, which can be
      // the empty list, and the cursor may not have been updated.
      InternalLogger.log(CursorManager.class, "ERROR performing retrieveCriteria", e);
    }

    return rows;
  }

  private void putDataView(String collectionKey, String cursorKey, DataViewCursor dataViewCursor) {
    DataSpace<DataViewCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, DataViewCursor.class);
    dataSpace.put(cursorKey, dataViewCursor);
  }

  /**
   * Registers a new cursor with a known record count without fetching rows. It does not write the
   * view-to-cursor map, so getDataView finds this cursor only after the two-argument setDataView
   * has mapped the same key.
   */
  public void setDataView(DataTransport criteria, DataViewReference dataView, Integer recordsCount) {
    String cursorKey = DataViewCursor.generateId(dataGenerationId, criteria);

    String collectionKey = FormatUtils.joinObjects(dataGenerationId, "variation", "cursor");
    putDataView(collectionKey, cursorKey, new DataViewCursor(criteria, dataView, dataGenerationId, recordsCount));

  }

  /**
   * Two-level lookup: the per-generation collection maps the joined variation id, view id and
   * "cursor" to a cursor key, and that key indexes the "variation cursor" collection.
   */
  private void setDataViewCursorMap(String dataViewId, String cursorId) {
    String collectionKey = FormatUtils.joinObjects(dataGenerationId, "cursor");
    DataSpace<String> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, String.class);
    String cursorKey = FormatUtils.joinObjects(getVariation().getVariationId(), dataViewId, "cursor");
    dataSpace.put(cursorKey, cursorId);
  }

  String getDataViewCursorMap(String dataViewId) {
    String collectionKey = FormatUtils.joinObjects(dataGenerationId, "cursor");
    DataSpace<String> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, String.class);
    String cursorKey = FormatUtils.joinObjects(getVariation().getVariationId(), dataViewId, "cursor");
    return dataSpace.get(cursorKey);
  }

  /**
   * Returns null for an invalid id, for a view with no mapping in the current variation, or when
   * the cursor collection is empty. Cursors are keyed by criteria, but the mapping to them is kept
   * per variation.
   */
  DataViewCursor getDataView(String dataViewId) {
    if (FormatUtils.isValid(dataViewId)) {
      String dataViewKey = FormatUtils.joinObjects(dataGenerationId, "cursor");
      DataSpace<String> dataViewSpace = Director.getInstance().getDataSpace(dataGenerationId, dataViewKey, String.class);
      String cursorKey = FormatUtils.joinObjects(getVariation().getVariationId(), dataViewId, "cursor");
      String cursorId = dataViewSpace != null ? dataViewSpace.get(cursorKey) : null;
      if (cursorId == null) return null;

      String collectionKey = FormatUtils.joinObjects(dataGenerationId, "variation", "cursor");
      DataSpace<DataViewCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, DataViewCursor.class);
      return dataSpace != null && !dataSpace.isEmpty() ? dataSpace.get(cursorId) : null;
    } else {
      return null;
    }
  }

  /**
   * The cursor and its collection key use the parameter id, not the field. getStepTarget reads
   * with the field, so the two meet only when the ids are equal; entries are keyed by step target
   * id.
   */
  public void setStepTarget(String dataGenerationId, StepTarget stepTarget, Integer index, Integer occurrence) {
    StepTargetCursor stepTargetCursor = new StepTargetCursor(dataGenerationId, stepTarget, index, occurrence);
    String key = FormatUtils.joinObjects(dataGenerationId, "steptarget", "cursor");
    DataSpace<StepTargetCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, key, StepTargetCursor.class);
    dataSpace.put(stepTarget.getId(), stepTargetCursor);
  }

  StepTargetCursor getStepTarget(String id) {
    String key = FormatUtils.joinObjects(dataGenerationId, "steptarget", "cursor");
    DataSpace<StepTargetCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, key, StepTargetCursor.class);
    return dataSpace.get(id);
  }

  /**
   * Builds criteria for the view, reusing the stored cursor's criteria when there is one, then
   * advances that view through setDataView and returns the fetched rows; returns null on any
   * exception.
   */
  public EntityList<ContentRow> resolve(String dataViewId, LinkedHashSet<String> referenceChain) {
    try {
      DataGeneration dataGen = operations.retrieveId(IdList.put(dataGenerationId), DataGeneration.class).get();
      DataViewReference dataViewRef = getDataViewReference(dataGen, dataViewId);

      DataTransport criteria = getCriteria(dataGen, dataViewId, referenceChain);
      return setDataView(criteria, dataViewRef);
    } catch (Exception e) {
      InternalLogger.log(DataManager.class, "ERROR while retrieving the for the attribute : ".concat(dataViewId), e);
    }
    return null;
  }

  /**
   * Returns the distinct values of the attribute across the view's rows; the "distinct" entry
   * carries the attribute's full path, and the request is not paginated.
   */
  public <T> ValueSet<T> resolveIn(String dataViewId, Attribute<T> attribute, LinkedHashSet<String> referenceChain) {
    try {
      DataGeneration dataGen = operations.retrieveId(IdList.put(dataGenerationId), DataGeneration.class).get();
      DataTransport criteria = getCriteria(dataGen, dataViewId, referenceChain);
      criteria.putValue("distinct", attribute.getFullPath());

      TaskMetadata<ContentRow> meta = new TaskMetadata<>(ContentRow.class);
      meta.setSize(0);
      meta.setPaginated(false);
      return operations.retrieveDistinct(criteria, meta);
    } catch (Exception e) {
      InternalLogger.log(DataManager.class, "ERROR while retrieving the Distinct for the attribute : ".concat(attribute.getFullPath()), e);
    }
    return null;
  }

  /**
   * Returns the primary view when its id equals the given view id. Otherwise returns the first
   * listed view with a matching id, or null.
   */
  public DataViewReference getDataViewReference(DataGeneration datageneration, String dataViewId) {
    DataViewReference dataViewRef = (datageneration != null && datageneration.getPrimary().getId().equals(dataViewId)) ? datageneration.getPrimary() : null;
    Iterator<DataViewReference> refIter = datageneration.getDataViews().iterator();
    while (refIter.hasNext() && dataViewRef == null) {
      DataViewReference dataViewReference = refIter.next();
      if (dataViewReference.getId().equals(dataViewId)) {
        dataViewRef = dataViewReference;
      }
    }
    return dataViewRef;
  }

  /**
   * Reuses the criteria held by the view's current cursor, passed through ClassLoadUtil.serialize,
   * so the next fetch can continue that cursor. Otherwise it rebuilds them from the DataView's
   * source criteria.
   */
  public DataTransport getCriteria(DataGeneration datageneration, String dataViewId, LinkedHashSet<String> referenceChain) {
    DataTransport criteria = new DataTransport();
    try {

      DataViewReference dataViewRef = getDataViewReference(datageneration, dataViewId);
      DataViewCursor dataViewCursor = getDataView(dataViewId);
      criteria = dataViewCursor != null ? ClassLoadUtil.serialize(dataViewCursor.getCriteria()) : null;
      if (criteria == null || criteria.isEmpty()) {
        DataView dataView = operations.retrieveId(IdList.put(dataViewId), DataView.class).get();
        criteria = resolveCriteria(datageneration, dataView, referenceChain);
      }
      // The dataset id of the view reference always overrides any parent.id already present.
      criteria.putValue("parent.id", dataViewRef.getDatasetId());
    } catch (Exception e) {
      InternalLogger.log(getClass(), "ERROR while collecting the criteria ".concat(dataViewId), e);
    }

    return criteria;
  }

  /**
   * Turns each source criterion into one entry keyed by the attribute path prefixed with
   * "attributes", using the criterion's operator. VALUE and RANGE copy the comparison value.
   * REFERENCE reads values from another view: a list for IN or NOT_IN, one parsed value otherwise.
   * Other operand types add nothing.
   */
  public <T> DataTransport resolveCriteria(DataGeneration dataGeneration, DataView dataView, LinkedHashSet<String> referenceChain) throws Exception {
    DataTransport result = new DataTransport();
    Iterator<SourceCriteria> criteria = dataView.getCriteria().iterator();
    while (criteria.hasNext()) {
      SourceCriteria crit = criteria.next();
      Operand<EntityAttributeReference<DataView, T>> refOperand = crit.getReferenceElement();
      // a stored operand holds its reference as a map
      EntityAttributeReference<DataView, T> elementRef = ClassLoadUtil.bindObject(refOperand.getValue(), EntityAttributeReference.class);
      Attribute<T> attribute = elementRef.getAttribute();
      String attributeName = FormatUtils.joinDotObjects("attributes", attribute.getFullPath());
      Operand compOp = crit.getComparisonElement();
      // The value stays null unless the single-row REFERENCE branch parses one.
      T value = null;
      switch (compOp.getType()) {
        case VALUE:
        case RANGE:

          result.putValue(attributeName, crit.getComparisonElement().getValue(), crit.getOperator());
          break;
        case REFERENCE:
          Operand<EntityAttributeReference<DataView, T>> viewOpe = compOp;
          EntityAttributeReference<DataView, T> viewRef = ClassLoadUtil.bindObject(viewOpe.getValue(), EntityAttributeReference.class);

          // the chain guards against circular references between views
          if (!referenceChain.contains(viewRef.getId())) {
            // The id is added only while the referenced view is being resolved and is removed
            // afterwards, so only the current path is blocked. If A refers to B and B back to A,
            // the chain holds {A, B} when B reaches A, that criterion is skipped and no entry is
            // added for it.
            referenceChain.add(viewRef.getId());
            switch (crit.getOperator()) {
              case IN:
              case NOT_IN:
                ValueSet<T> distinctSet = resolveIn(viewRef.getId(), viewRef.getAttribute(), referenceChain);
                // A null or empty distinct set still adds an entry, with an empty list.
                List<T> values = distinctSet != null && !distinctSet.getAttributes().isEmpty() ? distinctSet.asValueList() : new ArrayList<>();
                result.putValue(attributeName, values, crit.getOperator());
                break;

              default:
                // Rows of the primary view are looked up under the current variation id; rows of
                // any other view are looked up under that view's own id.
                String collectionKey = viewRef.getId().equals(dataGeneration.getPrimary().getId()) ? currentVariationId : viewRef.getId();
                DataSpace<ContentRow> space = Director.getInstance().getDataSpace(dataGeneration.getId(),
                    collectionKey,
                    ContentRow.class);
                // An empty space is filled by resolving the referenced view, which also advances
                // that view's cursor.
                if (space.isEmpty()) {
                  EntityList<ContentRow> records = resolve(viewRef.getId(), referenceChain);
                  BeanMap<ContentRow> entitiesMap = EntityHelper.getEntityMap(records);
                  space.putAll(entitiesMap);
                }
                // Takes a row from the space without giving a key; a missing row is logged as a
                // warning and yields a null value.
                ContentRow row = space.get();
                if (row == null) {
                  InternalLogger.log(this.getClass(), "WARNING - Could not find data for " + viewRef.getName());
                }
                // Parse failures are ignored, so the criterion is still added, with a null value.
                try {
                  value = row != null && row.getAttributes() != null && !row.getAttributes().isEmpty() ?
                      attribute.getFormat().parse(row.getAttributes().get(viewRef.getAttribute().getFullPath()))
                      : null;
                } catch (Exception e) {
                }
                result.putValue(attributeName, value, crit.getOperator());
                break;
            }
            referenceChain.remove(viewRef.getId());
          }
          break;
        default:
          //unsupported operand type
          break;
      }
    }
    return result;
  }

  public EntityList<ContentRow> getData(String stepTargetId, String dataViewId) {
    EntityList<ContentRow> result = new EntityList<>();
    if (FormatUtils.isValid(currentCursor)) {
      getStepTarget(stepTargetId);
    }

    return result;
  }

  public <T> ValueSet<T> getDistinct() {
    return null;
  }


  /**
   * Removes only this manager from CursorRegistry, under the same key that DataManager registers
   * it with; the data spaces it wrote are left in place.
   */
  public void dispose() {
    String key = FormatUtils.joinObjects(dataGenerationId, currentVariationId);
    CursorRegistry.getInstance().unregister(key);
  }


}
