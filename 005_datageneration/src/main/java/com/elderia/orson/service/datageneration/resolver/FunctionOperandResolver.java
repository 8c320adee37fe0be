/*
 * Resolves an operand whose value is a SystemFunction by fetching the resolver registered under
 * the constant's name in FunctionResolverFactory. It gives that resolver a dataType param derived
 * from the function and returns its result; stepId, content and dataGenerationId are not read.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.SystemFunction;
import com.elderia.orson.common.data.resolvers.OperandResolver;
import com.elderia.orson.common.data.resolvers.Resolver;

import org.selnotia.baseutils.dto.DynaMap;

public class FunctionOperandResolver<V> extends OperandResolver<SystemFunction, V> {

    public FunctionOperandResolver() {
    }

    public FunctionOperandResolver(Operand<SystemFunction> operand) {
        super(operand);
    }

    @Override
    public <O extends Operand<SystemFunction>> V resolve(O operand, String stepId, DynaMap content, String dataGenerationId) throws Exception {
        Resolver<V> resolver = FunctionResolverFactory.getInstance().getResolver(operand.getValue().name());
        // dataType is the key DefaultResolver and NullResolver require before resolving.
        resolver.setParams(DynaMap.init("dataType", DataType.getDataType(operand.getValue())));

        return resolver.resolve();
    }
}
