package com.galtanix.commons.textutil;

public class TextUtils {
	/**
	 * Returns the value as a CSV field. A value holding a comma, a quote or a line break is
	 * quoted, with each inner quote doubled: a"b,c becomes "a""b,c". Any other value is returned
	 * as it is.
	 */
	public static String quoteCsv(String value) {
		if(value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)
			return value;
		return '"' + value.replace("\"", "\"\"") + '"';
	}
}
