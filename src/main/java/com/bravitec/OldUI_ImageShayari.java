package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class OldUI_ImageShayari extends Activity {

	private ListView listView;
	private Button home, exit;
	private AdView adView;
	private AdRequest adRequest;
	private ImageAdapter adpater;
	private ConnectionMonitorImages dbsource;
	List<OnlineImages> tempList;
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
					Intent newWallpaperWindow = new Intent(
							OldUI_ImageShayari.this, OldUI_Home.class);
					newWallpaperWindow
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					newWallpaperWindow.setFlags(67108864);
					startActivity(newWallpaperWindow);
					OldUI_ImageShayari.this.finish();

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
				intent.setFlags(67108864);
				startActivity(intent);
				OldUI_ImageShayari.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		catlist = new ArrayList<CategoryImages>();
		tempList = new ArrayList<OnlineImages>();
		dbsource = new ConnectionMonitorImages(getApplicationContext());
		dbsource.openDatabse();
		catlist = dbsource.getCategory(1, 1);
		dbsource.closeDatabse();

		listView = (ListView) findViewById(R.id.listView1);
		adpater = new ImageAdapter();
		listView.setAdapter(adpater);

	}

	@Override
	protected void onResume() {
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

	class ImageAdapter extends BaseAdapter {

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

			if (view == null) {

				view = getLayoutInflater().inflate(R.layout.oldui_gallaryview2,
						arg2, false);
				v = new ViewHolder();

				v.cat_name = (TextView) view.findViewById(R.id.textView1);
				v.see_more = (TextView) view.findViewById(R.id.textView2);
				v.img = new ImageView[] {
						(ImageView) view.findViewById(R.id.imageView1),
						(ImageView) view.findViewById(R.id.imageView2),
						(ImageView) view.findViewById(R.id.imageView3) };
				v.p = new ProgressBar[] {
						(ProgressBar) view.findViewById(R.id.progressBar1),
						(ProgressBar) view.findViewById(R.id.progressBar2),
						(ProgressBar) view.findViewById(R.id.progressBar3) };
				view.setTag(v);

			} else {
				v = (ViewHolder) view.getTag();
			}
			v.cat_name.setText(catlist.get(position).getCat_name());

			v.see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppSettings.setPic_catid(catlist.get(position).getCat_id());
					Config.loc = 11;
					if (Config.isShowads()) {

						Loading.showAds();

					} else {
						FlurryAgent.logEvent("Image category - "
								+ catlist.get(position).getCat_name());
						Intent imagegrid = new Intent(OldUI_ImageShayari.this,
								ImageGrid.class);

						imagegrid.putExtra("cat_id", AppSettings.getPic_catid());
						imagegrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(imagegrid, 0);
					}
				}
			});

			// Load the preview pictures of this row's category
			dbsource.openDatabse();
			tempList = dbsource.getCatImages(catlist.get(position).getCat_id());
			dbsource.closeDatabse();

			for (int i = 0; i < 3; i++) {
				if (i >= tempList.size()) {
					v.img[i].setVisibility(View.INVISIBLE);
					v.p[i].setVisibility(View.GONE);
					continue;
				}
				final ProgressBar progressBar = v.p[i];
				final int pos = i;
				final int img_id = tempList.get(i).getImg_id();
				v.img[i].setVisibility(View.VISIBLE);
				Glide.with(OldUI_ImageShayari.this)
						.load(tempList.get(i).getPreview())
						.listener(new RequestListener<String, GlideDrawable>() {

							@Override
							public boolean onResourceReady(
									GlideDrawable resource,
									String model,
									com.bumptech.glide.request.target.Target<GlideDrawable> target,
									boolean isFromMemoryCache, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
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
						}).into(v.img[i]);

				v.img[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent showimg = new Intent(OldUI_ImageShayari.this,
								ViewImages.class);

						showimg.putExtra("cat_id", catlist.get(position).getCat_id());
						showimg.putExtra("pos", pos);
						showimg.putExtra("img_id", img_id);
						startActivity(showimg);
					}
				});
			}
			return view;
		}
	}

	static class ViewHolder {
		TextView cat_name;
		TextView see_more;
		ImageView[] img;
		ProgressBar[] p;
	}
}
