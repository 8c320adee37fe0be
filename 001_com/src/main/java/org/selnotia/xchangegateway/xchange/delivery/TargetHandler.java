/*
 * Holds an insertion-ordered, duplicate-free set of Target entries, each built by Target.set from
 * a channel, a topic and a StateType. Overloads that take the state as a String convert it with
 * Enum.valueOf, which throws IllegalArgumentException for a name that is not a StateType constant.
 * The add, remove, clear and size members carry JsonIgnore, so Jackson leaves them out of its
 * mapping.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.LinkedHashSet;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class TargetHandler  {

    private LinkedHashSet<Target> targetSet = new LinkedHashSet<Target>();

    public TargetHandler() {

    }

    public TargetHandler(LinkedHashSet<Target> targetSet) {
        // The caller's set is stored itself, so changes made through either reference show in
        // both.
        this.targetSet = targetSet;
    }

    public TargetHandler(Target target) {
        this.targetSet.add(target);
    }

    //--  Distributed Topic and State Handler
    public TargetHandler(String channel,String topic, StateType state) {
        targetSet.add(Target.set(channel,topic, state));
    }

    /**
     * A method, not a constructor, despite its name: it adds one more Target to this instance's
     * existing set.
     */
    public void TargetHandler(String channel,String topic, StateType state) {
        targetSet.add(Target.set(channel,topic, state));
    }

    public TargetHandler(String channel,String topic, String state) {
        targetSet.add(Target.set(channel,topic, Enum.valueOf(StateType.class, state)));
    }

    public LinkedHashSet<Target> getTargetSet() { return this.targetSet; }

    public void setTargetSet(LinkedHashSet<Target> targetSet)  {
        this.targetSet = targetSet;
    }

    @JsonIgnore
    @Transient
    public void add(String channel,String topic, StateType stateType) {
        targetSet.add(Target.set(channel,topic, stateType));
    }

    @JsonIgnore
    @Transient
    public void add(String channel,String topic, String state) {
        targetSet.add(Target.set(channel,topic, Enum.valueOf(StateType.class, state)));
    }

    @JsonIgnore
    @Transient
    public void remove(String channel,String topic, StateType stateType) {
        // Removal builds a new Target from the arguments and finds the entry through the set's
        // equals and hashCode lookup.
        targetSet.remove(Target.set(channel,topic, stateType));
    }

    @JsonIgnore
    @Transient
    public void remove(String channel,String topic, String state) {
        targetSet.remove(Target.set(channel,topic, Enum.valueOf(StateType.class, state)));
    }

    @JsonIgnore
    @Transient
    public void remove(Target candiate) {
        targetSet.remove(candiate);
    }

    @JsonIgnore
    @Transient
    public void clear() {
        targetSet.clear();
    }


    @JsonIgnore
    @Transient
    public Integer size() { return targetSet.size(); }

}
