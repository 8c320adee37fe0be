/*
 * Builds a tree of data views in which a node's children are the non-primary views whose criteria
 * reference the node's view by id. The constructor recurses through the whole candidate set, and
 * each node's level is one more than its parent's. After the tree under a primary view is built,
 * reduceTree prunes it so each view name keeps only its deepest placements. getMasterView then
 * finds the node directly above a given view. isChildOf loads each candidate view through the one
 * shared static TaskOperations instance.
 */
package com.elderia.orson.service.datageneration.dto;

import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class DataViewDependenciesHierarchy extends BaseDTO {
    /**
     * One instance is shared by every node and every tree.
     */
    private final static TaskOperations operations = new TaskOperations();

    private int level = 0;
    private DataViewDependenciesHierarchy parent;
    private DataViewReference view;
    private List<DataViewDependenciesHierarchy> children = new ArrayList<>();


    /**
     * The full dataViews set is handed unchanged to each recursive call, so every non-primary view
     * is tested at every node. A view that references several nodes therefore appears under each
     * of them. The recursion ends only when a view has no dependents left in the set. Any
     * exception from loading a view escapes the constructor.
     */
    public DataViewDependenciesHierarchy(
        DataViewDependenciesHierarchy parent,
        DataViewReference view,
        LinkedHashSet<DataViewReference> dataViews) throws Exception {

        if (null != parent) {
            level = parent.level + 1;
        }
        this.parent = parent;
        this.view = view;

        for (DataViewReference dataView : dataViews) {
            if (!dataView.isPrimary()) {
                final boolean isChild = isChildOf(this.view, dataView);
                if (isChild) {
                    DataViewDependenciesHierarchy dependency =
                        new DataViewDependenciesHierarchy(this, dataView, dataViews);

                    children.add(dependency);
                }
            }
        }

        // Children are never primary, so only the top node runs this step, and it runs after its
        // whole subtree has been built.
        if (this.view.isPrimary()) {
            reduceTree();
        }
    }

    /**
     * Finds the root, then for each child collects every level at which a view with the same name
     * occurs anywhere in the tree. A child is kept only at its deepest level, and the kept
     * children are then reduced in turn. For example, with primary P where A references P, and B
     * references both P and A, the tree starts as P→A(1)→B(2) and P→B(1). B's levels are {1, 2},
     * so B at level 1 is dropped, leaving P→A→B. Copies at the same deepest level are all kept.
     */
    private void reduceTree() {
        Map<String, Integer> levelMap = new LinkedHashMap<>();

        DataViewDependenciesHierarchy root = this;
        while (null != root.parent) {
            root = root.parent;
        }

        for (int i = 0; i < children.size(); i++) {
            DataViewDependenciesHierarchy current = children.get(i);
            Set<Integer> levels = new HashSet<>();
            levelsOf(root, current, levels);
            // The child itself is in the tree below root, so levels is never empty and get() has a
            // value.
            int maxLvl = levels.stream().max(Integer::compareTo).get();
            levelMap.put(current.view.getName(), maxLvl);
        }

        // Views are matched by name, not id.
        children = children.stream()
            .filter(n -> n.level >= levelMap.get(n.view.getName()))
            .collect(Collectors.toList());

        for (DataViewDependenciesHierarchy child : children) {
            child.reduceTree();
        }
    }

    /**
     * Walks depth-first through the descendants of node, excluding node itself, and adds the level
     * of each one whose view name equals that of the given node.
     */
    private void levelsOf(
        DataViewDependenciesHierarchy node,
        DataViewDependenciesHierarchy of,
        Set<Integer> levels) {

        for (int i = 0; i < node.children.size(); i++) {
            DataViewDependenciesHierarchy child = node.children.get(i);

            if (child.view.getName().equals(of.view.getName())) {
                levels.add(child.level);
            }

            levelsOf(child, of, levels);
        }
    }

    /**
     * Loads the candidate view by id and scans its criteria until a match is found. A criterion
     * matches when its comparison operand is of type REFERENCE and the operand's value, bound to
     * an EntityAttributeReference, has the parent's id.
     */
    private <T> boolean isChildOf(
        DataViewReference parent,
        DataViewReference viewRef) throws Exception {
        boolean result = false;
        DataView view = operations.retrieveId(Arrays.asList(viewRef.getId()), DataView.class).get();

        Iterator<SourceCriteria> critIter = view.getCriteria().iterator();
        while (critIter.hasNext() && !result) {
            SourceCriteria crit = critIter.next();

            Operand compOp = crit.getComparisonElement();
            if (compOp.getType() == DynaSourceType.REFERENCE) {
                // a stored operand holds its reference as a map
                result = parent.getId().equals(ClassLoadUtil.bindObject(compOp.getValue(), EntityAttributeReference.class).getId());
            }
        }

        return result;
    }

    /**
     * Searches depth-first for a node that has a child with the given id and returns that node's
     * view. The first match in child order wins. A view that sits directly under the starting node
     * is never matched, so the search returns null for it as well as for an id not in the tree.
     */
    private DataViewReference findMasterView(DataViewDependenciesHierarchy node, String dataViewId) {

        for (int i = 0; i < node.children.size(); i++) {
            DataViewDependenciesHierarchy child = node.children.get(i);

            for (int j = 0; j < child.children.size(); j++) {
                DataViewDependenciesHierarchy n = child.children.get(j);
                if (n.view.getId().equals(dataViewId)) {
                    return child.view;
                }
            }

            DataViewReference found = findMasterView(child, dataViewId);
            if (null != found) {
                return found;
            }
        }

        return null;
    }

    /**
     * Returns the view just above the given one, or null when none is found or the one found is
     * primary.
     */
    public DataViewReference getMasterView(String dataViewId) {
        DataViewReference result = findMasterView(this, dataViewId);
        if (null != result && !result.isPrimary()) {
            return result;
        }

        return null;
    }
}
