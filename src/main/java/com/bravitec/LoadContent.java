/*
 * Synchronises the local database with a server as soon as it is constructed. It reads the last
 * category, image and e-card ids from the database and the last sync time from default shared
 * preferences, posts them with fixed app and type values, and applies the JSON reply section by
 * section: deleted categories, modified categories, new categories, images, e-cards and top-list
 * updates, in that order, then saves the reply's sync_time. Every parsed value passes through the
 * shared instance fields, which are overwritten for each item. loadImages is empty; construction
 * alone starts the work.
 */
package com.bravitec;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadContent {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;
	AsyncHttpClient client;
	RequestParams params;

	/**
	 * Defaults to "0" when nothing is stored; replaced only after a reply is fully applied.
	 */
	String last_sync;
	/**
	 * Scratch fields: they hold the request values after construction and are then overwritten by
	 * each reply item in turn, ending with the last item's values.
	 */
	int cat_id, img_id, server_id, cat_type, e_id;
	int lang_id;
	int cat_v, cat_p, on_top;
	JSONObject item;
	JSONArray cat_list, img_list, card_list, del_list, modi_list, top_list;
	String cat_name, cat_img, img_path, pre_path, uni_path, gif_path, vid_path;

	public LoadContent(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		client = new AsyncHttpClient();
		client.setUserAgent(context.getString(R.string.useragent));
		params = new RequestParams();
		
		AppSettings.dbsource.openDatabse();
		cat_id = AppSettings.dbsource.getLastCat();
		img_id = AppSettings.dbsource.getLastImage();
		e_id = AppSettings.dbsource.getLastECard();
		AppSettings.dbsource.closeDatabse();
		last_sync = preferences.getString("last_sync", "0");

		// app_id, type and sub_cat are sent as fixed values on every sync.
		params.put("app_id", 19);
		params.put("img_id", img_id);
		params.put("cat_id", cat_id);
		params.put("type", 12);
		params.put("sub_cat", 0);
		params.put("e_id", e_id);
		params.put("last_sync", last_sync);

		AppSettings.showLog("Last sync " + last_sync);
		// The post is asynchronous; the constructor returns before either handler runs.
		client.post(context.getString(R.string.update_img), params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppSettings.showLog("IN LOADING IMAGES " + response.toString());
				// Any exception, such as a missing key or wrong type, stops the remaining sections
				// and skips saving sync_time, so the next sync resends the old time while items
				// already written stay in the database.
				try {

					if (response.has("del_cat")) {
						// The new array is immediately replaced by the one from the reply.
						del_list = new JSONArray();
						del_list = response.getJSONArray("del_cat");
						for (int i = 0; i < del_list.length(); i++) {
							item = del_list.getJSONObject(i);

							cat_id = item.getInt("cat_id");
							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.deleteCategory(cat_id);
							AppSettings.dbsource.closeDatabse();
						}
					}

					if (response.has("modi_cat")) {
						modi_list = new JSONArray();
						modi_list = response.getJSONArray("modi_cat");
						for (int i = 0; i < modi_list.length(); i++) {
							item = modi_list.getJSONObject(i);
							cat_id = item.getInt("cat_id");
							lang_id = item.getInt("lang_id");
							cat_type = item.getInt("cat_type");
							cat_name = item.getString("cat_name");
							// The domain string is joined directly to the value: a domain D and
							// "/c/1.png" give "D/c/1.png".
							cat_img = context.getString(R.string.domain)
									+ item.getString("cat_img");
							cat_v = item.getInt("cat_v");
							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.modifyCategory(cat_id, lang_id, cat_type,
									cat_name, cat_img, cat_v);
							AppSettings.dbsource.closeDatabse();
							AppSettings.showLog("Cat id " + cat_id
									+ "IS visible " + cat_v);
						}
					}

					// Category fields are read before the database is opened, so a bad field skips
					// that insert entirely.
					if (response.has("cat_list")) {
						cat_list = new JSONArray();
						cat_list = response.getJSONArray("cat_list");
						for (int i = 0; i < cat_list.length(); i++) {
							item = cat_list.getJSONObject(i);

							cat_id = item.getInt("cat_id");
							lang_id = item.getInt("lang_id");
							on_top = item.getInt("on_top");
							cat_p = item.getInt("cat_p");
							cat_type = item.getInt("cat_type");
							cat_v = item.getInt("cat_v");
							cat_name = item.getString("cat_name");
							cat_img = context.getString(R.string.domain)
									+ item.getString("cat_img");

							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.addCategory(cat_id, cat_name, lang_id,
									on_top, cat_p, cat_type, cat_img, cat_v);
							AppSettings.dbsource.closeDatabse();
						}
					}

					if (response.has("img_list")) {
						img_list = new JSONArray();
						img_list = response.getJSONArray("img_list");
						for (int i = 0; i < img_list.length(); i++) {
							item = img_list.getJSONObject(i);

							cat_id = item.getInt("cat_id");
							lang_id = item.getInt("lang_id");
							img_id = item.getInt("image_id");
							server_id = item.getInt("server_id");
							// Image, preview and uni paths all get the domain prefix with no
							// separator, like category images.
							img_path = context.getString(R.string.domain)
									+ item.getString("url");
							pre_path = context.getString(R.string.domain)
									+ item.getString("preview");
							uni_path = context.getString(R.string.domain)
									+ item.getString("uni");

							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.addImage(img_id, cat_id, pre_path,
									img_path, uni_path, server_id, lang_id);
							AppSettings.dbsource.closeDatabse();
						}
					}

					if (response.has("card_list")) {
						card_list = new JSONArray();
						card_list = response.getJSONArray("card_list");
						for (int i = 0; i < card_list.length(); i++) {
							item = card_list.getJSONObject(i);

							e_id = item.getInt("e_id");
							cat_id = item.getInt("cat_id");
							// E-card paths insert "/" between domain and value, unlike the other
							// sections.
							gif_path = context.getString(R.string.domain) + "/"
									+ item.getString("gif_path");
							vid_path = context.getString(R.string.domain) + "/"
									+ item.getString("vid_path");

							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.addECard(e_id, cat_id, gif_path, vid_path);
							AppSettings.dbsource.closeDatabse();
						}
					}
					
					// Only position data (on_top and cat_p) is changed for these categories.
					if (response.has("toplist")) {
						top_list = new JSONArray();
						top_list = response.getJSONArray("toplist");
						for (int i = 0; i < top_list.length(); i++) {
							item = top_list.getJSONObject(i);

							cat_id = item.getInt("cat_id");
							on_top = item.getInt("on_top");
							cat_p = item.getInt("cat_p");
							
							AppSettings.dbsource.openDatabse();
							AppSettings.dbsource.updateOnTop(cat_id, on_top, cat_p);
							AppSettings.dbsource.closeDatabse();
						}
					}

					// Read after all sections; if sync_time is absent the exception skips saving,
					// and commit writes synchronously.
					last_sync = response.getString("sync_time");
					editor = preferences.edit();
					editor.putString("last_sync", last_sync);
					editor.commit();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Failure only logs, leaving last_sync unchanged so the next sync asks from the same
			// time.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				AppSettings.showLog("LOAD IMAGE " + responseString);
			}
			
		});
	}

	/**
	 * Has no body; construction alone triggers loading.
	 */
	public void loadImages() {

	}
}
