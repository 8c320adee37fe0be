/*
 * Diffs two ordered maps of scenario steps keyed by string, one called main and one called origin.
 * It sorts the steps into remove, update and create lists, plus a map of unchanged matches. It
 * also carries a reference to the scenario and its project id; the Scenario constructor takes that
 * id from the scenario's parent id. Callers run compare and then read the lists or call
 * stepsChanged. The lists are never cleared here, so a second compare call appends to the earlier
 * results.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.dto.BaseDTO;

public class ComparisonMap extends BaseDTO {

    private String projectId;

    EntityReference<Scenario> reference;

    List<ScenarioStep> remove = new ArrayList<>();
    List<ScenarioStep> update = new ArrayList<>();
    List<ScenarioStep> create = new ArrayList<>();

    LinkedHashMap<String, ScenarioStep> matches = new LinkedHashMap<>();

    public ComparisonMap() {
    }

    public ComparisonMap(EntityReference<Scenario> reference, String projectId) {
        this.reference = reference;
        this.projectId = projectId;
    }

    public ComparisonMap(Scenario s) {
        this.reference = new EntityReference<>(s);
        this.projectId = s.getParentId();
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public EntityReference<Scenario> getReference() {
        return reference;
    }

    public void setReference(EntityReference<Scenario> reference) {
        this.reference = reference;
    }

    public List<ScenarioStep> getRemove() {
        return remove;
    }

    public void setRemove(List<ScenarioStep> remove) {
        this.remove = remove;
    }

    public List<ScenarioStep> getUpdate() {
        return update;
    }

    public void setUpdate(List<ScenarioStep> update) {
        this.update = update;
    }

    public List<ScenarioStep> getCreate() {
        return create;
    }

    public void setCreate(List<ScenarioStep> create) {
        this.create = create;
    }

    public LinkedHashMap<String, ScenarioStep> getMatches() {
        return matches;
    }

    public void setMatches(LinkedHashMap<String, ScenarioStep> matches) {
        this.matches = matches;
    }

    /**
     * Walks main first and sorts each key that origin shares by comparing the pair with
     * ScenarioStep.compare. A key found only in main becomes a create if its step is active. The
     * second loop then picks up keys found only in origin as removes. For example, with main {a:
     * active X} and origin {a: active Y}, where X and Y compare unequal, update gets X. Inactive
     * steps are never added on the one-sided paths.
     */
    public void compare(LinkedHashMap<String, ScenarioStep> main, LinkedHashMap<String, ScenarioStep> origin) {
        for (Map.Entry<String, ScenarioStep> entry : main.entrySet()) {
            if (origin.containsKey(entry.getKey())) {
                ScenarioStep mainEntry = entry.getValue();
                ScenarioStep matchEntry = origin.get(entry.getKey());
                // A null on either side counts as a removal of the origin step, and only when that
                // step exists and is active.
                if (mainEntry == null || matchEntry == null) {
                    ScenarioStep step = origin.get(entry.getKey());
                    if (step != null && step.isActive()) {
                        remove.add(step);
                    }
                } else  {
                    if (!mainEntry.compare(matchEntry)) {
                        // Among unequal pairs, the active flags pick the list. Main inactive with
                        // origin active is a remove; main active with origin inactive is a create;
                        // both active is an update. When both are inactive, the pair is recorded
                        // nowhere.
                        if (!mainEntry.isActive() && matchEntry.isActive()) {
                            remove.add(matchEntry);
                        } else if (mainEntry.isActive() && !matchEntry.isActive()) {
                            create.add(mainEntry);
                        } else if (mainEntry.isActive() && matchEntry.isActive()) {
                            update.add(mainEntry);
                        }
                    } else {
                        // Stores the main-side step under the shared key.
                        matches.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                ScenarioStep step = entry.getValue();
                if (step != null && step.isActive()) {
                    create.add(step);
                }
            }
        }
        for (Map.Entry<String, ScenarioStep> entry : origin.entrySet()) {
            if (!main.containsKey(entry.getKey())) {
                ScenarioStep step = entry.getValue();
                if (step != null && step.isActive()) {
                    remove.add(step);
                }
            }
        }
    }

    /**
     * True when any of the three lists is non-empty; matches do not count.
     */
    public Boolean stepsChanged() {
        return !remove.isEmpty() || !create.isEmpty() || !update.isEmpty();
    }
}
