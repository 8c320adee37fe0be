/*
 * Singleton entry point that hands out one CursorManager per generation-and-variation pair. It
 * creates the manager on first request, keeps it in CursorRegistry and records the variation's
 * registry key in a per-generation data space. resolve, resolveIn and getCriteria fetch the
 * manager and delegate to it with a null reference chain. They log exceptions and then return
 * null, or an empty DataTransport in the case of getCriteria. disposeCursors removes a
 * generation's data-view cursors and clears its record of variation keys.
 */
package com.elderia.orson.service.datageneration.cursor;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.channels.DataSpace;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.handler.TaskOperations;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataManager {

  private static final DataManager instance = new DataManager();
  private static final TaskOperations operations = new TaskOperations();

  private DataManager() {
  }

  public static DataManager getInstance() {
    return instance;
  }

  /**
   * An existing manager is returned as it is. On first creation the variation id is also mapped to
   * the registry key in a space named after this class and keyed by generation, and disposeCursors
   * clears that space.
   */
  public CursorManager getCursorManager(String dataGenerationId, String currentVariationId) {
    String key = FormatUtils.joinObjects(dataGenerationId, currentVariationId);
    CursorRegistry registry = CursorRegistry.getInstance();
    if (!registry.contains(key)) {
      CursorManager cursorManager = CursorManager.getCursorManager(dataGenerationId, currentVariationId);
      registry.register(key, cursorManager, CursorManager.class);
      DataSpace<String> space = Director.getInstance().getDataSpace(DataManager.class.getSimpleName(), dataGenerationId, String.class);
      space.put(currentVariationId, key);
    }
    return registry.get(key);
  }

  /**
   * Only unregisters; the variation-key record and the cursors stay until disposeCursors runs.
   */
  public void removeCursorManager(String dataGenerationId, String currentVariationId) {
    String key = FormatUtils.joinObjects(dataGenerationId, currentVariationId);
    CursorRegistry.getInstance().unregister(key);
  }

  public EntityList<ContentRow> resolve(String dataGenerationId, String currentVariationId, String dataViewId) {
    try {
      CursorManager manager = getCursorManager(dataGenerationId, currentVariationId);
      return manager.resolve(dataViewId, null);

    } catch (Exception e) {
      InternalLogger.log(DataManager.class, "ERROR while retrieving the for the attribute : ".concat(dataViewId), e);
    }
    return null;
  }

  public <T> ValueSet<T> resolveIn(String dataGenerationId, String currentVariationId, String dataViewId, Attribute<T> attribute) {
    try {
      CursorManager manager = getCursorManager(dataGenerationId, currentVariationId);
      return manager.resolveIn(dataViewId, attribute, null);
    } catch (Exception e) {
      InternalLogger.log(DataManager.class, "ERROR while retrieving the Distinct for the attribute : ".concat(attribute.getFullPath()), e);
    }
    return null;
  }

  /**
   * The generation's id selects the manager, so a null generation fails inside the try and
   * produces the empty DataTransport created above.
   */
  public DataTransport getCriteria(DataGeneration datageneration, String currentVariationId, String dataViewId) {
    DataTransport criteria = new DataTransport();
    try {

      DataViewReference dataViewRef = datageneration != null && datageneration.getPrimary() != null && datageneration.getPrimary().getId().equals(datageneration.getId()) ? datageneration.getPrimary() : null;
      CursorManager manager = getCursorManager(datageneration.getId(), currentVariationId);
      return manager.getCriteria(datageneration, dataViewId, null);
    } catch (Exception e) {
      InternalLogger.log(getClass(), "ERROR while collecting the criteria ".concat(dataViewId), e);
    }
    return criteria;
  }
  
  /**
   * Each value returned by getAll on the view-to-cursor map is used as a key to remove an entry
   * from the cursor collection. The map itself, the variation cursors and the step-target cursors
   * are not touched.
   */
  public void disposeCursors(String dataGenerationId) {
    String dataViewKey = FormatUtils.joinObjects(dataGenerationId, "cursor");
    DataSpace<String> dataViewSpace = Director.getInstance().getDataSpace(dataGenerationId, dataViewKey, String.class);
    dataViewSpace.getAll().forEach(key -> {
      String collectionKey = FormatUtils.joinObjects(dataGenerationId, "variation", "cursor");    
      DataSpace<DataViewCursor> dataSpace = Director.getInstance().getDataSpace(dataGenerationId, collectionKey, DataViewCursor.class);
      dataSpace.remove(key);
    }); 
    // CursorRegistry entries survive this; removeCursorManager or CursorManager.dispose removes
    // them.
    DataSpace<String> space = Director.getInstance().getDataSpace(DataManager.class.getSimpleName(), dataGenerationId, String.class);
    space.clear();
  }


}
