/*
 * Checks DateUtils.toExcelDate against spreadsheet serial numbers, whose day count treats 1900 as
 * a leap year. Months are zero-based in GregorianCalendar.
 */
package com.galtanix.commons.textutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

public class DateUtilsTest {
	private static double excel(int year, int month, int day, int hour) {
		return DateUtils.toExcelDate(new GregorianCalendar(year, month, day, hour, 0).getTime());
	}

	@Test
	public void spreadsheetDatesCountTheLeapDayOf1900() {
		// Both 31 Dec 1899 and 1 Jan 1900 give 1. After 28 Feb 1900 (59.5 at noon) the serial
		// jumps to 61 on 1 Mar, and 18:00 adds 0.75.
		assertEquals(1, excel(1899, 11, 31, 0), 0);
		assertEquals(1, excel(1900, 0, 1, 0), 0);
		assertEquals(59.5, excel(1900, 1, 28, 12), 0);
		assertEquals(61, excel(1900, 2, 1, 0), 0);
		assertEquals(43100.75, excel(2017, 11, 31, 18), 0);
	}
}
