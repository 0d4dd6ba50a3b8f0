/*
 * Wraps one SQLite database, opened through SQLHelperImages, with methods that insert, update,
 * delete and read rows of the image, category, ecards, recommand and favourite tables. Read
 * methods turn rows into OnlineImages, CategoryImages or Ecard objects, or into plain path
 * strings. openDatabse must run before any other method, because every query and write goes
 * through the database field it assigns, and closeDatabse closes the helper afterwards;
 * ECardFragment wraps its read in that pair. List queries build SQL by concatenating the int
 * arguments, run it with rawQuery, then walk the cursor from the first row until isAfterLast,
 * passing each row to one of the private mappers at the bottom.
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

public class ConnectionMonitorImages {
    /**
     * Creates and owns the connection; closing it in closeDatabse also closes the handle kept in
     * database.
     */
    SQLHelperImages dbhelper;
    Context context;
    /**
     * Null until openDatabse runs; every insert, update, delete and rawQuery below dereferences
     * it.
     */
    SQLiteDatabase database;
    private String[] img_cols = { "cat_id",
            "cat_name", "img_path", "priority",
            "img_id" };

    /**
     * Only builds the helper; nothing is opened here, so a caller must still call openDatabse
     * before any query.
     */
    public ConnectionMonitorImages(Context context) {
        dbhelper = new SQLHelperImages(context);
        this.context = context;
    }

    public void openDatabse() throws SQLException {
        database = dbhelper.getWritableDatabase();
    }

    public void closeDatabse() throws SQLException {
        dbhelper.close();
    }

    /**
     * Returns every image row of the category, highest img_id first; on a category with no rows
     * moveToFirst fails, isAfterLast is already true and the list comes back empty.
     */
    public ArrayList<OnlineImages> getImages(int catid) {
        ArrayList<OnlineImages> list = new ArrayList<OnlineImages>();
        String query = "select * from image where cat_id=" + catid + " order by img_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorImages(cursor));

            cursor.moveToNext();
        }
        cursor.close();
        return list;

    }
    /**
     * Paged form of getImages: keeps only rows with img_id at or below the given id, e.g. stored
     * ids 10, 7, 4 with img_id 7 give 7 then 4.
     */
    public ArrayList<OnlineImages> getImages(int catid,int img_id) {
        ArrayList<OnlineImages> list = new ArrayList<OnlineImages>();
        String query = "select * from image where cat_id=" + catid + " and img_id<=" + img_id + " order by img_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorImages(cursor));

            cursor.moveToNext();
        }
        cursor.close();
        return list;

    }

    /**
     * Keeps rows with a positive priority, grouped by cat_id ascending and, inside each category,
     * by priority descending.
     */
    public ArrayList<OnlineImages> getAllImages() {
        ArrayList<OnlineImages> list = new ArrayList<OnlineImages>();

        String query = "select * from images where priority >0 order by cat_id,priority desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorImages(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;

    }

    /**
     * download and rating always start at 0, and the three paths go to separate columns that
     * cursorImages later reads back as preview, image and uni_image.
     */
    public void addImage(int imgId, int catId,String prepath, String path, String image,int serverId,int langId) {
        ContentValues values = new ContentValues();
        values.put("img_id", imgId);
        values.put("cat_id", catId);
        values.put("pre_path", prepath);
        values.put("img_path", path);
        values.put("uni_path", image);
        values.put("server_id", serverId);
        values.put("download", 0);
        values.put("rating", 0);
        values.put("lang_id",langId);

        database.insert("image", null, values);
    }

    /**
     * onTop, priority and verison are stored as imgon_top, cat_p and cat_v; getCategory later
     * lists only rows whose cat_v is 1, ordered by imgon_top then cat_p, both descending.
     */
    public void addCategory(int catId, String catName, int langid,int onTop,int priority,int catType,String img,int verison) {
        ContentValues values = new ContentValues();
        values.put("cat_id", catId);
        values.put("cat_name", catName);
        values.put("lang_id", langid);

        values.put("imgon_top",onTop);
        values.put("cat_p",priority);
        values.put("cat_type",catType);
        values.put("cat_img",img);
        values.put("cat_v",verison);
        database.insert("category", null, values);
    }

    /**
     * An aggregate max always yields exactly one row, so moveToFirst succeeds even when the
     * category table is empty.
     */
    public int getLastCat(){
        int pid=0;
        String query = "select max(cat_id) from category";
        Cursor cursor1 =database.rawQuery(query, null);
        cursor1.moveToFirst();
        pid=cursor1.getInt(0);
        cursor1.close();
        return pid;
    }
    /**
     * Same single-row aggregate as getLastCat, over img_id of the image table.
     */
    public int getLastImage(){
        int pid=0;
        String query = "select max(img_id) from image";
        Cursor cursor1 =database.rawQuery(query, null);
        cursor1.moveToFirst();
        pid=cursor1.getInt(0);
        cursor1.close();
        return pid;
    }
    /**
     * Sorting with limit 1 returns no row on an empty table, so the count check leaves pid at 0;
     * any exception from the query also ends with 0.
     */
    public int getLastECard() {
        int pid=0;
        try {
        String query = "select e_id from ecards order by e_id desc limit 1";
        Cursor cursor1 = database.rawQuery(query, null);
            if (cursor1!=null&&cursor1.getCount()>0) {
                cursor1.moveToFirst();
                pid = cursor1.getInt(0);
            }
            cursor1.close();
        }
        catch (Exception e){
           e.printStackTrace();
        }
        return pid;
    }

    /**
     * count(img_id) counts only rows whose img_id is not NULL.
     */
    public int getCount(){
        int pid=0;
        String query = "select count(img_id) from image";
        Cursor cursor1 =database.rawQuery(query, null);
        cursor1.moveToFirst();
        pid=cursor1.getInt(0);
        cursor1.close();
        return pid;
    }
    /**
     * Exceptions thrown by the insert are caught and printed, so the caller never sees a failed
     * insert.
     */
    public void addECard(int id, int catId, String path, String vid_path) {
        ContentValues values = new ContentValues();
        values.put("e_id", id);
        values.put("cat_id", catId);
        values.put("gif_path", path);
        values.put("vid_path", vid_path);
        try {
            database.insert("ecards", null, values);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * At most the three ecards with the highest e_id; empty when the table has no rows or the
     * query throws.
     */
    public List<Ecard> getPreview(){
        List<Ecard> path = new ArrayList<Ecard>();

        try {
            String query = "select * from ecards order by e_id desc limit 3";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor!=null&&cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    path.add(cursorToECards(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Every ecard of the category, highest e_id first; errors are printed and yield whatever was
     * collected before them.
     */
    public List<Ecard> getECatPreview(int catid){
        List<Ecard> list   = new ArrayList<Ecard>();

        try {
        String query = "select * from ecards where cat_id=" + catid +
                " order by e_id desc";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor!=null&&cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(cursorToECards(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return list;

    }
    /**
     * Paged form: only ecards with e_id at or below imgid, e.g. ids 12, 8, 3 with imgid 8 give 8
     * then 3.
     */
    public List<Ecard> getECatPreview(int catid,int imgid){
        List<Ecard> list   = new ArrayList<Ecard>();

        try {
            String query = "select * from ecards where cat_id=" + catid +
                    " and e_id <=" + imgid +
                    " order by e_id desc";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor!=null&&cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(cursorToECards(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Filters on type, language and cat_v=1, then sorts by imgon_top and cat_p descending;
     * ECardFragment asks for language 1 and type 3.
     */
    public ArrayList<CategoryImages> getCategory(int lang_id,int cat_type) {
        ArrayList<CategoryImages> list = new ArrayList<CategoryImages>();
        String query = "select * from category where " +
                "cat_type= " + cat_type + " and lang_id=" + lang_id +
                " and cat_v=1 order by imgon_top desc,cat_p desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorCategory(cursor));

            cursor.moveToNext();
        }
        cursor.close();
        return list;

    }

    /**
     * Returns null when no category has that id; if several rows share it, the first row's name
     * wins.
     */
    public String getCategoryName(int catId){
        String query  = "select cat_name from category where cat_id=" + catId;
        Cursor cursor = database.rawQuery(query, null);
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    /**
     * Preview paths of every image in the category, newest img_id first, without building
     * OnlineImages objects.
     */
    public ArrayList<String> getCatPreview(int catId){
        ArrayList<String> list   = new ArrayList<String>();

        String query = "select pre_path from image where cat_id=" + catId
                + " order by img_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(0));
            cursor.moveToNext();

        }
        cursor.close();
        return list;
    }

    /**
     * Preview paths of at most three images for the language, highest img_id first.
     */
    public ArrayList<String> getPreview(int langId){
        ArrayList<String> path = new ArrayList<String>();

        String query = "select pre_path from image where lang_id=" + langId
                +" order by img_id desc limit 3";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            path.add(cursor.getString(0));
            cursor.moveToNext();
        }

        cursor.close();
        return path;
    }

    /**
     * Full rows of every image in the language, mapped through cursorImages, highest img_id first.
     */
    public List<OnlineImages> langPreview(int langid){
        List<OnlineImages> path = new ArrayList<OnlineImages>();

        String query = "select * from image where lang_id=" + langid
                +" order by img_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            path.add(cursorImages(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return path;
    }

    /**
     * At most three full image rows of the category, highest img_id first.
     */
    public ArrayList<OnlineImages> getCatImages(int catid){
        ArrayList<OnlineImages> path = new ArrayList<OnlineImages>();

        String query = "select * from image where cat_id=" + catid
                +" order by img_id desc limit 3";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OnlineImages images = cursorImages(cursor);
            // The row is already copied into images, so advancing before the add still stores the
            // current row.
            cursor.moveToNext();
            path.add(images);
        }

        cursor.close();
        return path;
    }

    /**
     * Rows go to the recommand table, which clearReccommend empties as a whole.
     */
    public void addReccommendImages(int id,int serverId,String prePath,String imgPath,String unipath){
        ContentValues values = new ContentValues();
        values.put("img_id",id);
        values.put("server_id",serverId);
        values.put("img_path",imgPath);
        values.put("pre_path",prePath);
        values.put("uni_path",unipath);
        database.insert("recommand",null,values);
    }
    /**
     * Recommended rows carry only ids and paths, so they use the smaller cursorReccommendImage
     * mapper.
     */
    public ArrayList<OnlineImages> getReccommend(){
        ArrayList<OnlineImages> list = new ArrayList<OnlineImages>();
        String query = "select * from recommand order by img_id desc";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            list.add(cursorReccommendImage(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Preview paths of all recommended images, highest img_id first.
     */
    public List<String> getReccPreview(){
        List<String> list = new ArrayList<String>();
        String query = "select pre_path from recommand"
                +" order by img_id desc";
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * A null where clause deletes every row; the return value is the number of rows removed.
     */
    public int clearReccommend(){
        return database.delete("recommand",null,null);
    }

    /**
     * insertOrThrow raises on a failed insert instead of returning -1; any exception is shown to
     * the user as already in favourite and the method returns 0, otherwise the new row id.
     */
    public long addFav(int serverId,int imgId,String prepath,String imgPath,String unipath){
        ContentValues values = new ContentValues();
        values.put("server_id",serverId);
        values.put("img_id",imgId);
        values.put("pre_path",prepath);
        values.put("img_path",imgPath);
        values.put("uni_path",unipath);
        try {
            return database.insertOrThrow("favourite",null,values);
        }
        catch (Exception e){
            Toast.makeText(context,"Already in favourite",Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    /**
     * Favourites are ordered by server_id descending, not by img_id as the image queries are.
     */
    public ArrayList<OnlineImages> getFav() {
        ArrayList<OnlineImages> path = new ArrayList<OnlineImages>();
        String query = "select * from favourite"
                +" order by server_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            path.add(cursorFav(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return path;
    }

    /**
     * Keeps server_id at or above imgid, the opposite direction to the other paged queries: server
     * ids 9, 5, 2 with imgid 5 give 9 then 5.
     */
    public ArrayList<OnlineImages> getFav(int imgid) {
        ArrayList<OnlineImages> path = new ArrayList<OnlineImages>();
        String query = "select * from favourite where server_id>=" + imgid
                +" order by server_id desc";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            path.add(cursorFav(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return path;
    }

    /**
     * Deletes by server_id and shows the toast whether or not a row matched.
     */
    public void deteleFav(int imgid){
        database.delete("favourite","server_id="+imgid,null);
        Toast.makeText(context,"Deleted Successfully",Toast.LENGTH_LONG).show();
    }
    /**
     * Changes only imgon_top and cat_p, the two columns that drive getCategory's order; errors are
     * printed, not thrown.
     */
    public void updateOnTop(int catid,int ontop,int priot){
        try {
        ContentValues values = new ContentValues();
        values.put("imgon_top",ontop);
        values.put("cat_p",priot);
        database.update("category",values,"cat_id="+catid,null);
        } catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * Removes the category, then its images and ecards, as three separate statements; an exception
     * partway leaves the earlier deletes in place.
     */
    public void deleteCategory(int catid){
        try{
            database.delete("category","cat_id="+catid,null);
            database.delete("image","cat_id="+catid,null);
            database.delete("ecards","cat_id="+catid,null);
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }
    /**
     * Updates every other category column set by addCategory; imgon_top and cat_p are left to
     * updateOnTop.
     */
    public void modifyCategory(int cat_id, int langId, int type, String catName, String catImage,int version) {
        ContentValues values = new ContentValues();
        values.put("lang_id",langId);
        values.put("cat_type",type);
        values.put("cat_name", catName);
        values.put("cat_img", catImage);
        values.put("cat_v",version);
        database.update("category",values,"cat_id="+cat_id,null);

    }


    /**
     * Reads the columns written by addImage; img_id uses getColumnIndexOrThrow, so a row without
     * that column throws, while the rest use getColumnIndex.
     */
    private OnlineImages cursorImages(Cursor cursor) {
        OnlineImages images = new OnlineImages();
        images.setImg_id(cursor.getInt(cursor
                .getColumnIndexOrThrow("img_id")));

        images.setCat_id(cursor.getInt(cursor
                .getColumnIndex("cat_id")));
        images.setImage(cursor.getString(cursor
                .getColumnIndex("img_path")));
        images.setDownload(cursor.getInt(cursor
                .getColumnIndex("download")));
        images.setRating(cursor.getInt(cursor
                .getColumnIndex("rating")));
        images.setPreview(cursor.getString(cursor.getColumnIndex("pre_path")));
        images.setUni_image(cursor.getString(cursor.getColumnIndex("uni_path")));
        images.setLang_id(cursor.getInt(cursor.getColumnIndex("lang_id")));
        images.setServer_id(cursor.getInt(cursor.getColumnIndex("server_id")));

        return images;
    }

    /**
     * Maps only cat_id, cat_name, lang_id and cat_img; the ordering and version columns are not
     * copied to the object.
     */
    private CategoryImages cursorCategory(Cursor cursor) {

        CategoryImages categoryImages = new CategoryImages();
        categoryImages.setCat_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
        categoryImages.setCat_name(cursor.getString(cursor.getColumnIndex("cat_name")));
        categoryImages.setLang_id(cursor.getInt(cursor.getColumnIndex("lang_id")));
        categoryImages.setCat_img(cursor.getString(cursor.getColumnIndex("cat_img")));
        return categoryImages;
    }

    /**
     * recommand rows have no cat_id, lang_id, download or rating, so those fields stay unset on
     * the result.
     */
    private OnlineImages cursorReccommendImage(Cursor cursor){
        OnlineImages images = new OnlineImages();
        images.setImg_id(cursor.getInt(cursor.getColumnIndex("img_id")));
        images.setServer_id(cursor.getInt(cursor.getColumnIndex("server_id")));
        images.setPreview(cursor.getString(cursor.getColumnIndex("pre_path")));
        images.setImage(cursor.getString(cursor.getColumnIndex("img_path")));
        images.setUni_image(cursor.getString(cursor.getColumnIndex("uni_path")));
        return images;
    }
    /**
     * Same five columns as the recommend mapper, read from favourite rows.
     */
    private OnlineImages cursorFav(Cursor cursor){
        OnlineImages images = new OnlineImages();
        images.setImg_id(cursor.getInt(cursor.getColumnIndex("img_id")));
        images.setServer_id(cursor.getInt(cursor.getColumnIndex("server_id")));
        images.setPreview(cursor.getString(cursor.getColumnIndex("pre_path")));
        images.setImage(cursor.getString(cursor.getColumnIndex("img_path")));
        images.setUni_image(cursor.getString(cursor.getColumnIndex("uni_path")));
        return images;
    }
    /**
     * Maps the four columns written by addECard back onto an Ecard.
     */
    private Ecard cursorToECards(Cursor cursor){
        Ecard ecard = new Ecard();
        ecard.setEcard_id(cursor.getInt(cursor.getColumnIndex("e_id")));
        ecard.setCat_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
        ecard.setEcard_gif(cursor.getString(cursor.getColumnIndex("gif_path")));
        ecard.setEcard_vid(cursor.getString(cursor.getColumnIndex("vid_path")));
        return ecard;
    }

}
