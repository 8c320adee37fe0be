/*
 * Builds a tree rooted at a Project from a flat list of child entities, then offers flattened and
 * iterated views of it. buildTree first attaches entities assignable to ProjectChild directly
 * under the root, grouped in the class order of the static hierarchy definition. For each of these
 * it recursively attaches entities whose parent class and parent id match. toList flattens the
 * tree in pre-order starting at the root and feeds insertedEntities and isConsistent, and the
 * iterator yields the same order through a stack.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.data.entities.ChildEntity;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.ProjectChild;
import com.elderia.orson.common.data.entities.Scenario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 * Tree that represents the project hierarchy of all entity types 
 *
 */

public class ProjectHierarchyTree implements Serializable, Iterable<ProjectHierarchyNode<Entity>>{
	private static final long serialVersionUID = -6456796973771969477L;
	/**
	 * The key filters candidates by supertype; the list fixes the exact classes placed under the
	 * root and their order, which the LinkedHashMap keeps.
	 */
	private static final Map<Class<?>, List<Class<?>>> hierarchyDefinition;
	private final ProjectHierarchyNode<Entity> root;
	
	static {
		hierarchyDefinition = new LinkedHashMap<>();
		hierarchyDefinition.put(ProjectChild.class, Arrays.asList(
				DataBlock.class,FileSource.class, DeterminingAttribute.class, DeterminingDataSet.class,Action.class, Scenario.class, DataView.class,DataGeneration.class));
	}
	
	private ProjectHierarchyTree(Project project) {
		this.root = new ProjectHierarchyNode<>(project, null);
	}
	
	public static ProjectHierarchyTree buildTree(Project project, List<ChildEntity> projectChildren){
		ProjectHierarchyTree tree = new ProjectHierarchyTree(project);
		tree.traverseEntitiesHierarchy(projectChildren);
		return tree;
	}
			
	private void traverseEntitiesHierarchy(List<ChildEntity> projectChildren){
		for(final Map.Entry<Class<?>, List<Class<?>>> entry : hierarchyDefinition.entrySet()){
			final List<ChildEntity> topLevelEntities = projectChildren.stream().filter(e -> entry.getKey().isAssignableFrom(e.getClass())).collect(Collectors.toList());
			for(final Class<?> childClass : entry.getValue()){
				// This is an exact class comparison, so an entity whose class is not listed,
				// including a subclass of a listed class, is not placed under the root here.
				final List<ChildEntity> childrenByClass = topLevelEntities.stream().filter(e -> e.getClass() == childClass).collect(Collectors.toList());
				for(ChildEntity entity : childrenByClass){
					ProjectHierarchyNode<Entity> child = root.addChildEntity(entity);
					lookupDependentChildren(child, entity, projectChildren);
				}
			}
		}
	}
	
	private void lookupDependentChildren(ProjectHierarchyNode<Entity> node, Entity parentEntity , List<ChildEntity> projectChildren){
		// ContentRow nodes are leaves, so their dependents are not searched.
		if(parentEntity.getClass() == ContentRow.class){
			return;
		}
		// Each call scans the whole list and matches on the parent's exact class and id, so
		// building costs about the number of nodes times the list size.
		final List<ChildEntity> children = projectChildren.stream()
				.filter(e -> e.getParentChild().getParentClass().equals(parentEntity.getClass()) && parentEntity.getId().equals(e.getParentId()))
				.collect(Collectors.toList());
		for(final ChildEntity entity : children){
			ProjectHierarchyNode<Entity> child = node.addChildEntity(entity);
			lookupDependentChildren(child, entity, projectChildren);
		}
	}
	
	
	private void toList(List<ProjectHierarchyNode<Entity>> result, List<ProjectHierarchyNode<Entity>> children){
		// On the first call the children argument is ignored and the walk starts from the root, so
		// callers must pass an empty list and get the root first.
		if(result.isEmpty()){
			result.add(root);
			toList(result,root.getChildNodes());
		}else{
			for(final ProjectHierarchyNode<Entity> node : children){
				result.add(node);
				toList(result,node.getChildNodes());
			}
		}
	}
	
	public List<Entity> insertedEntities(){
		final List<ProjectHierarchyNode<Entity>> list = new ArrayList<>();
		toList(list,root.getChildNodes());
		// The root's Project is included in the result when its node is posted.
		return list.stream().filter(node -> node.getNodeStatus() == ProjectHierarchyNode.NodeStatus.STATUS_POSTED).map(ProjectHierarchyNode::getEntity).collect(Collectors.toList());
	}
	
	public boolean isConsistent(){
		final List<ProjectHierarchyNode<Entity>> list = new ArrayList<>();
		toList(list,root.getChildNodes());
		// The root counts too, so a tree with no children is consistent only if the root node is
		// posted.
		return list.stream().allMatch(node -> node.getNodeStatus() == ProjectHierarchyNode.NodeStatus.STATUS_POSTED);
	}

	public Project getProject(){
		return (Project)root.getEntity();
	}
	
	@Override
	public Iterator<ProjectHierarchyNode<Entity>> iterator() {
		return new ProjectHierarchyTreeIterator(this);
	}
	
	public static class ProjectHierarchyTreeIterator implements Iterator<ProjectHierarchyNode<Entity>> {
		private Stack<ProjectHierarchyNode<Entity>> stack = new Stack<>();
		private List<ProjectHierarchyNode<Entity>> visited = new ArrayList<>();

		ProjectHierarchyTreeIterator(ProjectHierarchyTree tree) {
			setCurrentNode(tree.root);
		}

		private void setCurrentNode(ProjectHierarchyNode<Entity> currentNode) {
			stack.push(currentNode);
		}

		public boolean hasNext(){
			return !stack.isEmpty();
		}

		public ProjectHierarchyNode<Entity> next() {
			final ProjectHierarchyNode<Entity> node = stack.pop();
			if(!visited.contains(node)){
				visited.add(node);
				// Children are pushed last-to-first so the first child pops next, which gives the
				// same pre-order as toList.
				for (int i = node.getChildNodes().size() - 1; i >= 0 ; i--){
					stack.push(node.getChildNodes().get(i));
				}
				return node;
			}
			// A node already in the visited list, compared with equals, throws instead of being
			// returned. Calling next on an empty stack throws EmptyStackException from Stack.pop.
			throw new RuntimeException("No more elements");
		}
	}
}
