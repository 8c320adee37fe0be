/*
 * Single shared BaseRegistry of CursorManager instances, which DataManager keys by the generation
 * id joined with the variation id.
 */
package com.elderia.orson.service.datageneration.cursor;

import org.selnotia.baseutils.common.BaseRegistry;

public class CursorRegistry extends BaseRegistry<CursorManager> {

  private static final CursorRegistry instance = new CursorRegistry();

  private CursorRegistry() {
    super();
  }

  public static CursorRegistry getInstance() {
    return instance;
  }
}
