/*
 * Lists image categories, each row showing a name, the first three preview cards and a see-more
 * link. onCreate loads the categories once into catlist; ECardAdapter then, for every row it
 * draws, opens the database again, replaces tempList with that category's previews and loads
 * previews 0, 1 and 2 with Glide. Taps write the category id, and for a card its position, to
 * AppSettings, set Config.loc, and then either call Loading.showAds or start OldUI_ECardGrid or
 * OldUI_ViewEcards with those values read back from AppSettings. Back goes to OldUI_Home, and the
 * lifecycle methods drive the banner ad.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OldUI_EcardList extends Activity {

	ListView listView;
	private Button home, exit;
	private AdView adView;
	private AdRequest adRequest;
	private ECardAdapter adpater;
	ConnectionMonitorImages dbsource;
	List<Ecard> tempList;
	List<CategoryImages> catlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldui_category);

		adRequest = new AdRequest.Builder().build();

		adView = (AdView) findViewById(R.id.adView);

		adView.loadAd(adRequest);

		home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Config.loc = 0;
				if (Config.isShowads()) {

					Loading.showAds();

				} else {
					FlurryAgent.logEvent("Home from Image Shayari");
					Intent homeIntent = new Intent(
							OldUI_EcardList.this, OldUI_Home.class);
					homeIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
					OldUI_EcardList.this.finish();

				}
			}

		});
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FlurryAgent.logEvent("Click on exit-Image Shayari");
				FlurryAgent.onEndSession(getApplicationContext());

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OldUI_EcardList.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		catlist = new ArrayList<CategoryImages>();
		tempList = new ArrayList<Ecard>();
		dbsource = new ConnectionMonitorImages(getApplicationContext());
		dbsource.openDatabse();
		catlist = dbsource.getCategory(1, 3);
		dbsource.closeDatabse();

		// The adapter is attached after catlist is loaded, since getCount reads catlist.size().
		listView = (ListView) findViewById(R.id.listView1);
		adpater = new ECardAdapter();
		listView.setAdapter(adpater);
		if (catlist == null || catlist.isEmpty()) {
			Log.i(getString(R.string.app_name), "Catlist is empty");
		}
		Log.i(getString(R.string.app_name), "" + catlist.size());

	}

	@Override
	protected void onResume() {
		// In all three lifecycle methods here, the ad call comes before the superclass call.
		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish this activity itself; when
		// OldUI_Home is already in the task, CLEAR_TOP finishes the activities above it, this one
		// included.
		Intent i = new Intent(getApplicationContext(), OldUI_Home.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * One row per category in catlist; the position is both the row id and the index every
	 * listener reads.
	 */
	class ECardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return catlist.size();
		}

		@Override
		public Object getItem(int position) {
			return catlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder v = null;

			// Child views are found once per new row and reached again through the tag when the
			// row is reused.
			if (view == null) {

				view = getLayoutInflater().inflate(R.layout.oldui_gallaryview2,
						arg2, false);
				v = new ViewHolder();

				v.cat_name = (TextView) view.findViewById(R.id.textView1);
				v.see_more = (TextView) view.findViewById(R.id.textView2);
				v.img1 = (ImageView) view.findViewById(R.id.imageView1);
				v.img2 = (ImageView) view.findViewById(R.id.imageView2);
				v.img3 = (ImageView) view.findViewById(R.id.imageView3);

				v.p1 = (ProgressBar) view.findViewById(R.id.progressBar1);
				v.p2 = (ProgressBar) view.findViewById(R.id.progressBar2);
				v.p3 = (ProgressBar) view.findViewById(R.id.progressBar3);
				view.setTag(v);

			} else {
				v = (ViewHolder) view.getTag();
			}
			// Text and all listeners are set on every call, not only for new rows, so a recycled
			// row always acts on its current position.
			v.cat_name.setText(catlist.get(position).getCat_name());

			v.see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is stored before the ad check so both branches see it; the non-ad
					// branch reads it straight back into the extra.
					AppSettings.setEcard_catid(catlist.get(position)
							.getCat_id());
					Config.loc = 12;
					if (Config.isShowads()) {

						Loading.showAds();

					} else {
						FlurryAgent.logEvent("Image category - "
								+ catlist.get(position).getCat_name());
						Intent ecardgridview = new Intent(OldUI_EcardList.this,
								OldUI_ECardGrid.class);

						ecardgridview.putExtra("cat_id",
								AppSettings.getEcard_catid());
						ecardgridview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(ecardgridview, 0);
					}
				}
			});

			// Load the preview cards of this row's category
			tempList.clear();
			// tempList is a single field, replaced with this row's previews on each call; the
			// database is opened and closed once per row drawn, on the UI thread.
			dbsource.openDatabse();
			tempList = dbsource.getECatPreview(catlist.get(position)
					.getCat_id());
			dbsource.closeDatabse();

			// A final copy lets the Glide listeners, which run after getView returns, reach this
			// row's progress bars.
			final ViewHolder viewHolder = v;

			// The row needs at least three previews: get(0), get(1) and get(2) throw
			// IndexOutOfBoundsException on a shorter list.
			Glide.with(OldUI_EcardList.this)
					.load(tempList.get(0).getEcard_gif())
					.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onResourceReady(
								GlideDrawable resource,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							viewHolder.p1.setVisibility(View.GONE);
							// Returning false lets Glide still place the image into img1; the next
							// two loads do the same for p2 with img2 and p3 with img3.
							return false;
						}

						@Override
						public boolean onException(
								Exception e,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFirstResource) {
							// On failure the progress bar is left showing.
							return false;
						}
					}).into(v.img1);

			Glide.with(OldUI_EcardList.this)
					.load(tempList.get(1).getEcard_gif())
					.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onResourceReady(
								GlideDrawable resource,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							viewHolder.p2.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onException(
								Exception e,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFirstResource) {
							return false;
						}
					}).into(v.img2);

			Glide.with(OldUI_EcardList.this)
					.load(tempList.get(2).getEcard_gif())
					.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onResourceReady(
								GlideDrawable resource,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							viewHolder.p3.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onException(
								Exception e,
								String model,
								com.bumptech.glide.request.target.Target<GlideDrawable> target,
								boolean isFirstResource) {
							return false;
						}
					}).into(v.img3);

			// Each image stores its own slot as the position, 0 for img1, 1 for img2 and 2 for
			// img3, matching the preview indexes loaded above.
			v.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Config.loc = 13;
					AppSettings
							.setEcard_catid(catlist.get(position).getCat_id());
					AppSettings.setE_pos(0);

					if (Config.isShowads()) {

						Loading.showAds();

					} else {
						Intent showgif = new Intent(OldUI_EcardList.this,
								OldUI_ViewEcards.class);

						showgif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						showgif.putExtra("cat_id",
								AppSettings.getEcard_catid());
						showgif.putExtra("pos", AppSettings.getE_pos());
						startActivity(showgif);

					}
				}
			});

			v.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Config.loc = 13;

					AppSettings
							.setEcard_catid(catlist.get(position).getCat_id());
					AppSettings.setE_pos(1);
					if (Config.isShowads()) {

						Loading.showAds();

					} else {
						Intent showgif = new Intent(OldUI_EcardList.this,
								OldUI_ViewEcards.class);

						showgif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						showgif.putExtra("cat_id",
								AppSettings.getEcard_catid());
						showgif.putExtra("pos", AppSettings.getE_pos());
						startActivity(showgif);

					}
				}
			});

			v.img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// img3 sets Config.loc to 21 where img1 and img2 set 13; apart from the
					// position, that is the only difference among the three handlers.
					Config.loc = 21;

					AppSettings
							.setEcard_catid(catlist.get(position).getCat_id());
					AppSettings.setE_pos(2);
					if (Config.isShowads()) {

						Loading.showAds();

					} else {
						Intent showgif = new Intent(OldUI_EcardList.this,
								OldUI_ViewEcards.class);

						showgif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						showgif.putExtra("cat_id",
								AppSettings.getEcard_catid());
						showgif.putExtra("pos", AppSettings.getE_pos());
						startActivity(showgif);

					}
				}
			});
			return view;
		}
	}

	/**
	 * Caches one row's name, link, three images and their progress bars, kept as the row view's
	 * tag.
	 */
	static class ViewHolder {
		TextView cat_name;
		TextView see_more;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ProgressBar p1, p2, p3;
	}
}
