package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;
import com.elderia.orson.service.datageneration.enums.FormatType;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a '%'-separated format string into output. Each segment is "MARKER", "MARKER|x" or
 * "MARKER|pattern|data"; e.g. "%LP|5|0%" with current "42" gives "00042".
 */
public class FormatGenerator {

	private static final String PATTERN = "%";
	/**
	 * split takes a regex and '|' means alternation, so it is escaped. '%' needs no escaping.
	 */
	private static String SEPARATOR = "\\|";

	public static <T> String generate(String formatted, T currentValue) {
		try {
			// A ClassNotFoundException produces an empty string.
			return FormatGenerator.generate(getParts(formatted, currentValue));
		} catch (ClassNotFoundException e) {
			return "";
		}
	}

	public static String generate(List<MaskPart> parts) throws ClassNotFoundException {
		final StringBuffer buffer = new StringBuffer();
		for (MaskPart part : parts) {
			// get generator for part, could be one for data creation (eg, N|0)
			// or a more complex
			// pattern transformation (eg, D|dd-MM-yyyy)
			Generator generator = part.getType().getGeneratorInstance();
			// generate the value from the part
			String result = generator.format(part);
			// Results are appended in part order; a null result appends the text "null".
			buffer.append(result);
		}

		return buffer.toString();
	}

	public static <T> List<MaskPart> getParts(String formatted, T currentValue) {
		// Empty segments from a leading or doubled '%' are skipped by the trim check.
		String[] parts = formatted.split(PATTERN);
		List<MaskPart> maskParts = new ArrayList<MaskPart>();

		try {
			for (String part : parts) {
				if (!part.trim().isEmpty()) {

					String[] elements = part.split(FormatGenerator.SEPARATOR);
					MaskPart maskPart = new MaskPart();

					switch (elements.length) {
					case 0:
						// special case: part made of separators only
						maskPart.setData("");
						break;
					case 1:
						// case: a generator for a part only - GENERATOR
						maskPart.setType(FormatType.getFormatType(elements[0]));
						break;
					case 2:
						// can be a defined format - GENERATOR|0
						// or a pattern (used for dates) -
						// GENERATOR|dd-MM-yyyy
						FormatType type = FormatType.getFormatType(elements[0]);
						maskPart.setType(type);
						// The type's generator settles the ambiguity: "D|dd-MM-yyyy" sets a
						// pattern, while "N|5" sets data.
						if (type.isPattern(elements[1])) {
							maskPart.setPattern(elements[1]);
						} else {
							maskPart.setData(elements[1]);
						}
						break;
					case 3:
						// special case, has a pattern for display (e.g.,
						// GENERATOR|pattern|data)
						maskPart.setType(FormatType.getFormatType(elements[0]));
						maskPart.setPattern(elements[1]);
						maskPart.setData(elements[2]);

						break;
					default:
						break;

					}
					// Every part receives the same current value.
					maskPart.putCurrentValue(currentValue);
					maskParts.add(maskPart);
				}
			}

		} catch (Exception ex) {
			// A failure stops parsing and is reported to the caller.
			throw new IllegalArgumentException("Invalid format: " + formatted, ex);
		}

		return maskParts;
	}

}
