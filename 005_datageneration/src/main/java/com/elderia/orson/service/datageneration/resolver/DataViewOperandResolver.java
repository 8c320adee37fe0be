/*
 * Resolves an operand that references a data view attribute. The stored reference is bound back
 * into an EntityAttributeReference, and the current ContentRow of that view's entity space in the
 * given data generation is fetched through the Director singleton. The raw value under the
 * attribute's full path is then parsed by the attribute's Format.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.resolvers.OperandResolver;
import com.elderia.orson.common.transport.channels.Director;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class DataViewOperandResolver<V> extends OperandResolver<EntityAttributeReference<DataView, V>, V> {

    @Override
    public <O extends Operand<EntityAttributeReference<DataView, V>>> V resolve(O operand, String stepId, DynaMap content, String dataGenerationId) throws Exception {
        // a stored operand holds its reference as a map
        EntityAttributeReference<DataView, V> ref = ClassLoadUtil.bindObject(operand.getValue(), EntityAttributeReference.class);

        ContentRow row = Director.getInstance().getEntitySpace(dataGenerationId, ref.getId(), ContentRow.class).get();
        Attribute<V> attribute = ref.getAttribute();
        Format<V> format = attribute.getFormat();
        // The raw Format cast lets parse take the untyped row value; its result is cast to V
        // unchecked.
        return (V) ((Format) format).parse(row.getAttributes().get(attribute.getFullPath()));
    }
}
