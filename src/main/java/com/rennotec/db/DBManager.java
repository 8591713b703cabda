/*
 * Stores server entries, each a name and an address, in one SQLite table, and returns them as
 * Servers objects. Each method opens its own DatabaseHelper and writable database, works on the
 * table, and closes it, so no connection is shared between calls. Rows are identified by server
 * name: insert and delete first scan all names through isExist, and a name already present is
 * updated in place instead of added again. insert does its work on a new thread and returns at
 * once, while the read methods and delete run on the caller's thread.
 */
package com.rennotec.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennotec.setting.Servers;

import java.util.ArrayList;

/**
 * 数据库
 * */
@SuppressLint("HandlerLeak")
public class DBManager {
	/**
	 * The only shared state; every method builds a new DatabaseHelper from this context.
	 */
	Context context;

	public DBManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取数据库所有服务器名
	 * */
	private ArrayList<String> selALlServerName() {
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				DatabaseHelper.DBNAME);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.query(DatabaseHelper.TABLENAME, new String[] {
						DatabaseHelper.SERVERNAME, DatabaseHelper.SERVERADDR },
						null, null, null, null, null);
		ArrayList<String> allData = new ArrayList<String>();
		// Both columns are queried, but only the name column is read into the list.
		while (cursor.moveToNext()) {
			allData.add(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SERVERNAME)));
		}
		cursor.close();
		db.close();
		return allData;
	}

	/**
	 * 获取数据库所有数据
	 * */
	public ArrayList<Servers> selALlServerInfo() {
		ArrayList<Servers> allData = new ArrayList<Servers>();
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				DatabaseHelper.DBNAME);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DatabaseHelper.TABLENAME, new String[] {
				DatabaseHelper.SERVERNAME, DatabaseHelper.SERVERADDR }, null,
				null, null, null, null);
		// A new Servers object is built for each row in cursor order, so an empty table yields an
		// empty list.
		while (cursor.moveToNext()) {
			Servers server = new Servers();
			server.serverName = cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SERVERNAME));
			server.serverAdd = cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SERVERADDR));
			allData.add(server);
		}

		cursor.close();
		db.close();
		return allData;
	}

	/**
	 * 判断是否存在
	 * */
	private boolean isExist(String mInterface) {
		boolean result = false;
		// This is a full table read followed by a linear equals check, so the cost grows with the
		// number of stored servers.
		ArrayList<String> allData = selALlServerName();
		if (allData.contains(mInterface)) {
			result = true;
		}
		return result;
	}

	/**
	 * 返回表中是否有数据
	 * */
	public boolean tabIsExist() {
		boolean result = false;
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				DatabaseHelper.DBNAME);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DatabaseHelper.TABLENAME, new String[] {
				DatabaseHelper.SERVERNAME, DatabaseHelper.SERVERADDR }, null,
				null, null, null, null);
		if (cursor != null) {
			// The loop reads every row only to set a flag, so result is true when the table has at
			// least one row.
			while (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();
			db.close();
			return result;
		}
		return false;
	}

	/**
	 * 添加
	 * */
	public void insert(final Servers server) {
		// The existence check and the write both run on this new thread, so the row may not be
		// written yet when insert returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!isExist(server.serverName)) {
					ContentValues values = new ContentValues();
					values.put(DatabaseHelper.SERVERNAME, server.serverName);
					values.put(DatabaseHelper.SERVERADDR, server.serverAdd);
					DatabaseHelper dbHelper = new DatabaseHelper(context,
							DatabaseHelper.DBNAME);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.insert(DatabaseHelper.TABLENAME, null, values);
					db.close();
				} else {
					// A name that is already stored keeps a single row; its address is overwritten
					// with the new one.
					update(server);
				}
			}
		}).start();

	}

	/**
	 * 删除
	 * */
	public void delete(Servers server) {
		if (isExist(server.serverName)) {
			DatabaseHelper dbHelper = new DatabaseHelper(context,
					DatabaseHelper.DBNAME);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The name is bound through the "?" placeholder, so quotes in a server name cannot
			// change the where clause.
			db.delete(DatabaseHelper.TABLENAME, DatabaseHelper.SERVERNAME
					+ "=?", new String[] { server.serverName });
			db.close();
		}
	}

	/**
	 * The name column is written with the same value it is matched on, so only the address
	 * actually changes.
	 */
	private void update(Servers server) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.SERVERNAME, server.serverName);
		values.put(DatabaseHelper.SERVERADDR, server.serverAdd);
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				DatabaseHelper.DBNAME);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(DatabaseHelper.TABLENAME, values,
				DatabaseHelper.SERVERNAME + "=?",
				new String[] { server.serverName });
		db.close();
	}

}
