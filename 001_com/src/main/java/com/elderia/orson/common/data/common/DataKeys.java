/*
 * Holds the string constants that the data layer uses as map keys, names and codes, on top of
 * whatever ConstKeys declares. The values follow no single form. Most are lower camel-case keys,
 * but some are dotted, some are capitalized names and some are readable text. Callers should
 * always refer to the constant and never rebuild a value from a naming pattern.
 */
package com.elderia.orson.common.data.common;

import org.selnotia.baseutils.common.ConstKeys;

public interface DataKeys extends ConstKeys {

    String ATTRIBUTES = "attributes";
    String BUFFER = "buffer";
    String CHANNELS = "channels";
    /**
     * COMMON and RESOURCES have the same names as constants in HTTPKeys. In a type that implements
     * both interfaces, an unqualified reference to either one is ambiguous and will not compile.
     */
    String COMMON = "common";
    /**
     * This is a dotted key, like PARENT_ID below, rather than the camel-case form most keys use.
     */
    String CONTEXT_ID = "context.id";
    String CURRENT = "current";
    String DOWNLOAD = "download";
    String ERRORS = "errors";
    String FILE_ID = "fileId";
    String FILE_NAME = "fileName";
    /**
     * This value is readable message text containing a space, not a key.
     */
    String GENERAL_ERROR = "General error";
    String HANDLERS = "handlers";
    String INTEGRATION = "integration";
    String LIKE = "like";
    String MAX_VALUE = "maxValue";
    /**
     * This value is all upper case, unlike most keys, so a lookup with "message" will not match
     * it.
     */
    String MESSAGE = "MESSAGE";
    String MIN_VALUE = "minValue";
    String PARSERS = "parsers";
    String PREVIOUS = "previous";

    String PRIMARY = "primary";
    String PRIMARY_ID = "primaryId";

    String RESOURCES = "resources";
    String RESULT = "result";
    String SERVICES = "services";
    String UPLOAD = "upload";
    String URL = "url";
    String VALUE = "value";

    String CURRENT_USER = "currentUser";
    String IP = "ip";
    String IS_API_CALL = "isApiCall";

    String TIMEOUT = "timeout";

    /**
     * Line terminator strings. CRLF is CR followed by LF.
     */
    String CR = "\r";
    String LF = "\n";
    String CRLF = "\r\n";

    String COMBINATION_ID = "combinationId";
    String CONTENT_ROW_HANDLER = "contentRowHandler";
    String COVERAGE = "Coverage";
    /**
     * The value "determiningDataSetId" does not match the constant's name. Anything keyed on this
     * value has to use this constant, not a name derived from COVERAGE.
     */
    String COVERAGE_DATA_ID = "determiningDataSetId";
    String DATA_BLOCK = "dataBlock";
    String DATA_BLOCK_ID = "dataBlockId";
    String DATA_BLOCK_HANDLER = "dataBlockHandler";
    /**
     * These values are all lower case with no word breaks, like the generation, set and project
     * name and version keys further down.
     */
    String DATA_BLOCK_NAME = "datablockname";
    String DATA_BLOCK_STRAIGHT_UPDATE = "DataBlockStraightUpdate";
    String DATA_BLOCK_VERSION = "datablockversion";
    String DATA_CONTENT_HANDLER = "dataContentHandler";
    String DATA_GENERATION = "DataGeneration";

    String DATA_GENERATION_ID = "dataGenerationId";
    String DATA_GENERATION_NAME = "datagenerationname";
    String DATA_GENERATION_VERSION = "datagenerationversion";

    String DATA_CONTENT = "dataContent";
    String DATA_CONTENT_ID = "dataContentId";
    String DATA_SET_ID = "dataSetId";
    String DATA_SET_VERSION = "datasetversion";
    String DATA_SOURCE = "dataSource";
    /**
     * This field name starts with an underscore, unlike the other identifier keys such as FILE_ID
     * and PROJECT_ID.
     */
    String DB_ID = "_id";
    String DEPENDENCIES = "dependencies";
    String DISTINCT = "distinct";
    String ENTITIES = "entities";
    String ENTITY = "entity";
    String ENTITY_CLASS = "entityClass";
    String ENTITY_CLASS_NAME = "entityClassName";
    String FILE_STREAM = "fileStream";
    String OCCURRENCES = "occurrences";
    String ORIGIN_ID = "originId";
    String ORIGIN_TYPE = "originType";
    String PROCESS_ID = "processInfoId";
    String PROCESS_STATE = "processState";
    String PROJECT = "project";
    String PROJECT_ID = "projectId";
    String PROJECT_NAME = "projectname";
    String PROJECT_VERSION = "projectversion";

    String PARENT_ID = "parent.id";
    String RULE = "rule";
    String SCENARIO = "Scenario";
    String SCENARIO_ID = "scenarioId";
    String STEP = "step";
    String DG_EVENT = "event";

    String STRUCTURE_TYPE = "structureType";
    String STEP_TARGET = "stepTarget";
    String VARIATION_ID = "variationid";

    String DATAVIEW_DEPENDENCIES_HIERARCHY = "dataViewDependenciesHierarchy";
    String VERSION = "version";

    String IGNORE_STEP_TARGETS_CREATION = "ignoreStepTargetsCreation";
    String IGNORE_DATA_BLOCK_AFTER_UPDATE_HANDLER = "ignoreDataBlockAfterUpdateHandler";
    String IGNORE_VERSION_HANDLER = "ignoreVersionHandler";

    String PREFIX = "prefix";

    /**
     * Capitalized values, in the same form as COVERAGE, SCENARIO and the lock, timer and update
     * names below. They differ from the camel-case keys.
     */
    String CLONE_PROJECT = "CloneProject";
    String DOWNLOAD_PROJECT = "DownloadProject";
    String IMPORT_PROJECT = "ImportProject";
    String IMPORT_PROJECT_PATH = "importProjectPath";

    String DATA_GENERATION_LOCKED_TIMER = "DataGenerationLockedTimer";
    String COVERAGE_SET_LOCKED_TIMER = "CoverageSetLockedTimer";
    String DATA_GENERATION_LOCK = "DataGenerationLock";
    String COVERAGE_SET_LOCK = "CoverageSetLock";
    /**
     * Like COVERAGE_DATA_ID, this value uses the word "DeterminingDataSet" rather than the
     * "CoverageSet" in the constant's name.
     */
    String COVERAGE_SET_STRAIGHT_UPDATE = "DeterminingDataSetStraightUpdate";
    String CLONE_WORK_SET_FLAG = "cloneWorkSetFlag";
    String REPLACE_SCENARIO = "replaceScenario";

    String WORKFLOW_EXECUTE = "WorkflowExecute";

    String FORCE_BLOCKING = "forceBlocking";

    String SAVE_FILTER_RULE_SET = "SaveRuleSet";
    String LOAd_FILTER_RULE_SET = "LoadRuleSet";
    String GENERATE_BUSINESS_RULES = "GenerateBusinessRules";
    String TDX_PROFILE_FILE_NAME = "tdxProfileFileName";
    String TDX_EXECUTION_LOG_FILE_NAME = "tdxExecutionLogFileName";
    String EXECUTE_TDX_PROFILE = "ExecuteTDXProfile";
    /**
     * These constants hold only the key names "dbUser" and "dbPassword", never the credential
     * values.
     */
    String TDX_DB_USER = "dbUser";
    String TDX_DB_PASSWORD = "dbPassword";

    /**
     * These are also only key names, in lower case with no word breaks.
     */
    String TDO_USER = "tdouser";
    String TDO_PASSWORD = "tdopass";

}
