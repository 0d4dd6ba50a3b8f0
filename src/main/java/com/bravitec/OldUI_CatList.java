/*
 * Shows the category list read from the database, marks some rows with an update image, and sends
 * a tapped category either to the ad path or to the message list. onCreate loads the categories
 * once into the categories field, which CategoryAdapter and the click listener both index by list
 * position. The home and exit buttons follow the same ad-or-navigate pattern as the rest of the
 * screens, and exit ends the whole process.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class OldUI_CatList extends Activity {
	ListView listView;
	int last_cat;
	SharedPreferences preferences;
	int cat_id;
	ConnectionMonitor dbsource;
	Button home, exit;
	List<Category> categories;
	LinearLayout adLayout;
	private AdView adView;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldui_catlist);

		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// ///////////////////////table content loading//////////////////////////////

		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		categories = dbsource.getCategories(true);
		dbsource.closeDatabse();
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The id of the last category seen, or 123 when nothing is stored, so by default only rows
		// with id 123 or above, or pinned rows, show the update image.
		last_cat = preferences.getInt("last_cat", 123);

		listView = (ListView) findViewById(R.id.listview);
		CategoryAdapter ca = new CategoryAdapter();
		listView.setAdapter(ca);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				// pos is the row index, which matches the categories index because the adapter
				// reads the same list.
				cat_id = categories.get(pos).getCat_id();
				FlurryAgent.logEvent("Click on "
						+ categories.get(pos).getCategory());
				// The category id goes to AppSettings on both branches; the ad branch starts no
				// intent here, so that stored id and Config.loc are all this click leaves for
				// Loading.showAds.
				if (Config.isShowads()) {

					AppSettings.setSms_catid(cat_id);
					Config.loc = 7;

					Loading.showAds();
				} else {

					AppSettings.setSms_catid(cat_id);
					Intent intent = new Intent(OldUI_CatList.this,
							OldUI_SMSList.class);

					intent.putExtra("cat_id", cat_id);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 0);

				}
			}
		});
		home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Config.loc = 0;
				if (Config.isShowads()) {

					Loading.showAds();

				} else {
					FlurryAgent.logEvent("Home from Other Categories");
					Intent homeIntent = new Intent(OldUI_CatList.this,
							OldUI_Home.class);
					// NEW_TASK with CLEAR_TASK starts Home in a fresh task, dropping the old
					// task's activities; finish also ends this one directly.
					homeIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
					OldUI_CatList.this.finish();

				}
			}

		});
		exit = (Button) findViewById(R.id.exitbt);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FlurryAgent.logEvent("Click on exit in Other Category");
				// The session is closed first because nothing in this process runs after
				// killProcess.
				FlurryAgent.onEndSession(getApplicationContext());

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OldUI_CatList.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	/**
	 * Inflates a fresh row on every call instead of reusing the recycled view, so each row's
	 * visibility is set from scratch.
	 */
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return categories.size();
		}

		@Override
		public Object getItem(int arg0) {

			return categories.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup arg2) {

			v = getLayoutInflater().inflate(R.layout.oldui_cat_layout, arg2,
					false);
			TextView itemid = (TextView) v.findViewById(R.id.item_id);
			ImageView updimg = (ImageView) v.findViewById(R.id.updimg);
			FrameLayout adContainer = (FrameLayout) v.findViewById(R.id.ad_con);

			// Visibility is reset before the test below; INVISIBLE keeps the ad container's space
			// in the row.
			itemid.setVisibility(View.VISIBLE);
			updimg.setVisibility(View.VISIBLE);
			adContainer.setVisibility(View.INVISIBLE);

			itemid.setText(categories.get(pos).getCategory());
			// Mark categories newer than the last seen one, or pinned on top
			if ((categories.get(pos).getCat_id() < last_cat)
					&& (categories.get(pos).getOn_top() == 0)) {
				// Hidden only when both tests hold: with last_cat 123, id 50 with on_top 0 lands
				// here, while id 130, or id 50 with on_top 1, goes to the else branch.
				updimg.setVisibility(View.INVISIBLE);
			} else {
				updimg.setVisibility(View.VISIBLE);
			}
			return v;
		}

	}
}
