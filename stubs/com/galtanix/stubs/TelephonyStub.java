package com.galtanix.stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's message store, on SQLite, for the tests and the run under Robolectric;
 * not part of the app. Registered under the authorities "sms" (the messages) and "mms-sms" (the
 * threads and their canonical addresses); both registrations share one database file. Holds only
 * what the app calls.
 */
public class TelephonyStub extends SqliteStub {
	public TelephonyStub() {
		super("telephony.db",
				"sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, date INTEGER, type INTEGER, body TEXT, read INTEGER)",
				"threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT)",
				"canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
	}

	/**
	 * content://sms, content://mms-sms/conversations and content://mms-sms/canonical-address/ID.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		if("sms".equals(uri.getAuthority())) {
			return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
		}
		if("canonical-address".equals(uri.getPathSegments().get(0))) {
			return db.query("canonical_addresses", projection, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		return db.query("threads", projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Gives the message the thread of its address, as the phone does: a new thread for a new
	 * address.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long recipientId = rowOf(db, "canonical_addresses", "address", values.getAsString("address"));
		values.put("thread_id", rowOf(db, "threads", "recipient_ids", String.valueOf(recipientId)));
		return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
	}

	/**
	 * Returns the row of the table whose column holds the value, added when there is none.
	 */
	private static long rowOf(SQLiteDatabase db, String table, String column, String value) {
		Cursor c = db.query(table, new String[] { "_id" }, column + "=?", new String[] { value }, null, null, null);
		try {
			if(c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues row = new ContentValues();
		row.put(column, value);
		return db.insert(table, null, row);
	}

	/**
	 * content://sms/ID.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("sms", "_id=?", new String[] { uri.getLastPathSegment() });
	}
}
