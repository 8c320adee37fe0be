/*
 * Checks that an operand referring to a step target's attribute still resolves after it is written
 * to JSON and bound back as a RuleCondition. It resolves to that attribute's value in the row map
 * passed in, for the step whose id is given.
 */
package com.elderia.orson.service.datageneration.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.dto.Operand;

import org.junit.jupiter.api.Test;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * A rule condition as the engine reads it back from storage still resolves its attribute
 * reference against the row being built.
 */
class StepTargetOperandResolverTest {

    @Test
    void storedReferenceToTheCurrentStepReadsTheRowInProgress() throws Exception {
        // The id is set by hand so that it equals the "step-1" later passed to resolve as the
        // current step.
        StepTarget step = new StepTarget("enroll");
        step.setId("step-1");
        Operand<EntityAttributeReference<StepTarget, String>> reference = new Operand<>(new EntityAttributeReference<>(step,
                new Attribute<>("plan", new StringFormat())));
        // Writing the condition to JSON and binding it to the raw RuleCondition class reproduces a
        // condition read from storage, with no generic type information.
        RuleCondition<?, ?> stored = ClassLoadUtil.bindString(ClassLoadUtil.toJsonString(
                new RuleCondition<>(reference, ComparisonOperator.EQUAL, new Operand<>("P1"))), RuleCondition.class);

        // The raw cast is needed because the bound condition is wildcard-typed. The row holds
        // plan=P1, so the reference resolves to P1.
        assertEquals("P1", new StepTargetOperandResolver<String>().resolve((Operand) stored.getReferenceElement(), "step-1",
                new DynaMap("plan", "P1"), "dg-1"));
    }
}
