package com.galtanix.commons.util;

import java.text.DecimalFormat;

public class NumberFormats {
	/**
	 * Formats the number with a DecimalFormat pattern, such as "#,##0" for 1,234.
	 */
	public static String format(String pattern, int number) {
		return new DecimalFormat(pattern).format(number);
	}
}
