/*
 * Renders an 834 file from a three-part template: the header once with the first row's attributes,
 * the body once per row, then the footer again with the first row. Each row's attribute map is
 * bound under file834, so bare template names resolve against it, and output lines are joined with
 * CRLF.
 */
package com.elderia.orson.api.rest.x12.processor;

import com.elderia.orson.api.rest.x12.file.File834;
import com.elderia.orson.api.rest.x12.template.X12FileTemplate;
import com.elderia.orson.api.rest.x12.template.X12TemplatePart;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.model.EntityList;

import java.util.Map;
import java.util.stream.Collectors;

public class File834Processor extends X12FileProcessor<File834> {

	public static final String GRP_QTY = "grp_qty";
	public static final String FILE_834 = "file834";
	public static final String ST_LINE_COUNT = "st_line_count";

	public File834Processor(File834 file) {
		super(file);
	}

	@Override
	public String process(EntityList<ContentRow> rows) {
		X12FileTemplate template = file.getTemplate();

		// header, body and footer parts
		X12TemplatePart header = template.getParts().get(0);
		X12TemplatePart body = template.getParts().get(1);
		X12TemplatePart footer = template.getParts().get(2);

		ContentRow first = rows.get(0);

		Map<String, Object> bean = first.getAttributes();
		defineBean(getDefaultBeanName(), bean);
		processPart(header);

		for (ContentRow row : rows) {
			bean = row.getAttributes();
			defineBean(getDefaultBeanName(), bean);
			// Dry-runs the body to count its non-empty lines, then stores that count as
			// st_line_count before rendering the body for real.
			int bodyLinesCount = getRenderedLineCount(body);
			bean.put(ST_LINE_COUNT, bodyLinesCount);
			defineBean(getDefaultBeanName(), bean);
			processPart(body);
		}

		first = rows.get(0);

		// set total number of transaction sets
		bean = first.getAttributes();
		defineBean(getDefaultBeanName(), bean);
		// The map is already bound, so adding the row count after binding still reaches the
		// footer's expressions.
		bean.put(GRP_QTY, rows.size());

		// footer
		processPart(footer);

		return result
				.stream()
				.collect(Collectors.joining("\r\n"));
	}

	@Override
	protected String getDefaultBeanName() {
		return FILE_834;
	}
}
