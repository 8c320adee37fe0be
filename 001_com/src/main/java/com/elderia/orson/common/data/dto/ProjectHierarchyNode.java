/*
 * Keeps a tree of project entities and, when one node's entity is replaced by its posted version,
 * rewrites the references other entities in the tree hold to it. setPosted swaps in the posted
 * entity, marks the node posted and builds a NodeEvent holding the old and new entity. sendEvent
 * delivers that event to the node's level, its ancestors and its descendants, then to subtrees
 * picked from the root according to the posted entity's type. Each receiving node runs
 * updateReferences on its own entity: either a type-specific setup method or a generic
 * bean-property walk swaps references whose id matches the old entity for ones built from the
 * posted entity. A receiving node whose entity changes this way moves from posted to modified
 * through its own setModified.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.SerializeUtil;

public class ProjectHierarchyNode<E extends Entity> implements Serializable {

	/**
	 * A node starts new and becomes posted through setPosted or markPosted; it becomes modified
	 * only through setModified, and only from posted.
	 */
	public enum NodeStatus {
		STATUS_NEW,
		STATUS_MODIFIED,
		STATUS_POSTED
	};
	
	private static final long serialVersionUID = -1924771636692512032L;

	/**
	 * Immutable pair of the entity before and after posting; receivers compare reference ids
	 * against originalEntity and build replacements from postedEntity, and the enclosing class
	 * reads both fields directly.
	 */
	public static class NodeEvent {		
		
		public NodeEvent(Entity originalEntity, Entity postedEntity) {
			this.originalEntity = originalEntity;
			this.postedEntity = postedEntity;
		}
		
		private final Entity originalEntity;
		private final Entity postedEntity;
		
	}
	
	/**
	 * The constructor does not add the node to the parent's list; only addChildEntity does, so a
	 * node built here directly is never reached by notifyLevel or notifyDescendants walking down
	 * from its parent.
	 */
	public ProjectHierarchyNode(E entity, ProjectHierarchyNode<E> parentNode) {
		this.entity = entity;
		this.parentNode = parentNode;
	}
		
	private final ProjectHierarchyNode<E> parentNode;
	/**
	 * Live child list; getChildNodes hands out this same list, so the notify methods always walk
	 * the tree as it currently stands.
	 */
	private final List<ProjectHierarchyNode<E>> nodes = new ArrayList<>();
	
	private E entity;

	private NodeStatus nodeStatus = NodeStatus.STATUS_NEW;
	
	/**
	 * Asks the entity's parent-child descriptor; the node's own parentNode is not consulted.
	 */
	public Class<? extends Entity> getParentClass() {
		return entity.getParentChild().getParentClass();
	}
	
	/**
	 * Links a new child into this node's list and returns it so callers can attach grandchildren;
	 * the child shares this node's entity type E.
	 */
	public ProjectHierarchyNode<E> addChildEntity(E entity) {
		ProjectHierarchyNode<E> node = new ProjectHierarchyNode<>(entity, this);
		nodes.add(node);
		return node;
	}
	
	@Override
	public String toString() {
		return entity.getClass().getSimpleName() + ", id: " + entity.getId();
	}

	List<ProjectHierarchyNode<E>> getChildNodes() {
		return nodes;
	}
	
	public E getEntity() {
		return entity;
	}
	
	public NodeStatus getNodeStatus() {
		return nodeStatus;
	}
	
	/**
	 * Acts on the argument, not on the node's entity, and changes nothing for entities that are
	 * not RuleSets.
	 */
	public void prepareToPost(Entity entity) {
		//propagate the rule set's parent to its conditions
		if(entity instanceof RuleSet) {
			RuleSet rs = (RuleSet) entity;
			for (RuleCondition rc : rs.getConditions()) {
				rc.setParent(rs.getParent());
			}
		}
	}
	
	public void setPosted(E postedEntity) throws Exception {
		// The event is built before the field is overwritten so it still carries the previous
		// entity for the id comparisons.
		NodeEvent event  = new NodeEvent(entity, postedEntity);
		entity = postedEntity;
		nodeStatus = NodeStatus.STATUS_POSTED;

        //references are updated...
		sendEvent(event);
	}
	
	/**
	 * Same state change as setPosted but with no event, so no other entity's references are
	 * rewritten.
	 */
	public void markPosted(E postedEntity) {
		entity = postedEntity;
		nodeStatus = NodeStatus.STATUS_POSTED;
	}
	
	/**
	 * A new node stays new and a modified node stays modified, so the rewrite methods calling this
	 * never change an unposted node's status.
	 */
	public void setModified() {
		if(nodeStatus == NodeStatus.STATUS_POSTED) {
			nodeStatus = NodeStatus.STATUS_MODIFIED;
		}
	}
		
	/**
	 * Walks the parent chain up to the root; this node itself is not included.
	 */
	private void notifyAncestors(NodeEvent event) throws Exception {
		ProjectHierarchyNode<E> parent = this.parentNode;
		while(parent != null) {
			parent.processEvent(event);
			parent = parent.parentNode;
		}
	}
	
	/**
	 * Depth-first, pre-order: each listed node processes the event before its own children, down
	 * to the leaves.
	 */
	private void notifyDescendants(NodeEvent event, List<ProjectHierarchyNode<E>> descendants) throws Exception {
		for (ProjectHierarchyNode<E> node : descendants) {
			node.processEvent(event);
			notifyDescendants(event, node.getChildNodes());
		}
	}
	
	/**
	 * Covers every child of the parent, this node included; a root node has no level and notifies
	 * nobody here.
	 */
	private void notifyLevel(NodeEvent event) throws Exception {
		
		if(parentNode != null) {
			for (ProjectHierarchyNode<E> node : parentNode.getChildNodes()) {
				node.processEvent(event);
			}
		}
	}
		
	/**
	 * A node can be reached more than once, for example a DataGeneration that is both a sibling
	 * and picked by a branch below; the generic walk and most setup methods only rewrite a
	 * reference whose id is still the original id and not already the posted id, so a repeat
	 * leaves an already rewritten reference alone.
	 */
	private void sendEvent(NodeEvent event) throws Exception {		
	
		notifyLevel(event);
		notifyAncestors(event);
		notifyDescendants(event, this.getChildNodes());
		
		// The type flags use instanceof on the posted entity, while the subtree filters below
		// compare exact classes, so subclasses of DataGeneration and the other filter types are
		// not selected.
		boolean isScenarioOrDataBlock = (event.postedEntity instanceof Scenario || event.postedEntity instanceof DataBlock);
		boolean isDataViewOrStepTarget = (event.postedEntity instanceof DataView || event.postedEntity instanceof StepTarget);
		boolean isRuleSet = event.postedEntity instanceof RuleSet;
		boolean isDataContent = event.postedEntity instanceof DataContent;
		
		//Scenarios, DataBlocks
		if(isScenarioOrDataBlock) {
			// The root search starts at the parent, so these branches need this node to have a
			// parent; from the root, every DataGeneration child is notified together with its
			// whole subtree.
			ProjectHierarchyNode<E> root = parentNode;
			while(root.parentNode != null) {
				root = root.parentNode;
			}
			
			notifyDescendants(event, 
					root.getChildNodes().stream()
					.filter(node -> node.entity.getClass() == DataGeneration.class)
					.collect(Collectors.toList())
					);
		}
		
		//DataContent
		if(isDataContent) {
			ProjectHierarchyNode<E> root = parentNode;
			while(root.parentNode != null) {
				root = root.parentNode;
			}
			
			List<ProjectHierarchyNode<E>> dataGenerations = root.getChildNodes().stream()
					.filter(node -> node.entity.getClass() == DataGeneration.class)
					.collect(Collectors.toList());
				
			// DataGenerationInfo nodes are looked for only as direct children of the root's
			// DataGeneration nodes.
			List<ProjectHierarchyNode<E>> dataGenerationInfos = dataGenerations.stream()
					.flatMap(dg -> dg.getChildNodes().stream())
					.filter(node -> node.entity.getClass() == DataGenerationInfo.class)
					.collect(Collectors.toList());

			// Root-level DeterminingAttribute subtrees are notified first, then the
			// DataGenerationInfo subtrees.
			notifyDescendants(event,
					root.getChildNodes().stream()
					.filter(node -> DeterminingAttribute.class == node.entity.getClass())
					.collect(Collectors.toList())
					);
			notifyDescendants(event, dataGenerationInfos);
		}
		
		//DataViews, StepTargets
		if(isDataViewOrStepTarget) {
			ProjectHierarchyNode<E> root = parentNode;
			while(root.parentNode != null) {
				root = root.parentNode;
			}
			
			List<ProjectHierarchyNode<E>> dataGenerations = root.getChildNodes().stream()
					.filter(node -> node.entity.getClass() == DataGeneration.class)
					.collect(Collectors.toList());
				
			List<ProjectHierarchyNode<E>> stepTargets = dataGenerations.stream()
					.flatMap(dg -> dg.getChildNodes().stream())
					.filter(node -> node.entity.getClass() == StepTarget.class)
					.collect(Collectors.toList());

			// Goes two levels below each DataGeneration: StepTarget children, then their
			// AttributeAssignmentRules children.
			List<ProjectHierarchyNode<E>> attrAssignmentRules = stepTargets.stream()
				.flatMap(st -> st.getChildNodes().stream())
				.filter(node -> node.entity.getClass() == AttributeAssignmentRules.class)
				.collect(Collectors.toList());
			
			notifyDescendants(event, attrAssignmentRules);
			// The DataGeneration subtrees contain the AttributeAssignmentRules nodes notified just
			// before, so those nodes see this event twice.
			notifyDescendants(event, dataGenerations);
		}
		
		// A posted RuleSet reaches only the AttributeAssignmentRules subtrees under StepTargets,
		// beyond the level, ancestor and descendant delivery above.
		if(isRuleSet) {
			ProjectHierarchyNode<E> root = parentNode;
			while(root.parentNode != null) {
				root = root.parentNode;
			}
			
			List<ProjectHierarchyNode<E>> dataGenerations = root.getChildNodes().stream()
					.filter(node -> node.entity.getClass() == DataGeneration.class)
					.collect(Collectors.toList());
				
			List<ProjectHierarchyNode<E>> stepTargets = dataGenerations.stream()
					.flatMap(dg -> dg.getChildNodes().stream())
					.filter(node -> node.entity.getClass() == StepTarget.class)
					.collect(Collectors.toList());

			List<ProjectHierarchyNode<E>> attrAssignmentRules = stepTargets.stream()
				.flatMap(st -> st.getChildNodes().stream())
				.filter(node -> node.entity.getClass() == AttributeAssignmentRules.class)
				.collect(Collectors.toList());
			
			notifyDescendants(event, attrAssignmentRules);
		}
	}
	
	/**
	 * Runs on the receiving node, so every setModified reached from here marks the receiver, not
	 * the node that was posted.
	 */
	private void processEvent(NodeEvent event) throws Exception {
		updateReferences(event.originalEntity, event.postedEntity, entity);
	}
	
	/**
	 * Keeps the concrete class of the reference being replaced: for a subclass it calls a public
	 * one-argument constructor with the posted entity, otherwise it builds a plain
	 * EntityReference.
	 */
	private EntityReference createReference(Class<?> refClass, Entity entity) throws Exception {
		EntityReference replacementRef;
		if(refClass != EntityReference.class) {
			Constructor constructor = null;
			// getConstructors returns public constructors in no particular order, so the first
			// one-argument constructor met is the one used.
			final Constructor[] ctors = refClass.getConstructors();
			for (Constructor ctor : ctors) {
				if (ctor.getParameterCount() == 1) {
				  constructor = ctor;
				  break;
				}
			}
			replacementRef = (EntityReference) constructor.newInstance(entity);
		}
		else {
			replacementRef = new EntityReference(entity);
		}
		return replacementRef;
	}
	
	/**
	 * The first branch matching both target and posted types wins; any other pairing falls through
	 * to the generic property walk at the end.
	 */
	private void updateReferences(
			Entity originalEntity, Entity postedEntity, Entity targetEntity) 
			throws Exception {
		
		if(targetEntity instanceof Scenario && (postedEntity instanceof Action || postedEntity instanceof DataBlock)) {
			setupScenarioSteps(originalEntity, postedEntity, (Scenario) targetEntity);
		}
		else if(targetEntity instanceof DataGenerationInfo && postedEntity instanceof Scenario) {
			setupDataGenerationInfoFromScenario(originalEntity, postedEntity, (DataGenerationInfo) targetEntity);
		}
		else if(targetEntity instanceof DataGenerationInfo && postedEntity instanceof DataBlock) {
			setupDataGenerationInfoFromDataBlock(originalEntity, postedEntity, (DataGenerationInfo) targetEntity);
		}
		else if(targetEntity instanceof DataGenerationInfo && postedEntity instanceof DataContent) {
			setupDataGenerationInfoFromDataContent(originalEntity, postedEntity, (DataGenerationInfo) targetEntity);
		}
		else if(targetEntity instanceof StepTarget && postedEntity instanceof Scenario) {
			setupStepTargetFromScenario(originalEntity, postedEntity, (StepTarget) targetEntity);
		}
		else if(targetEntity instanceof StepTarget && postedEntity instanceof DataBlock) {
			setupStepTargetFromDataBlock(originalEntity, postedEntity, (StepTarget) targetEntity);
		}
		else if(targetEntity instanceof AssignmentRule && (postedEntity instanceof DataView || postedEntity instanceof StepTarget)) {
			setupAssignmentRulesOperands(originalEntity, postedEntity, (AssignmentRule) targetEntity);
		}
		else if(targetEntity instanceof RuleSet && postedEntity instanceof DataView) {
			setupRuleSetOperands(originalEntity, postedEntity, (RuleSet) targetEntity);
		}
		else if(targetEntity instanceof DeterminingAttribute && postedEntity instanceof DataBlock) {
			setupDataBlockReferenceForDetAttr(originalEntity, postedEntity, (DeterminingAttribute) targetEntity);
		}
		else if(targetEntity instanceof DeterminingAttribute && postedEntity instanceof DataContent) {
			setupDataContentForDetAttr(originalEntity, postedEntity, (DeterminingAttribute) targetEntity);
		}
		else if(targetEntity instanceof DataView && postedEntity instanceof DataView) {
			setupDataViewCriteria(originalEntity, postedEntity, (DataView) targetEntity);
		}
		else if(targetEntity instanceof DataGeneration && postedEntity instanceof DataView) {
			setupWorksetDataView(originalEntity, postedEntity, (DataGeneration) targetEntity);
		}
		else {
			
			// Introspection lists every readable bean property of the target, inherited ones
			// included, and each value is fetched through its getter.
			BeanInfo info = Introspector.getBeanInfo(targetEntity.getClass());
			BeanMap<PropertyDescriptor> propDescMap = SerializeUtil.getDescriptorsMap(info.getPropertyDescriptors());
			
			for (Map.Entry<String, PropertyDescriptor> entry : propDescMap.entrySet()) {
				Object propertyValue = entry.getValue().getReadMethod().invoke(targetEntity);
				// A single reference is swapped only when it points at the original id and not
				// already at the posted id, through the property's setter.
				if(propertyValue instanceof EntityReference) {			
					String referenceId = ((EntityReference) propertyValue).getId();
					if(!postedEntity.getId().equals(referenceId)) {
						if(referenceId.equals(originalEntity.getId())) {
							Class<?> propertyType = propertyValue.getClass();
							entry.getValue().getWriteMethod().invoke(targetEntity, createReference(propertyType, postedEntity));
							setModified();
						}
					}
				}	
				else if(propertyValue instanceof List) {
					List list = (List) propertyValue;
					if(!list.isEmpty()) {
						// The first element decides for the whole list, and its class is used for
						// every replacement; e.g. a list [ref to original, ref to X] has only
						// index 0 replaced, in place.
						boolean listContainsReferences = list.get(0) instanceof EntityReference;
						if(listContainsReferences) {
							for (int i = 0; i < list.size(); i++) {
								EntityReference ref = (EntityReference) list.get(i);
								if(!postedEntity.getId().equals(ref.getId())) {
									if(ref.getId().equals(originalEntity.getId())) {
										Class<?> propertyType = list.get(0).getClass();
										list.set(i, createReference(propertyType, postedEntity));
										setModified();
									}
								}
							}
						}
					}
				}
				else if(propertyValue instanceof Map) {
					
					Map map = (Map) propertyValue;
					if(!map.isEmpty()) {
						
						// Only the first entry's value is checked to decide whether the map holds
						// references; replaceAll then swaps matching values in place and keeps
						// every key.
						Map.Entry etr = (Map.Entry) map.entrySet().iterator().next();
						
						Object value = etr.getValue();
						if(value instanceof EntityReference) {
							
							map.replaceAll((k, v) -> {
							
								EntityReference ref = (EntityReference) v;
								if(!postedEntity.getId().equals(ref.getId())) {
									if(ref.getId().equals(originalEntity.getId())) {
										Class<?> propertyType = v.getClass();
										// The node is marked modified before the reference is
										// built, so if creation fails the old value is kept, the
										// error is logged and the mark stays.
										setModified();
										try {
											return createReference(propertyType, postedEntity);
										}
										catch (Exception e) {
											e.printStackTrace();
											InternalLogger.log(this.getClass(), e.getMessage());
											return v;
										}
									}
								}
								return v;
							}
							);
								
						}
					}
				}
			}
		}
	}
		
	/**
	 * Only the dataSetId string inside each existing reference is rewritten; the reference objects
	 * stay in the map and entries with no dataSetId are skipped.
	 */
	private void setupDataGenerationInfoFromDataContent(Entity originalEntity, Entity postedEntity,
			DataGenerationInfo targetEntity) {
			BeanMap<DataBlockReference> generatedDataBlocks = targetEntity.getGeneratedDataBlocks();
			for (String key : generatedDataBlocks.keySet()) {
				DataBlockReference ref = generatedDataBlocks.get(key);
				if(ref.getDataSetId() != null) {
					if(ref.getDataSetId().equals(originalEntity.getId()) && !ref.getDataSetId().equals(postedEntity.getId())) {
						ref.setDataSetId(postedEntity.getId());					
						setModified();
					}
				}
			}
	}

	/**
	 * Swaps generated data block references that point at the original block. E.g. {s1: ref A with
	 * dataset D1, s2: ref B} with A posted as A2 gives updated [new ref A2, ref B]; s1 is put back
	 * as A2 carrying D1, and s2 keeps the same object.
	 */
	private void setupDataGenerationInfoFromDataBlock(
			Entity originalEntity, Entity postedEntity, DataGenerationInfo targetEntity
			) {
		
		BeanMap<DataBlockReference> generatedDataBlocks = targetEntity.getGeneratedDataBlocks();
		
		if(!generatedDataBlocks.isEmpty()) {
		
			Collection<DataBlockReference> dataBlocks = generatedDataBlocks.values();
			List<DataBlockReference> updated = dataBlocks.stream()
			.map(
					ref -> {
						return (ref.getId().equals(originalEntity.getId()) && !ref.getId().equals(postedEntity.getId())) ? 
							new DataBlockReference((DataBlock) postedEntity) : ref;
					}
				)
			.collect(Collectors.toList());
			
			// The i-th key is paired with the i-th element of updated, which relies on keySet and
			// values iterating this map in the same order.
			int i = 0;
			for (String key : generatedDataBlocks.keySet()) {
				DataBlockReference newRef = updated.get(i);
				DataBlockReference oldRef = generatedDataBlocks.get(key);
				
				// For an unchanged entry newRef is the old object, so this copy does nothing; for
				// a new reference it carries the dataset id across.
				newRef.setDataSetId(oldRef.getDataSetId());
				if(!newRef.getId().equals(oldRef.getId())) {
					generatedDataBlocks.put(key, newRef);
					setModified();
				}
				i++;
			}
		}
	}
	
	/**
	 * Applies only when the target has steps, their count equals the posted scenario's, and the
	 * original scenario's first step id matches the target's first step.
	 */
	private void setupDataGenerationInfoFromScenario(
			Entity originalEntity, Entity postedEntity, DataGenerationInfo targetEntity
			) {
		
		Scenario original = (Scenario) originalEntity;
		Scenario posted = (Scenario) postedEntity;
		List<ScenarioStep> sequence = targetEntity.getSequence();
		
		int postedStepCount = posted.getSequence().size();
		int generationStepCount = sequence == null ? 0 : sequence.size();
		
		if(generationStepCount < 1 || postedStepCount != generationStepCount) {
			return;
		}
		else {
			// Reading index 0 requires the original scenario's sequence to be non-empty as well.
			ScenarioStep firstStep = original.getSequence().get(0);
			ScenarioStep generationFirstStep = sequence.get(0);
			//check if same data generation by comparing the first step IDs
			if(firstStep.getId().equals(generationFirstStep.getId())) {
				
				// The target takes the posted scenario's own step list object, not a rebuilt list.
				targetEntity.setSequence(posted.getSequence());
				
				List<ScenarioStep> postedSteps = posted.getSequence();
				BeanMap<DataBlockReference> generatedDataBlocks = targetEntity.getGeneratedDataBlocks();

				//re-key the generated data blocks by the posted steps' IDs, in order
				if(postedStepCount == generatedDataBlocks.size()) {
					BeanMap<DataBlockReference> newGeneratedBlocks = new BeanMap<>();
					
					// Pairs by position: generated {k1: r1, k2: r2} with posted steps [p1, p2]
					// becomes {p1: r1, p2: r2}; when the counts differ the old keys are left as
					// they are.
					List<DataBlockReference> refrences = generatedDataBlocks.values().stream()
					.collect(Collectors.toList());
					
					for (int i = 0; i < postedStepCount; i++) {
						ScenarioStep step = postedSteps.get(i);
						DataBlockReference ref = refrences.get(i);
						newGeneratedBlocks.put(step.getId(), ref);
					}
					targetEntity.setGeneratedDataBlocks(newGeneratedBlocks);
				}
				
				//reset the generation state
				targetEntity.setProgress(0L);
				targetEntity.setGenerated(0L);
				targetEntity.setTotal(0L);
				targetEntity.setLockedDataList(new ArrayList<>());
				targetEntity.setLockedRecordsMap(new BeanMap<>());
				
				// Reached whenever the first steps match, so the node is marked even if the step
				// list was already the same.
				setModified();
			}
		}
	}
	
	/**
	 * Rewrites both the data view set and the primary data view reference of a DataGeneration when
	 * they point at the replaced view.
	 */
	private void setupWorksetDataView(
		Entity originalEntity, Entity postedEntity, DataGeneration targetEntity
		) {
		
		//Update DataViews
		LinkedHashSet<DataViewReference> dataViews = targetEntity.getDataViews();
		// A new LinkedHashSet is built so the substitute takes the old reference's position; it is
		// stored even when nothing matched.
		LinkedHashSet<DataViewReference> newDataViewSet = new LinkedHashSet<>();
		for (DataViewReference dataView : dataViews) {
			String id = dataView.getId();
			if(id.equals(originalEntity.getId()) && !id.equals(postedEntity.getId())) {
				newDataViewSet.add(new DataViewReference<>((DataView) postedEntity));
				setModified();
			}
			else {
				newDataViewSet.add(dataView);	
			}
		}
		targetEntity.setDataViews(newDataViewSet);
		
		//Update DataView (primary)
		String primaryId = targetEntity.getPrimary().getId();
		// getPrimary must not return null here, since its id is read without a check.
		if(primaryId.equals(originalEntity.getId()) && !primaryId.equals(postedEntity.getId())) {
			targetEntity.setPrimary(new PrimarySourceReference((DataView) postedEntity));
			setModified();
		}
	}

	
	/**
	 * Each criterion side is rewritten when it matches the original by id, or by name, and does
	 * not already match the posted entity. E.g. original named Orders and posted named Orders2: a
	 * side named Orders is rewritten even when its id differs.
	 */
	private void setupDataViewCriteria(
		Entity originalEntity, Entity postedEntity, DataView targetEntity
	) throws Exception {
		
		for (Object c : targetEntity.getCriteria()) {
			SourceCriteria criteria = (SourceCriteria) c;
			Operand referenceElement = criteria.getReferenceElement();
			Operand comparisonElement = criteria.getComparisonElement();
			EntityAttributeReference comparisonElementValue = (EntityAttributeReference) comparisonElement.getValue();
			EntityAttributeReference referenceElementValue = (EntityAttributeReference) referenceElement.getValue();
			
			String referenceElementValueId = referenceElementValue.getId();
			String comparisonElementValueId = comparisonElementValue.getId();
			
			String referenceElementName = referenceElementValue.getName();
			String comparisonElementName = comparisonElementValue.getName();
			
			if((originalEntity.getId().equals(referenceElementValueId) && !postedEntity.getId().equals(referenceElementValueId)) || 
					(referenceElementName.equals(originalEntity.getName()) && !referenceElementName.equals(postedEntity.getName()))
					) {

				// The new reference points at the posted entity but keeps the same attribute, and
				// the operand is set back on the criterion.
				referenceElement.setValue(new EntityAttributeReference<>(postedEntity, referenceElementValue.getAttribute()));
				criteria.setReferenceElement(referenceElement);

				setModified();
			}
			if((originalEntity.getId().equals(comparisonElementValueId) && !postedEntity.getId().equals(comparisonElementValueId)) ||
					(comparisonElementName.equals(originalEntity.getName()) && !comparisonElementName.equals(postedEntity.getName()))
					) {

				comparisonElement.setValue(new EntityAttributeReference<>(postedEntity, comparisonElementValue.getAttribute()));
				criteria.setComparisonElement(comparisonElement);
				setModified();
			}
		}
	}

	/**
	 * Only the dataSetId string of the source reference changes; the reference object itself is
	 * kept.
	 */
	private void setupDataContentForDetAttr(
			Entity originalEntity, Entity postedEntity, DeterminingAttribute targetEntity
			) {
		
		DataBlockAttributeReference ref = targetEntity.getSource();
		if(ref != null) {
			String dataContentId = ref.getDataSetId();
			if(dataContentId != null) {
				if(dataContentId.equals(originalEntity.getId()) && !dataContentId.equals(postedEntity.getId())) {
					ref.setDataSetId(postedEntity.getId());
					setModified();
				}
			}
		}
	}
	
	/**
	 * Replaces the source with a reference to the posted block, keeping the same attribute and
	 * copying the dataSetId from the old reference.
	 */
	private void setupDataBlockReferenceForDetAttr(
			Entity originalEntity, Entity postedEntity, DeterminingAttribute targetEntity
			) {
		DataBlockAttributeReference ref = targetEntity.getSource();
		if(ref == null) {
			return;
		}
		if(!(ref.getId().equals(originalEntity.getId())) || (ref.getId().equals(postedEntity.getId()))) {
			return;
		}
		
		DataBlockAttributeReference reference = new DataBlockAttributeReference<>((DataBlock) postedEntity, ref.getAttribute());
		reference.setDataSetId(ref.getDataSetId());
		targetEntity.setSource(reference);
		setModified();
	}
	
	/**
	 * Each condition's reference element is cast to EntityAttributeReference, so every condition
	 * here must hold one.
	 */
	private void setupRuleSetOperands(
		Entity originalEntity, Entity postedEntity, RuleSet targetEntity
		) throws Exception {

		for (RuleCondition condition : targetEntity.getConditions()) {
			Operand refernceElement = condition.getReferenceElement();
			EntityAttributeReference reference = (EntityAttributeReference) refernceElement.getValue();
			if(reference.getId().equals(originalEntity.getId()) && !reference.getId().equals(postedEntity.getId())) {	
				refernceElement.setValue(new EntityAttributeReference<>(postedEntity, reference.getAttribute()));
				condition.setReferenceElement(refernceElement);
				
				setModified();
			}
		}
	}

	/**
	 * Operands whose value is not an EntityAttributeReference are left untouched.
	 */
	private void setupAssignmentRulesOperands(
		Entity originalEntity, Entity postedEntity, AssignmentRule targetEntity
		) throws Exception {
		
		for (Object op : targetEntity.getOperands()) {
			Operand operand = (Operand) op;
			Object value = operand.getValue();
			if(value instanceof EntityAttributeReference) {
				EntityAttributeReference ref = (EntityAttributeReference) value;
				if(ref.getId().equals(originalEntity.getId()) && !ref.getId().equals(postedEntity.getId())) {
					operand.setValue(new EntityAttributeReference<>(postedEntity, ref.getAttribute()));
					setModified();
				}
			}
		}
	}
	
	/**
	 * The step reference's id is compared with the scenario id; the matching step is found by name
	 * after removing the original's prefix once, e.g. prefix Old_ turns Old_Login into Login to
	 * match step name Login.
	 */
	private void setupStepTargetFromScenario(
		Entity originalEntity, Entity postedEntity, StepTarget targetEntity
		) {
        
		Scenario scenario = ((Scenario) postedEntity);
	
		if(targetEntity.getStep().getId().equals(originalEntity.getId()) && !targetEntity.getStep().getId().equals(postedEntity.getId()) ) {
			ScenarioStep step = null;
			for (ScenarioStep st : scenario.getSequence()) {
				if(StringUtils.replaceOnce(st.getName(), originalEntity.getPrefix(), "").equals(targetEntity.getStep().getStepName())) {
					step = st;
					break;
				}
			}
			if(step == null) {
				// This exception propagates out of setPosted after the posted node has already
				// taken its new entity and status, and nodes not yet reached keep the old
				// references.
				throw new RuntimeException("Cannot find step " + targetEntity.getStep().getStepName());
			}
            
			
			ScenarioStepReference newReference = new ScenarioStepReference(scenario, step);
			
		    targetEntity.setStep(newReference);		    
			
		    setModified();
		}
		else {
			return;
		}
	}
	
	/**
	 * Swaps the schema reference for one built from the posted DataBlock when it points at the
	 * original.
	 */
	private void setupStepTargetFromDataBlock(
		Entity originalEntity, Entity postedEntity, StepTarget targetEntity
		) {
		DataBlock dataBlock = (DataBlock) postedEntity;
		
		if(targetEntity.getSchema().getId().equals(originalEntity.getId()) && !targetEntity.getSchema().getId().equals(postedEntity.getId()) ) {
			targetEntity.setSchema(new DataBlockSchemaReference(dataBlock));
			setModified();
		}
		else {
			return;
		}
	}
	
	/**
	 * Each step's action and data block references are checked independently, and createReference
	 * keeps each one's concrete reference class.
	 */
	private void setupScenarioSteps(
		Entity originalEntity, Entity postedEntity, Scenario targetEntity
		) throws Exception {

		for (ScenarioStep step : targetEntity.getSequence()) {
			EntityReference actionRef = step.getAction();
			EntityReference dataBlockRef = step.getDataBlock();
			
			if(actionRef != null) {
				if(actionRef.getId().equals(originalEntity.getId()) && !actionRef.getId().equals(postedEntity.getId())) {
					step.setAction(createReference(step.getAction().getClass(), postedEntity));
					setModified();
				}
			}
			if(dataBlockRef != null) {
				if(dataBlockRef.getId().equals(originalEntity.getId()) && !dataBlockRef.getId().equals(postedEntity.getId())) {
					step.setDataBlock((DataBlockReference)createReference(step.getDataBlock().getClass(), postedEntity));
					setModified();
				}
			}
		}
	}

}
