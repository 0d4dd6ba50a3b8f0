/*
 * Creates the shayari database's three tables for categories, shayari texts and favourites on
 * first open. On any version change, onUpgrade drops all three and rebuilds them empty, so stored
 * rows, favourites included, do not survive an upgrade.
 */
package com.bravitec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		// The name and version both come from Constants, and raising DATABASE_VERSION is what
		// makes onUpgrade run.
		super(context, Constants.SMSDB, null, Constants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table category (cat_id integer primary key, cat_name text, on_top integer, visible integer, cat_p integer, clicks integer, cat_img text)");
		db.execSQL("create table shayari (sms_id integer primary key, cat_id integer, sms text)");
		db.execSQL("create table fav_table (fav_id integer primary key, fav_sms text, cat_id integer, pos integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists category");
		db.execSQL("drop table if exists shayari");
		db.execSQL("drop table if exists fav_table");
		onCreate(db);
	}
}
