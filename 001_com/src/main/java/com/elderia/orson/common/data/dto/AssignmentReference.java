/*
 * Wraps an AssignmentRule in an EntityReference and adds a primary flag, which stays false unless
 * the three-argument constructor or setPrimary sets it.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.AssignmentRule;

public class AssignmentReference extends EntityReference<AssignmentRule> {

    private Boolean primary = Boolean.FALSE;

    public AssignmentReference(){
        super();
    }

    public AssignmentReference(final AssignmentRule object) {
        super(object);
    }

    public AssignmentReference(final AssignmentRule object, final Boolean primary) {
        super(object);
        this.primary = primary;
    }

    /**
     * Returns the boxed flag. If null was passed to the three-argument constructor or to
     * setPrimary, this returns null.
     */
    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(final Boolean primary) {
        this.primary = primary;
    }

}
