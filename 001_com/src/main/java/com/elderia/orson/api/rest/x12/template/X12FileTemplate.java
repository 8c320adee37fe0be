/*
 * Loads template parts from the given file paths in argument order; each file is read at
 * construction and any read failure propagates as IOException.
 */
package com.elderia.orson.api.rest.x12.template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class X12FileTemplate {

	private final List<X12TemplatePart> parts = new ArrayList<>();

	public X12FileTemplate(String... paths) throws IOException {
		for (String path : paths) {
			parts.add(new X12TemplatePart(path));
		}
	}

	public List<X12TemplatePart> getParts() {
		return parts;
	}
}
