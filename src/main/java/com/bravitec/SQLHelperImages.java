/*
 * Creates the picture database with five tables: categories, pictures, e-cards, and two tables
 * with the same path columns for recommended and favourite pictures. onUpgrade drops all five and
 * calls onCreate, so any version change discards every stored row. The order of the drops does not
 * matter because no table declares a constraint on another.
 */
package com.bravitec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelperImages extends SQLiteOpenHelper {

    public SQLHelperImages(Context context) {
        // This is the same Constants.DATABASE_VERSION that SQLHelper passes, so raising it
        // rebuilds both databases the next time each one is opened.
        super(context, Constants.IMAGEDB, null, Constants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table category (cat_id integer primary key, cat_name text, lang_id integer, imgon_top integer, cat_p integer, cat_type integer, cat_img text, cat_v integer)");
        db.execSQL("create table image (img_id integer primary key, cat_id integer, pre_path text, img_path text, uni_path text, server_id integer, download integer, rating integer, lang_id integer)");
        db.execSQL("create table ecards (e_id integer primary key, cat_id integer, gif_path text, vid_path text)");
        db.execSQL("create table recommand (img_id integer primary key, server_id integer, pre_path text, img_path text, uni_path text)");
        db.execSQL("create table favourite (img_id integer primary key, server_id integer, pre_path text, img_path text, uni_path text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists category");
        db.execSQL("drop table if exists image");
        db.execSQL("drop table if exists ecards");
        db.execSQL("drop table if exists recommand");
        db.execSQL("drop table if exists favourite");
        onCreate(db);
    }
}
