/*
 * Carries per-request API state: credentials, raw project, coverage and work set maps, free-form
 * params, typed entity references, and a caller-supplied function that loads entities by id. Each
 * reference getter throws a RuntimeException naming the missing part when its reference is not
 * valid per FormatUtils. The coverage, filter rule set and work set setters stamp the project
 * reference's id onto the new reference as its top id, so setProjectReference must run before
 * them.
 */
package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.util.FormatUtils;

public class APIContext extends DTO {
    private String user;
    private String password;
    private BeanMap<String> project;
    private BeanMap<String> coverage;
    private BeanMap<String> workSet;
    /**
     * Starts as an empty map, so getParam works before any params are set and returns whatever the
     * map gives for an unknown key.
     */
    private BeanMap<Object> params = new BeanMap<>();

    private EntityReference<Project> projectReference;
    private EntityReference<DeterminingDataSet> coverageSetReference;
    private EntityReference<FilterRuleSet> filterRuleSetEntityReference;
    private EntityReference<DataGeneration> workSetReference;
    /**
     * Starts empty, so callers can read or add to it without setting it first.
     */
    private List<EntityReference<AttributeAssignmentRules>> attributeAssignmentRules = new ArrayList<>();
    /**
     * Set through setRetrieveEntityFunc; queryById calls it, so that setter has to run before any
     * query.
     */
    private BiFunction<Class, IdList, EntityList> retrieveEntity;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public BeanMap<String> getProject() {
        return project;
    }

    public void setProject(BeanMap<String> project) {
        this.project = project;
    }

    public BeanMap<String> getCoverage() {
        return coverage;
    }

    public void setCoverage(BeanMap<String> coverage) {
        this.coverage = coverage;
    }

    public BeanMap<String> getWorkSet() {
        return workSet;
    }

    public void setWorkSet(BeanMap<String> workSet) {
        this.workSet = workSet;
    }

    public BeanMap<Object> getParams() {
        return params;
    }

    public void setParams(BeanMap<Object> params) {
        this.params = params;
    }

    /**
     * Throws instead of returning null, so callers can use the result without checking it.
     */
    public EntityReference<Project> getProjectReference() {
        if (!FormatUtils.isValid(projectReference))
            throw new RuntimeException("Project is not defined in context. Verify request JSON.");
        else
            return projectReference;
    }

    public EntityReference<DeterminingDataSet> getCoverageSetReference() {
        if (!FormatUtils.isValid(coverageSetReference))
            throw new RuntimeException("Coverage set is not defined in context. Verify request JSON.");
        else
            return coverageSetReference;
    }

    public EntityReference<FilterRuleSet> getFilterRuleSetReference() {
        if (!FormatUtils.isValid(filterRuleSetEntityReference))
            throw new RuntimeException("Filter rule set is not defined in context. Verify request JSON.");
        else
            return filterRuleSetEntityReference;
    }

    public void setFilterRuleSetReference(EntityReference<FilterRuleSet> filterRuleSetReference) {
        this.filterRuleSetEntityReference = filterRuleSetReference;
        // Reads the project reference directly, so a null project reference makes this throw
        // NullPointerException. The passed reference object itself is modified.
        this.filterRuleSetEntityReference.setTopId(this.projectReference.getId());
    }

    public EntityReference<DataGeneration> getWorkSetReference() {
        if (!FormatUtils.isValid(workSetReference))
            throw new RuntimeException("Work set is not defined in context. Verify request JSON.");
        else
            return workSetReference;
    }

    public void setProjectReference(EntityReference<Project> projectReference) {
        this.projectReference = projectReference;
    }

    public void setCoverageSetReference(EntityReference<DeterminingDataSet> coverageSetReference) {
        this.coverageSetReference = coverageSetReference;
        this.coverageSetReference.setTopId(this.projectReference.getId());
    }

    public void setWorkSetReference(EntityReference<DataGeneration> workSetReference) {
        this.workSetReference = workSetReference;
        this.workSetReference.setTopId(this.projectReference.getId());
    }

    public List<EntityReference<AttributeAssignmentRules>> getAttributeAssignmentRules() {
        return attributeAssignmentRules;
    }

    public void setAttributeAssignmentRules(List<EntityReference<AttributeAssignmentRules>> attributeAssignmentRules) {
        this.attributeAssignmentRules = attributeAssignmentRules;
    }

    /**
     * Unchecked cast: the type the caller expects decides T, and a mismatch shows up as
     * ClassCastException where the value is used.
     */
    public <T> T getParam(String key) { return (T) params.get(key); }

    public <T extends Entity> void setRetrieveEntityFunc(BiFunction<Class, IdList, EntityList> retrieveEntity) {
        this.retrieveEntity = retrieveEntity;
    }

    /**
     * Delegates to the stored function, passing the class and ids unchanged.
     */
    public <T extends Entity> EntityList<? extends Entity> queryById(Class<T> cls, IdList ids)
    {
        return retrieveEntity.apply(cls, ids);
    }
}
