package org.fenvomex.iot.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, opened by DataBaseService for each call.
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "iot.db";
	private static final int DB_VERSION = 1;

	public SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The app defines no tables of its own; callers of DataBaseService name theirs.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
