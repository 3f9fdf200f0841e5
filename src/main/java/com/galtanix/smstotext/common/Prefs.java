/*
 * Reads the app's settings from the default SharedPreferences and turns the stored strings into
 * ints, date formats, line endings and a sort clause. Each reader supplies a default when its key
 * is unset. The two numeric settings also fall back to 0 when the stored text is out of range or
 * not a number.
 */
package com.galtanix.smstotext.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galtanix.commons.util.DefaultDateFormats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the preference values with their defaults.
 */
public class Prefs {

	public static int getEmojiHandling(Context context) {
		try {
			// The value is stored as a string, so it is parsed: "2" gives 2, while "7" or "abc"
			// both end up as 0.
			int emojiHandling = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("emoji_handling2", "0"));
			// check if emojiHandling value stored in preferences is out of range //
			if (emojiHandling < 0 || emojiHandling > 3) {
				emojiHandling = 0;
			}
			return emojiHandling;
		}
		catch (Exception ignore) {
			// default 0
		}
		return 0;
	}

	public static boolean isEmojiImageEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("emoji_image", true);
	}

	public static DateFormat getDateFormat(Context context) {
		String format = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("date_format", "yyyy-MM-dd");
		// An empty pattern selects the device's default date format. Any other pattern is used as
		// given, with the US locale, so month and day names stay English.
		return format.length() == 0 ? DefaultDateFormats.getDateFormat(context) : new SimpleDateFormat(format, Locale.US);
	}

	public static DateFormat getTimeFormat(Context context) {
		String format = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("time_format", "HH:mm:ss");
		return format.length() == 0 ? DefaultDateFormats.getTimeFormat(context) : new SimpleDateFormat(format, Locale.US);
	}

	public static String getNewLine(Context context) {
		String newLine = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("new_line", "win");
		// "unix" gives LF and "mac" gives CR. Any other value, including the default "win", gives
		// CRLF.
		return newLine.equals("unix") ? "\n" : (newLine.equals("mac") ? "\r" : "\r\n");
	}

	public static boolean isBomEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bom", false);
	}

	public static int getTimeFix(Context context) {
		try {
			int timeFix = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("fix_in_time", "0"));
			// Accepts -12 through 12. "13", "-13" or a non-number all become 0.
			if (timeFix < -12 || timeFix > 12) timeFix = 0;
			return timeFix;
		}
		catch (Exception ignore) {
			// default 0
		}
		return 0;
	}

	/**
	 * Joins the two sort keys into the ORDER BY clause that SmsQuery.queryMessages uses. For
	 * example, sort1 "date" and sort2 "type" give "date,type", and an empty sort2 leaves just
	 * "date".
	 */
	public static String getSortOrder(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		StringBuilder order = new StringBuilder(36);
		order.append(prefs.getString("sort1", "date"));

		String sort2 = prefs.getString("sort2", "");
		if (!TextUtils.isEmpty(sort2)) {
			order.append(',').append(sort2);
		}
		return order.toString();
	}
}
