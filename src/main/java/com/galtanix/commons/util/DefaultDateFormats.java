package com.galtanix.commons.util;

import android.content.Context;

import java.text.DateFormat;

/**
 * The device's own date and time formats, as the user set them in the system settings.
 */
public class DefaultDateFormats {
	public static DateFormat getDateFormat(Context context) {
		return android.text.format.DateFormat.getDateFormat(context);
	}

	public static DateFormat getTimeFormat(Context context) {
		return android.text.format.DateFormat.getTimeFormat(context);
	}
}
