package com.elderia.orson.api.rest.x12.naming;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.selnotia.baseutils.dto.BeanMap;

public class File834NameGenerator implements X12FileNameGenerator {

	private static final String KP_ID = "930798039";
	private static final String GEORGIA_ID = "941340523D";
	private static final String HAWAII_ID = "941340523K";
	private static final String CA_ID = "to_40513_CA_834_INDV";
	private static final String CA = "CA";
	private static final String MARKET_INDICATOR = "I";
	private static final String MESSAGE_TYPE = "834";
	private static final String EXTENSION = "OUT";
	private static final String CO_EXTENSION = "O";
	private static final String UNDERSCORE = "_";
	private static final String KPCONNECTOR = "KPCONNECTOR";

	private static final SimpleDateFormat WA_DATE_FORMAT = new SimpleDateFormat("MMddyyyyHHmmss");
	private static final SimpleDateFormat OR_DATE_FORMAT = new SimpleDateFormat("yyMMdd");
	private static final SimpleDateFormat OR_TIME_FORMAT = new SimpleDateFormat("HHmmssSSS");
	private static final SimpleDateFormat CO_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static final SimpleDateFormat CA_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

	private final BeanMap<String> properties;

	public File834NameGenerator(BeanMap<String> properties) {
		this.properties = properties;
	}

	/**
	 * SimpleDateFormat keeps mutable state, so each shared static formatter is locked while it
	 * formats, which lets concurrent calls share it.
	 */
	private static String format(SimpleDateFormat format, Date date) {
		synchronized (format) {
			return format.format(date);
		}
	}

	@Override
	public String generateFileName() {
		// One timestamp feeds every formatted part, so the date and time fields within a single
		// name agree.
		Date now = new Date();

		StringBuilder fileName = new StringBuilder();
		String name = properties.get("name");
		String fileType = properties.get("filetype");

		if ("wa".equalsIgnoreCase(fileType)) {
			String qhpId = properties.get("qhp_id");

			fileName
					.append(KP_ID)
					.append(".")
					.append(MARKET_INDICATOR)
					.append(".");

			// Appends qhp_id without its last two characters, e.g. 12345AB01 gives 12345AB, so the
			// value needs at least two characters.
			fileName.append(qhpId, 0, qhpId.length() - 2);

			fileName
					.append(".")
					.append(format(WA_DATE_FORMAT, now))
					.append(".")
					.append(MESSAGE_TYPE)
					.append(".")
					.append("D")
					.append(".")
					.append(EXTENSION);

		} else if ("or".equalsIgnoreCase(fileType)
				|| "ga".equals(fileType)
				|| "hi".equals(fileType)
				|| "fc".equals(fileType)) {
			// Only "or" ignores case here. HAWAII_ID is checked last, so it wins when filetype is
			// "ga" and name is "hi"; name alone can also override an "or" or "fc" filetype.
			String id = KP_ID;
			if ("ga".equals(fileType) || "ga".equals(name)) {
				id = GEORGIA_ID;
			}
			if ("hi".equals(fileType) || "hi".equals(name)) {
				id = HAWAII_ID;
			}
			fileName
					.append(id)
					.append(".")
					.append(MARKET_INDICATOR)
					.append(MESSAGE_TYPE)
					.append(".")
					.append("D")
					.append(format(OR_DATE_FORMAT, now))
					.append(".")
					.append("T")
					.append(format(OR_TIME_FORMAT, now))
					.append(".")
					.append(MARKET_INDICATOR)
					.append(".")
					.append(EXTENSION);
		} else if ("co".equalsIgnoreCase(fileType)) {
			String fileCtrlNo = properties.get("file_ctrl_no");
			String frp = properties.get("frp");

			String date = format(CO_DATE_FORMAT, now);
			// Drops the last of the 17 digits, leaving milliseconds to two places, e.g. 123 ms
			// becomes 12.
			date = date.substring(0, date.length() - 1);

			fileName
					.append(MESSAGE_TYPE)
					.append(UNDERSCORE)
					.append(KPCONNECTOR)
					.append(UNDERSCORE)
					.append("COCO".equals(frp) ? "C" : "I")
					.append(UNDERSCORE)
					.append(date)
					.append(UNDERSCORE)
					.append(fileCtrlNo)
					.append(UNDERSCORE)
					.append("D")
					.append(UNDERSCORE)
					.append(CO_EXTENSION);
		} else if ("ca".equalsIgnoreCase(fileType)) {

			fileName
					.append(CA_ID)
					.append(UNDERSCORE)
					.append(format(CA_DATE_FORMAT, now))
					.append(".edi");
		}

		return fileName.toString();
	}
}
