/*
 * Reads and writes the app's SQLite tables (shayari, category, fav_table) through the database
 * that SQLHelper opens. openDatabse must run before any other data method, because each one uses
 * the database field and that field stays null until then. Query methods walk a cursor from first
 * row to past-last and turn each row into a Shayari, Category or Favourites object with the
 * private mappers. Insert and update failures are mostly caught and printed, while adding a
 * favourite reports its result to the user as a toast.
 */
package com.bravitec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ConnectionMonitor

{

	// Fields
	private Context context;
	private SQLHelper dbhelper;
	private SQLiteDatabase database;

	private String[] fav_cols = { "fav_id", "fav_sms", "cat_id" };
	private String[] shayari_cols = { "sms_id", "cat_id", "sms" };
	private String[] category_cols = { "cat_id", "cat_name" };
	private int Version = Constants.DATABASE_VERSION;

	public ConnectionMonitor(Context context)

	{

		dbhelper = new SQLHelper(context);
		this.context = context;
	}

	/**
	 * Stores the writable handle in database, which every query and update method below uses.
	 */
	public void openDatabse() throws SQLException

	{

		database = dbhelper.getWritableDatabase();

	}

	/**
	 * Closing the helper also closes its database, so openDatabse has to run again before further
	 * calls.
	 */
	public void closeDatabse() throws SQLException

	{

		dbhelper.close();
	}

	/**
	 * Returns true whenever delete does not throw, even if no row had that sms_id, because the
	 * count of deleted rows is ignored.
	 */
	public boolean checkCopy(int s) {
		boolean flag = false;
		try {
			database.delete("shayari", "sms_id=" + s, null);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Newest id first; an empty category gives an empty list, since moveToFirst on no rows leaves
	 * isAfterLast true.
	 */
	public List<Shayari> getAllShayaris(int cat_id) {

		List<Shayari> shayaris = new ArrayList<Shayari>();
		Shayari sh;

		Cursor crs = database.rawQuery("select sms_id,sms,cat_id from shayari where cat_id="+cat_id+" order by sms_id desc", null);
		crs.moveToFirst();

		while (!crs.isAfterLast()) {
			
				sh = cursorToShayari(crs);
				shayaris.add(sh);

			crs.moveToNext();
		}

		crs.close();

		return shayaris;
	}
	
	/**
	 * Only ids up to last are kept, so last = 50 yields 50, 49, and so on in that category.
	 */
	public List<Shayari> getAllShayaris(int cat_id,int last) {

		List<Shayari> shayaris = new ArrayList<Shayari>();
		Shayari sh;

		Cursor crs = database.rawQuery("select sms_id,sms,cat_id from shayari where cat_id="+cat_id+" and sms_id<=" +last+" order by sms_id desc", null);
		crs.moveToFirst();

		while (!crs.isAfterLast()) {
			
				sh = cursorToShayari(crs);
				shayaris.add(sh);

			crs.moveToNext();
		}

		crs.close();

		return shayaris;
	}

	public List<Shayari> getAllShayaris() {

		List<Shayari> shayaris = new ArrayList<Shayari>();
		Shayari sh;

		Cursor crs = database.rawQuery("select sms_id,sms,cat_id from shayari order by sms_id desc", null);
		crs.moveToFirst();

		while (!crs.isAfterLast()) {
			
				sh = cursorToShayari(crs);
				shayaris.add(sh);

			crs.moveToNext();
		}

		crs.close();

		return shayaris;
	}

	/**
	 * Maps the first row only, so the sms_id is expected to exist.
	 */
	public Shayari getShayari(int sms_id) {

		Shayari sh = new Shayari();

		Cursor crs = database.rawQuery("select sms_id,sms,cat_id from shayari where sms_id="
				+ sms_id, null);
		crs.moveToFirst();

		sh = cursorToShayari(crs);

		crs.close();

		return sh;
	}

	/**
	 * On an empty table max() yields NULL, which getInt reads as 0.
	 */
	public int getLastSMS() {

		int k;

		Cursor crs = database
				.rawQuery("select max(sms_id) from shayari", null);
		crs.moveToFirst();

		k = crs.getInt(0);

		crs.close();

		System.out.println(k);
		return k;
	}

	public int getLastCategory() {

		int k;

		Cursor crs = database.rawQuery("select max(cat_id) from category",
				null);
		crs.moveToFirst();

		k = crs.getInt(0);

		crs.close();

		System.out.println(k);
		return k;
	}

	/**
	 * Removes the category row and every shayari in it.
	 */
	public void deleteCategory(int cat_id) {

		database.delete("category", "cat_id="
				+ cat_id, null);
		database.delete("shayari", "cat_id="
				+ cat_id, null);
	}

	/**
	 * SQLiteDatabase.insert returns -1 rather than throwing when a row is rejected, so the catch
	 * only covers errors that are thrown.
	 */
	public void addtoShayari(String sms, int cat_id, int id) {

		ContentValues vals = new ContentValues();

		vals.put("cat_id", cat_id);
		vals.put("sms", sms);
		vals.put("sms_id", id);

		try {
			long k = database.insert("shayari", null, vals);
			System.out.println("New SMS addedd " + k);
		} catch (Exception e) {
			System.out.println("Cannot add SMS");
		}

	}

	public void deleteShayari(int sms_id) {

		database.delete("shayari", "sms_id="
				+ sms_id, null);

	}

	public void addtoCategory(String cat, int id,int top,int p,int v,int c,String url) {

		ContentValues vals = new ContentValues();

		vals.put("cat_name", cat);
		vals.put("cat_id", id);
		vals.put("on_top", top);
		vals.put("visible", v);
		vals.put("cat_p", p);
		vals.put("clicks", c);
		vals.put("cat_img",url);

		try {
			long k = database.insert("category", null, vals);
			System.out.println("New Category added " + k);
		} catch (Exception e) {
			System.out.println("Cannot add the category");
		}
	}
	/**
	 * url must not be null, since isEmpty is called on it.
	 */
	public void updateCategory(int id,String cat,int top,int p,int v,int c,String url){
		
		ContentValues vals = new ContentValues();
		vals.put("cat_name", cat);
		vals.put("on_top", top);
		vals.put("cat_p", p);
		vals.put("visible", v);
		// An empty url is stored as NULL, which keeps the category out of getHomeCategories
		// because that query needs cat_img not null.
		if(url.isEmpty()){
			vals.put("cat_img", (String) null);
		}
		else {
		vals.put("cat_img",url);
		}
		vals.put("clicks",c);
		
		try{
			database.update("category", vals, "cat_id="
					+ id, null);
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Touches only ranking and visibility columns, leaving the name and image as they are.
	 */
	public void syncCategory(int id,int p,int v,int c,int top ){
		
		ContentValues vals = new ContentValues();
		vals.put("cat_p", p);
		vals.put("visible", v);
		vals.put("clicks",c);
		vals.put("on_top",top);
		
		database.update("category", vals, "cat_id="
				+ id, null);
		
		
	}

	/**
	 * Returns null when no category has this id.
	 */
	public String getCatgory(int cat_id) {
		
		System.out.println("Cat id " + cat_id);

		Cursor crs = database.rawQuery("select cat_name from category where cat_id=" + cat_id,
				null);
		String cat =null;

		if (crs != null && crs.getCount()>0) {
			crs.moveToFirst();
			cat = crs.getString(crs.getColumnIndex("cat_name"));
		}
		crs.close();
		
		System.out.println("Cat name " + cat);

		return cat;
	}

	public List<Favourites> getFavourites() {

		Cursor crs = database.rawQuery("select * from fav_table",
				null);

		List<Favourites> favs = new ArrayList<Favourites>();

		crs.moveToFirst();

		while (!crs.isAfterLast()) {

			Favourites fav = cursorToFavourites(crs);

			favs.add(fav);

			crs.moveToNext();

		}

		crs.close();

		return favs;
	}

	/**
	 * A return of -1 from insert and any thrown error are both reported to the user as already
	 * added.
	 */
	public void addtoFavourites(String fav, int catid, int id,int pos) {

		ContentValues vals = new ContentValues();
		vals.put("fav_sms", fav);
		vals.put("cat_id", catid);
		vals.put("fav_id", id);
		vals.put("pos",pos);
		try {
			long k = database
					.insert("fav_table", null,
							vals);
			System.out.println("Fav id " + k);

			if (k > -1L) {
				Toast.makeText(context, "Added to favourites", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(context, "Already added to favourites",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(context, "Already added to favourites",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true whether or not a row matched fav_id.
	 */
	public boolean deleteFav(int fav_id) {

		database.delete("fav_table", "fav_id =" + fav_id, null);

		return true;
	}

	/**
	 * With from_more false, lists every category except the 16 that getHomeCategories would pick,
	 * by id descending. With from_more true, lists ids above 13 ranked by on_top, cat_p and then
	 * id.
	 */
	public List<Category> getCategories(boolean from_more) {

		List<Category> categories = new ArrayList<Category>();
		
		String query = null;

		if (!from_more) {
			query="select * from category where cat_id not in (select cat_id from category where cat_img notnull and visible=1 order by on_top desc,cat_p desc,clicks desc limit 16) order by cat_id desc";
		} else if (from_more) {
			query = "select * from category where cat_id > 13 order by on_top desc,cat_p desc,cat_id desc";
		}

		Cursor crs = database.rawQuery(query, null);

		crs.moveToFirst();

		while (!crs.isAfterLast()) {

			Category cat = cursorToCategory(crs);

			categories.add(cat);
			crs.moveToNext();
		}

		crs.close();

		return categories;
	}
	
	/**
	 * Picks up to 16 visible categories that have an image, sorted by on_top, then cat_p, then
	 * clicks, each descending.
	 */
	public List<Category> getHomeCategories()
	{
		List<Category> categories = new ArrayList<Category>();
		
		Cursor crs = database.rawQuery("select * from category where cat_img notnull and visible=1 order by on_top desc,cat_p desc,clicks desc limit 16", null);
		
		
		
		if(crs!=null && crs.getCount()>0){
			crs.moveToFirst();

			while (!crs.isAfterLast()) {

				Category cat = cursorToCategory(crs);

				categories.add(cat);
				crs.moveToNext();
			}
		}
		crs.close();

		return categories;
	}

	/**
	 * Changes only on_top and cat_p, and prints the number of rows updated.
	 */
	public void updateOnTop(int cat_id, int top,int p) {

		ContentValues vals = new ContentValues();
		vals.put("on_top", top);
		vals.put("cat_p",p);

		try {
			int q = database.update("category", vals,
					"cat_id=" + cat_id, null);
			System.out.println("Category updated " + q);

		} catch (Exception e) {
			System.out.println("Failed to update category");
		}

	}
	
	
	/**
	 * Errors are printed and the list gathered so far is returned, which is empty if the query
	 * itself failed.
	 */
	public List<Integer> getTopCat(){
		List<Integer> cats=new ArrayList<Integer>();
		
		try{
			Cursor crs = database.rawQuery("select cat_id from category where on_top=1", null);
			
			crs.moveToFirst();
			
			while(!crs.isAfterLast()){
				cats.add(crs.getInt(0));
				crs.moveToNext();
			}
			
			crs.close();
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		
		return cats;
	}

	/**
	 * Reads columns by name, so the query must select sms_id, cat_id and sms.
	 */
	private Shayari cursorToShayari(Cursor cursor) {
		Shayari shayaris = new Shayari();
		shayaris.setId(cursor.getInt(cursor
				.getColumnIndex("sms_id")));
		shayaris.setCat_id(cursor.getInt(cursor
				.getColumnIndex("cat_id")));
		shayaris.setSms(cursor.getString(cursor
				.getColumnIndex("sms")));
		return shayaris;
	}

	/**
	 * Needs fav_id, cat_id, fav_sms and pos in the row.
	 */
	private Favourites cursorToFavourites(Cursor cursor) {
		Favourites fav = new Favourites();
		fav.setFav_id(cursor.getInt(cursor
				.getColumnIndex("fav_id")));
		fav.setCat_id(cursor.getInt(cursor
				.getColumnIndex("cat_id")));
		fav.setFav_sms(cursor.getString(cursor
				.getColumnIndex("fav_sms")));
		fav.setPos(cursor.getInt(cursor
				.getColumnIndex("pos")));
		return fav;
	}

	/**
	 * Needs all seven category columns; visible and cat_p use getColumnIndexOrThrow, so a query
	 * without them fails here.
	 */
	private Category cursorToCategory(Cursor cursor) {

		Category c = new Category();
		c.setCat_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
		c.setCategory(cursor.getString(cursor.getColumnIndex("cat_name")));
		c.setOn_top(cursor.getInt(cursor.getColumnIndex("on_top")));
		c.setCat_img(cursor.getString(cursor.getColumnIndex("cat_img")));
		c.setClicks(cursor.getInt(cursor.getColumnIndex("clicks")));
		c.setVisible(cursor.getInt(cursor.getColumnIndexOrThrow("visible")));
		c.setCat_p(cursor.getInt(cursor.getColumnIndexOrThrow("cat_p")));

		return c;
	}

	public List<Shayari> getSearch(String key) {

		List<Shayari> res = new ArrayList<Shayari>();

		// search text is bound as an argument, not concatenated into the SQL
		String query = "select * from shayari where sms like ? or cat_id in (select cat_id from category where cat_name like ?)";
		// The key is wrapped in wildcards, so "dil" matches any shayari whose text contains it, or
		// any shayari whose category name contains it.
		String pattern = "%" + key + "%";

		Cursor crs = database.rawQuery(query, new String[] { pattern, pattern });

		crs.moveToFirst();

		while (!crs.isAfterLast()) {

			Shayari sh = cursorToShayari(crs);
			res.add(sh);
			crs.moveToNext();
		}

		crs.close();

		return res;
	}
}
