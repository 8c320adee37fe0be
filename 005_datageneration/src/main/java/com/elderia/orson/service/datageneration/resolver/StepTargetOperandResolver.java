/*
 * Resolves an operand that references a step target attribute, reading the value under the
 * attribute's full path converted to its format's object class. A reference to the step being
 * processed reads from the content passed in. Any other target's value comes from the current
 * ContentRow of its entity space in the given data generation, and a missing space or row leaves
 * the result null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.resolvers.OperandResolver;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.channels.EntitySpace;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class StepTargetOperandResolver<V> extends OperandResolver<EntityAttributeReference<StepTarget, V>, V> {

    public StepTargetOperandResolver() {
    }

    public StepTargetOperandResolver(Operand<EntityAttributeReference<StepTarget, V>> operand) {
        super(operand);
    }

    @Override
    public <O extends Operand<EntityAttributeReference<StepTarget, V>>> V resolve(O operand, String stepId, DynaMap content, String dataGenerationId) throws Exception {
        V value = null;

        // a stored operand holds its reference as a map
        EntityAttributeReference<StepTarget, V> ref = ClassLoadUtil.bindObject(operand.getValue(), EntityAttributeReference.class);
        Attribute<V> attribute = ref.getAttribute();
        Format<V> format = attribute.getFormat();

        if(ref.getId().equals(stepId)) {
            // Unlike DataViewOperandResolver, the value is converted by getObject with the
            // format's class rather than by Format.parse.
            value = content.getObject(attribute.getFullPath(), format.getObjectClass());
        } else {
            // the entity space of the referenced target may be missing, so the row can be null
            EntitySpace<ContentRow> space = Director.getInstance().getEntitySpace(dataGenerationId, ref.getId(), ContentRow.class);
            ContentRow row = space != null ? space.get() : null;

            if(row != null) {
                value = row.getAttributes().getObject(attribute.getFullPath(), format.getObjectClass());
            }
        }

        return value;
    }
}
