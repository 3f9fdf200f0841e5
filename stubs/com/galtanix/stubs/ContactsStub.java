package com.galtanix.stubs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

/**
 * Stand-in for the phone's contacts (authority com.android.contacts), on SQLite, for the tests and
 * the run under Robolectric; not part of the app. A contact's lookup key is its id. Holds only
 * what the app calls, and addContact to add a contact.
 */
public class ContactsStub extends SqliteStub {
	public ContactsStub() {
		super("contacts.db", "contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, data15 BLOB)",
				"data (_id INTEGER PRIMARY KEY, lookup TEXT, mimetype TEXT, data1 TEXT, is_primary INTEGER)");
	}

	/**
	 * Adds a contact through the resolver; the first number is the primary one. Returns its id.
	 */
	public static long addContact(ContentResolver resolver, String name, byte[] photo, String... numbers) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("data15", photo);
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
		for(int i = 0; i < numbers.length; i++) {
			values = new ContentValues();
			values.put("lookup", String.valueOf(id));
			values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
			values.put("data1", numbers[i]);
			values.put("is_primary", i == 0 ? 1 : 0);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return id;
	}

	/**
	 * phone_lookup/NUMBER, contacts/lookup/KEY, contacts/ID, contacts/ID/photo and data.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<String> path = uri.getPathSegments();
		if(path.get(0).equals("phone_lookup")) {
			return db.query("data", projection, "data1=?", new String[] { path.get(1) }, null, null, null);
		}
		if(path.get(0).equals("data")) {
			return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String column = path.get(1).equals("lookup") ? "lookup" : "_id";
		String key = column.equals("lookup") ? path.get(2) : path.get(1);
		return db.query("contacts", projection, column + "=?", new String[] { key }, null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if(uri.getPathSegments().get(0).equals("data")) {
			return ContentUris.withAppendedId(uri, db.insert("data", null, values));
		}
		long id = db.insert("contacts", null, values);
		ContentValues lookup = new ContentValues();
		lookup.put("lookup", String.valueOf(id));
		db.update("contacts", lookup, "_id=?", new String[] { String.valueOf(id) });
		return ContentUris.withAppendedId(uri, id);
	}
}
