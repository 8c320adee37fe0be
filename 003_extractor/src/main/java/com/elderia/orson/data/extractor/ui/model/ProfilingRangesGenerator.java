/*
 * Produces profiling ranges for a requested bin count; it can be given as a lambda.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.db.ProfilingRange;

import java.util.List;

@FunctionalInterface
public interface ProfilingRangesGenerator {
    List<ProfilingRange> generateRanges(int bins);
}
