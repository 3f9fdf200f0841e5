/*
 * Builds a filter for the SMS content provider and runs either a count or a full query with it.
 * The filter lives in two static fields that buildSelection overwrites, so buildSelection must run
 * before countMessages or queryMessages. Every caller shares the most recently built filter.
 */
package com.galtanix.smstotext.common;

import android.content.Context;
import android.database.Cursor;

import com.galtanix.commons.sms.SmsStore;

import java.util.ArrayList;
import java.util.List;

public class SmsQuery {
	private static String selection;
	private static String[] selectionArgs;

	public static int countMessages(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SmsStore.SMS_URI, new String[] {"count(*)"}, selection, selectionArgs, null);
			// A null cursor and a result with no row both count as 0. The finally block closes the
			// cursor on every path.
			if (cursor == null) return 0;
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		}
		finally {
			if (cursor != null) cursor.close();
		}
		return 0;
	}

	public static void buildSelection(Context context, long start, long end, int threadId, int type) {
		// The values -1 and type 0 mean "no filter". With all four unset, the selection is null
		// and every message matches.
		if (threadId == -1 && type == 0 && start == -1 && end == -1) {
			selection = null;
			selectionArgs = null;
			return;
		}

		// These locals shadow the static fields, which is why the results are stored through the
		// class name below. Example: start 1000, end -1, threadId 7 and type 0 give "date>=? AND
		// thread_id=?" with args {"1000", "7"}.
		StringBuilder selection = new StringBuilder(128);
		List<String> selectionArgs = new ArrayList<String>();

		if (start != -1) {
			selection.append(selection.length() == 0 ? "date>=?" : " AND date>=?");
			selectionArgs.add(String.valueOf(start));
		}
		if (end != -1) {
			selection.append(selection.length() == 0 ? "date<=?" : " AND date<=?");
			selectionArgs.add(String.valueOf(end));
		}
		if (threadId != -1) {
			selection.append(selection.length() == 0 ? "thread_id=?" : " AND thread_id=?");
			selectionArgs.add(String.valueOf(threadId));
		}
		if (type != 0) {
			selection.append(selection.length() == 0 ? "type=?" : " AND type=?");
			selectionArgs.add(String.valueOf(type));
		}

		SmsQuery.selection = selection.toString();
		SmsQuery.selectionArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public static Cursor queryMessages(Context context) {
		// The caller owns the returned cursor and must close it. Its columns come in the order
		// listed, sorted by Prefs.getSortOrder.
		return context.getContentResolver().query(SmsStore.SMS_URI,
					new String[] {"thread_id", "address", "date", "type", "body"},
					selection, selectionArgs, Prefs.getSortOrder(context)
		);
	}

}
