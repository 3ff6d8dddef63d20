/*
 * Makes sure the content database file exists before anything opens it. The constructor fixes the
 * path from the app's package name, and createDataBase builds a missing file by making its folder,
 * opening a new SQLite database and running each SCHEMA statement in order. An existing file is
 * returned early and never compared with SCHEMA.
 */
package com.jalreza.fc_fwk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * Makes sure that the content database DbWork opens, /data/data/<package>/databases/<name>,
 * exists. A missing file is created with every table that DbWork and XMLDomParser use; an
 * existing one is left as it is.
 */
public class DataBaseHelper {
	/**
	 * These statements run only on a new file, so a table or column added here does not reach a
	 * database that already exists.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE about (name TEXT);",
		"CREATE TABLE catalog (id INTEGER, number INTEGER, name TEXT);",
		"CREATE TABLE sections (id INTEGER, catalog_id INTEGER, number INTEGER, name TEXT);",
		"CREATE TABLE content (id INTEGER, section_id INTEGER, number INTEGER, content_name TEXT, "
			+ "content_note TEXT, test_type TEXT, result_type TEXT, first INTEGER DEFAULT 0, "
			+ "content_id INTEGER, content_type INTEGER, last_value INTEGER DEFAULT 0, "
			+ "last_correct INTEGER DEFAULT 0);",
		"CREATE TABLE questions (id INTEGER, content_id INTEGER, number INTEGER, score INTEGER, "
			+ "name TEXT, text TEXT, completed INTEGER DEFAULT 0);",
		"CREATE TABLE answers (id INTEGER, question_id INTEGER, number INTEGER, score INTEGER, "
			+ "content_id INTEGER, text TEXT, answered INTEGER DEFAULT 0);",
		"CREATE TABLE results (id INTEGER, content_id INTEGER, text TEXT, value INTEGER);",
		"CREATE TABLE content_file (owner_id INTEGER, data_type INTEGER, owner_type INTEGER, "
			+ "number INTEGER, data BLOB);",
		"CREATE TABLE settings (name TEXT, value TEXT);"
	};

	private final File dbFile;

	public DataBaseHelper(Context context, String dbName) {
		// For package p and name c.db this gives /data/data/p/databases/c.db.
		dbFile = new File(String.format("/data/data/%s/databases/%s", context.getPackageName(), dbName));
	}

	public void createDataBase() throws IOException {
		if (dbFile.exists()) {
			return;
		}
		final File folder = dbFile.getParentFile();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + folder);
		}
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			try {
				for (String sql : SCHEMA) {
					db.execSQL(sql);
				}
			} finally {
				// Closed in finally so the handle is released even when a statement throws.
				db.close();
			}
		} catch (RuntimeException e) {
			// The half-built file is removed; otherwise the exists() check would skip table
			// creation on every later call.
			dbFile.delete();
			throw new IOException("Cannot create " + dbFile, e);
		}
	}
}
