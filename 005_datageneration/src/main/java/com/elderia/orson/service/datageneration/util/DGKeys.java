/*
 * String constants grouped as actor and worker name pairs, plus single scope names; interface
 * fields are implicitly public static final.
 */
package com.elderia.orson.service.datageneration.util;

public interface DGKeys {
    String PRIMARY = "primary_actor";
    String VARIATION_WORKER = "variation_worker";

    String DATAVIEWACTOR = "dataview_actor";
    String DATAVIEW_WORKER = "dataview_worker";


    String STEP_ACTOR = "step_actor";
    String STEP_WORKER = "step_worker";


    String PRINCIPAL  = "principal";
    String VARIATION  = "variation";
    String DATAVIEW   = "dataview";
    String STEPTARGET = "steptarget";
    String CURSOR = "cursor";
}
