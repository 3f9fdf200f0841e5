package com.galtanix.commons.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Look-ups in the phone's message store.
 */
public class SmsStore {
	public static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri CANONICAL_ADDRESS_URI = Uri.parse("content://mms-sms/canonical-address");

	/**
	 * Returns the address of the thread's messages, "" when the thread has none.
	 */
	public static String getAddress(Context context, int threadId) {
		String address = firstValue(context, SMS_URI, "address", "thread_id=?", String.valueOf(threadId), null);
		return address == null ? "" : address;
	}

	/**
	 * Returns the phone number of the first of the recipient ids, which are separated by spaces,
	 * "" when it has none.
	 */
	public static String resolveAddress(Context context, String recipientIds) {
		String id = recipientIds == null ? "" : recipientIds.trim().split(" ")[0];
		String address = id.length() == 0 ? null : firstValue(context, Uri.withAppendedPath(CANONICAL_ADDRESS_URI, id), "address", null, null, null);
		return address == null ? "" : address;
	}

	/**
	 * Returns the body of the thread's newest message, null when it has none.
	 */
	public static String getSnippet(Context context, int threadId) {
		return firstValue(context, SMS_URI, "body", "thread_id=?", String.valueOf(threadId), "date DESC");
	}

	private static String firstValue(Context context, Uri uri, String column, String selection, String arg, String order) {
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, selection,
				arg == null ? null : new String[] { arg }, order);
		try {
			if(c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return null;
	}
}
