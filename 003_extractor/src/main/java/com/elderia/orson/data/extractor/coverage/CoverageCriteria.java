package com.elderia.orson.data.extractor.coverage;

import java.util.LinkedHashSet;

/**
 * Represents a set of coverage criteria
 */
public class CoverageCriteria extends LinkedHashSet<CoverageCriteriaItem> {
}
