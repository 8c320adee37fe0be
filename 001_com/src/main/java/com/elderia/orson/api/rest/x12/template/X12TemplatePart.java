/*
 * Reads a template file into lines after stripping trailing line breaks.
 */
package com.elderia.orson.api.rest.x12.template;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class X12TemplatePart {

	private final String[] lines;

	public X12TemplatePart(String path) throws IOException {
		String content = readFile(path);
		// Splitting on a single CR or LF turns each CRLF into a line plus an empty one, which
		// renders empty and is dropped.
		lines = content.split("[\r\n]");
	}

	private String readFile(String path) throws IOException {
		String template = new String(Files.readAllBytes(Paths.get(path)));

		// remove trailing line breaks, if any
		if (template.endsWith("\r\n")) {
			template = template.replaceFirst("[\r\n]+$", "");
		} else if (template.endsWith("\n")) {
			template = template.replaceFirst("[\n]+$", "");
		}

		return template;
	}

	public String[] getLines() {
		return lines;
	}
}
