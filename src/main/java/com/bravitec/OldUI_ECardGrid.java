/*
 * Shows, in a two-column grid, the preview cards of one category whose id arrives as the cat_id
 * intent extra, or 0 when the extra is absent. onCreate reads the cards from the image database
 * once into tempList, which ECardGridAdapter uses for its count, items and image loading. A tapped
 * cell stores the category id and position in AppSettings and then either calls Loading.showAds or
 * opens OldUI_ViewEcards with both values read back from AppSettings. The lifecycle methods pause,
 * resume and release the banner ad.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OldUI_ECardGrid extends Activity {
	GridView gridView;
	Button home, fav, back, exitbt;
	AdView adView;
	AdRequest adRequest;
	ECardGridAdapter adapter;
	int cat_id;
	ConnectionMonitorImages dbsource;
	List<Ecard> tempList;
	LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.oldui_image_grid);

		home = (Button) findViewById(R.id.home);
		fav = (Button) findViewById(R.id.fav);
		back = (Button) findViewById(R.id.back);
		exitbt = (Button) findViewById(R.id.exit);
		adLayout = (LinearLayout) findViewById(R.id.linearLayoutadd);
		// The favourite and back buttons are hidden on this screen.
		fav.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		cat_id = getIntent().getIntExtra("cat_id", 0);

		// The empty list is replaced by the database result two lines down; the database is opened
		// only for that one read.
		tempList = new ArrayList<Ecard>();
		dbsource = new ConnectionMonitorImages(getApplicationContext());
		dbsource.openDatabse();
		tempList = dbsource.getECatPreview(cat_id);
		dbsource.closeDatabse();
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ECardGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setNumColumns(2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Category and position go into AppSettings before the ad check so both branches
				// see them; the intent extras are then read back from AppSettings rather than
				// taken from cat_id and position directly.
				Config.loc = 13;

				AppSettings.setEcard_catid(cat_id);
				AppSettings.setE_pos(position);
				if (Config.isShowads()) {

					Loading.showAds();

				} else {
					Intent i = new Intent(getApplicationContext(),
							OldUI_ViewEcards.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("cat_id", AppSettings.getEcard_catid());
					i.putExtra("pos", AppSettings.getE_pos());
					startActivity(i);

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
					FlurryAgent.logEvent("Home from final SMS page");
					Intent homeIntent = new Intent(
							OldUI_ECardGrid.this, OldUI_Home.class);
					// Starts Home in a new, cleared task, so this grid and any earlier screens
					// leave the back stack.
					homeIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
					OldUI_ECardGrid.this.finish();

				}
			}

		});
		exitbt = (Button) findViewById(R.id.exit);
		exitbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FlurryAgent.logEvent("Click on exit - Final SMS page");
				FlurryAgent.onEndSession(getApplicationContext());
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OldUI_ECardGrid.this.finish();
				// Ends the whole process after the home intent is sent, which is why the Flurry
				// session is closed above first.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// findViewById yields null when the layout has no such view; the guard keeps the ad calls
		// from throwing in that case.
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	class ECardGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return tempList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return tempList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Inflates the cell and finds its two child views only for a new cell; a recycled cell
			// gets them back through its tag, so only the image load below runs on every call.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(
						R.layout.oldui_item_ecardgrid, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.gifview = (ImageView) convertView
						.findViewById(R.id.gifview);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// A final copy is needed because the listener runs later, when Glide finishes loading.
			final ViewHolder vh = viewHolder;

			// Hide the progress bar once the image has loaded
			Glide.with(OldUI_ECardGrid.this)
					.load(tempList.get(position).getEcard_gif())
					.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onResourceReady(
								GlideDrawable resource,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							vh.progressBar.setVisibility(View.GONE);
							// Returning false lets Glide still put the image into gifview after
							// the progress bar is hidden.
							return false;
						}

						@Override
						public boolean onException(
								Exception e,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFirstResource) {
							// Returning false on failure leaves the error to Glide's usual
							// handling, and the progress bar stays visible.
							return false;
						}
					}).into(viewHolder.gifview);

			return convertView;
		}

	}

	/**
	 * Holds the child views of one grid cell, kept as the cell's tag.
	 */
	class ViewHolder {
		ProgressBar progressBar;
		ImageView gifview;
	}
}
