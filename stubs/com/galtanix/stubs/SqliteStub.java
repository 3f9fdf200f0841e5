package com.galtanix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The base of the stand-ins in stubs/: a provider on an SQLite database file, made with the given
 * tables. Not part of the app.
 */
abstract class SqliteStub extends ContentProvider {
	protected SQLiteOpenHelper helper;
	private final String name;
	private final String[] tables;

	protected SqliteStub(String name, String... tables) {
		this.name = name;
		this.tables = tables;
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for(String table : tables) {
					db.execSQL("CREATE TABLE " + table);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
