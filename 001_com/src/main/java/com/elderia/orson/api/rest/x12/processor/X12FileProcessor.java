/*
 * Renders text templates line by line with the Expression Language processor. In ordinary lines
 * each <expr> is replaced by its evaluated value; lines wrapped in braces are hints that open a
 * {rendered: ...} condition or close one with {end_rendered}, and lines are kept only while every
 * open condition holds. Rendered lines collect in result, while subclasses bind data beans and
 * name the bean that bare identifiers resolve against.
 */
package com.elderia.orson.api.rest.x12.processor;

import com.elderia.orson.api.rest.x12.file.X12File;
import com.elderia.orson.api.rest.x12.template.X12FileTemplate;
import com.elderia.orson.api.rest.x12.template.X12TemplatePart;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.model.EntityList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.el.ELProcessor;

public class X12FileProcessor<F extends X12File> {

	private static final List<String> RESERVED_WORDS = Arrays.asList(
			"and", "or", "not",
			"eq", "ne", "lt", "gt", "le", "ge",
			"true", "false",
			"null",
			"instanceof",
			"empty",
			"div", "mod");
	private static final List<String> OPERATORS =
			Arrays.asList("==", "!=", ">=", "<=", "&&", "||", "<", ">", "+", "-", "/", "*", "?");

	private static final String EXP_START = "<";
	private static final String EXP_END = ">";
	private static final String HINT_START = "{";
	private static final String HINT_END = "}";
	private static final String COLON = ":";
	private static final String SEMICOLON = ";";
	private static final String EMPTY = "";
	private static final String RENDERED_HINT = "rendered";
	private static final String END_RENDERED_HINT = "{end_rendered}";

	/**
	 * Open rendered conditions, innermost on top; renderedFlag caches their logical AND and is
	 * true when none are open.
	 */
	private final Stack<Boolean> renderedStack = new Stack<>();

	protected ELProcessor elProcessor = new ELProcessor();
	protected F file;
	/**
	 * Collects output from every processPart call and is never cleared here.
	 */
	List<String> result = new ArrayList<>();

	private boolean renderedFlag = true;

	public X12FileProcessor(F file) {
		this.file = file;
	}

	protected void defineBean(String name, Object bean) {
		elProcessor.defineBean(name, bean);
	}

	protected String getDefaultBeanName() {
		return EMPTY;
	}

	public String process(EntityList<ContentRow> rows) {
		X12FileTemplate template = file.getTemplate();

		for (X12TemplatePart part : template.getParts()) {
			processPart(part);
		}

		return String.join("\r\n", result);
	}

	protected void processPart(X12TemplatePart part) {
		// Each part starts with no open conditions, so an unclosed rendered block cannot hide
		// lines of the next part.
		renderedFlag = true;
		renderedStack.clear();

		for (String line : part.getLines()) {
			String processed = processLine(line);
			if (!EMPTY.equals(processed)) {
				result.add(processed);
			}
		}
	}

	/**
	 * Evaluates lines the same way but discards them; hints still push and pop the condition
	 * stack.
	 */
	protected int getRenderedLineCount(X12TemplatePart part) {
		int count = 0;

		for (String line : part.getLines()) {
			String processed = processLine(line);
			if (!EMPTY.equals(processed)) {
				count++;
			}
		}

		return count;
	}

	private String processLine(String line) {
		if (line.startsWith(HINT_START) && line.endsWith(HINT_END)) {
			// Takes the text between the first { and the first }, e.g. {end_rendered} gives
			// end_rendered.
			String hint = line.substring(line.indexOf(HINT_START) + 1, line.indexOf(HINT_END));
			processHint(hint);
		} else if (renderedFlag) {
			int from = 0;
			while (line.indexOf(EXP_START, from) >= 0
					&& line.indexOf(EXP_END, line.indexOf(EXP_START, from)) >= 0) {
				int start = line.indexOf(EXP_START, from);
				int end = line.indexOf(EXP_END, start);

				String expr = line.substring(start + 1, end);

				String value;
				// A name without a dot becomes a lookup in the default bean, e.g. qty becomes
				// file834['qty']; dotted names, and all names when no bean name is set, pass
				// through unchanged.
				String fullExpr = (!expr.contains(".") && !EMPTY.equals(getDefaultBeanName()))
						? createBeanExpression(expr)
						: expr;

				Object result = elProcessor.eval(fullExpr);
				value = result == null ? EMPTY : result.toString();

				// Resuming the scan after the inserted value keeps substituted text from being
				// scanned again; a null result inserts nothing.
				line = line.substring(0, start) + value + line.substring(end + 1);
				from = start + value.length();
			}

			return line;
		}

		return EMPTY;
	}

	private void processHint(String hint) {
		if (END_RENDERED_HINT.equals("{"+hint+"}")) {
			// Popping restores the enclosing conditions, so nested blocks render only when every
			// outer one allows.
			renderedStack.pop();
			renderedFlag = renderedStack.stream().reduce(true, (x, y) -> x && y);
		} else {
			String[] parts = hint.split(SEMICOLON);
			for (String part : parts) {
				if (part.startsWith(RENDERED_HINT)) {
					// Skips the colon and the character after it and drops the last character,
					// e.g. rendered:(qty gt 0) gives qty gt 0.
					String value = part.substring(part.indexOf(COLON) + 2, part.length() - 1);
					String[] tokens = value.split(" ");

					String elExpression = Arrays
							.stream(tokens)
							.map(s -> {
								String trim = s.trim();

								if (EMPTY.equals(trim)) {
									return EMPTY;
								}

								// don't change special words, operators, string literals or numbers
								if (RESERVED_WORDS.contains(trim.toLowerCase()) ||
										OPERATORS.contains(trim) ||
										isStringLiteral(trim) ||
										isNumber(trim)) {
									return s;
								}

								// Any other token becomes a bean lookup, so under file834 the text
								// qty gt 0 evaluates as file834['qty'] gt 0.
								return createBeanExpression(trim);
							})
							.collect(Collectors.joining(" "));

					Object result = elProcessor.eval(elExpression);
					// A null or non-"true" result hides lines; the new flag is the AND of every
					// open condition.
					renderedStack.push(result != null && Boolean.parseBoolean(result.toString()));
					renderedFlag = renderedStack.stream().reduce(true, (x, y) -> x && y);
				}
			}
		}
	}

	private String createBeanExpression(String value) {
		return getDefaultBeanName() + "['" + value + "']";
	}

	private boolean isStringLiteral(String token) {
		return token.startsWith("'") && token.endsWith("'");
	}

	private boolean isNumber(String token) {
		try {
			Double.parseDouble(token);
			return true;
		} catch (NumberFormatException ignored) {
		}

		return false;
	}
}
