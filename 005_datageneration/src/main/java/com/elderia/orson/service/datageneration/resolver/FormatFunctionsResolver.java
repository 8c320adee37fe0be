/*
 * Runs string functions on currentValue and finds attribute references in a format mask. resolve()
 * switches on the inherited function: FORMAT gives FormatGenerator the parameter's text as mask
 * along with currentValue, and functions other than FORMAT and RANDOM return currentValue
 * unchanged. hasReferences and resolveReference both split that mask with FormatGenerator.getParts
 * and read only the first part's data.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.service.datageneration.cursor.CursorManager;
import com.elderia.orson.service.datageneration.dto.MaskPart;
import com.elderia.orson.service.datageneration.generator.FormatGenerator;

import org.selnotia.baseutils.util.FormatUtils;

/**
 * This class is the resolver to generate data based on a certain format
 */
public class FormatFunctionsResolver extends FunctionResolver<String> {
    /**
     * Matches a reference such as order_1.2.total: word characters ending in digits, a dot,
     * digits, a dot and a field name.
     */
    private static final String REF_REGEX = "\\w+\\d+[.]\\d+[.]\\w+";

    @Override
    public String resolve() throws Exception {
        String value = null;

        switch(function) {

            case FORMAT:
                // FORMAT needs a non-null parameter, because its toString() text is the mask.
                String format = getParameter().toString();
                value = FormatGenerator.generate(format, currentValue);
                break;
            case RANDOM:
                break;
            // ASSIGN, the default set by FunctionResolver, lands here and gets currentValue back
            // as is.
            default:
                return currentValue;
        }

        return value;
    }

    @Override
    public boolean hasReferences() {
        String format = getParameter().toString();

        MaskPart part = FormatGenerator.getParts(format, currentValue).get(0);
        String data = part.getData();

        // Data that fails FormatUtils.isValid counts as no reference.
        if(FormatUtils.isValid(data)) {
            return data.matches(REF_REGEX);
        }

        return false;
    }

    @Override
    public EntityAttributeReference resolveReference(CursorManager cursorManager) {
        String format = getParameter().toString();
        MaskPart part = FormatGenerator.getParts(format, currentValue).get(0);
        String data = part.getData();

        // For order_1.2.total, fieldName becomes total and data becomes order_1.2.
        int lastDotIndex = data.lastIndexOf(".");
        String fieldName = data.substring(lastDotIndex+1);
        data = data.substring(0, lastDotIndex);

        // The last underscore splits version 1.2 from entity name order; a regex match without
        // one, such as order1.2.total, yields null.
        int lastUnderscoreIndex = data.lastIndexOf("_");
        if(lastUnderscoreIndex < 0) {
            return null;
        }
        String version = data.substring(lastUnderscoreIndex+1);
        String entityName = data.substring(0, lastUnderscoreIndex);

        DataView view = cursorManager.getDataGenerationInfo().getDataViews().stream()
            .filter(dv -> entityName.equals(dv.getName()) && version.equals(dv.getVersion())).findFirst().orElse(null);

        StepTarget st = cursorManager.getDataGenerationInfo().getStepTargets().stream()
            .filter(s -> entityName.equals(s.getName()) && version.equals(s.getVersion())).findFirst().orElse(null);

        // A data view wins over a step target with the same name and version.
        if(view != null) {
            return new EntityAttributeReference(view, view.getAttributes().get(fieldName));
        } else if(st != null) {
            return new EntityAttributeReference(st, st.getSchema().getAttributes().get(fieldName));
        }

        return null;
    }
}
