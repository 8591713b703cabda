/*
 * Creates the servers table with two text columns, name and address, and declares nothing else.
 */
package com.rennotec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The saved servers, one row per name. */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "servers.db";
	public static final String TABLENAME = "servers";
	public static final String SERVERNAME = "serverName";
	public static final String SERVERADDR = "serverAddr";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the statement run safely on a file that already has the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" + SERVERNAME + " TEXT, " + SERVERADDR + " TEXT)");
	}

	/**
	 * Empty: raising VERSION changes the stored version but leaves the schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
