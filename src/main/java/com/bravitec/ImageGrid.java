/*
 * Shows a grid of images whose source depends on the "cat_id" intent extra: a positive id loads
 * that category's images from the database, -1 loads favourites, -2 scans the app's saved-images
 * folder on external storage, and any other value leaves the list empty. The list is filled once
 * in onCreate before the adapter is attached, and GridAdapter reads it by position, drawing each
 * entry through Glide. Tapping a tile logs an analytics event and opens ViewImages. The banner ad
 * follows the activity's pause, resume and destroy calls.
 */
package com.bravitec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGrid extends AppCompatActivity {

	GridView gridView;
	GridAdapter adapter;
	int cat_id, lang_id;
	List<OnlineImages> imglist;
	private Toolbar toolbar;
	AdView adView;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imggrid);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		cat_id = getIntent().getIntExtra("cat_id", 0);
		lang_id = getIntent().getIntExtra("lang_id", 0);

		gridView = (GridView) findViewById(R.id.imggrid);
		// Starting with an empty list means a cat_id of 0 or any unmatched value gives an empty
		// grid rather than a null list; listFolder also needs it non-null because it clears and
		// appends.
		imglist = new ArrayList<>();

		if (cat_id > 0) {
			// Every database read is wrapped in its own open/close pair.
			AppSettings.dbsource.openDatabse();
			imglist = AppSettings.dbsource.getImages(cat_id);
			AppSettings.dbsource.closeDatabse();
		} else if (cat_id == -1) {
			AppSettings.dbsource.openDatabse();
			imglist = AppSettings.dbsource.getFav();
			AppSettings.dbsource.closeDatabse();
		} else if (cat_id == -2) {
			listFolder();
		}

		adapter = new GridAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				AppSettings.increamentClicks();

				AppSettings.dbsource.openDatabse();
				// Only positive ids have a category name, so favourites and saved images log
				// "Click on image in " with nothing after it.
				String cat_name = cat_id > 0 ? AppSettings.dbsource.getCategoryName(cat_id) : "";
				AppSettings.dbsource.closeDatabse();
				FlurryAgent.logEvent("Click on image in " + cat_name);

				Intent intent = new Intent(ImageGrid.this, ViewImages.class);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("pos", i);
				intent.putExtra("img_id", imglist.get(i).getImg_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Loads the saved images from the app's folder in external storage
	 */
	private void listFolder() {
		imglist.clear();

		File folder = null;

		String state = Environment.getExternalStorageState();
		// startsWith also matches the read-only mounted state, since that state string begins with
		// the mounted one. Either branch ends in "<app_name>/<app_name> Images", e.g. "X/X Images"
		// for an app named X.
		if (state.startsWith(Environment.MEDIA_MOUNTED)) {
			folder = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_name) + "/"
							+ getString(R.string.app_name) + " Images");

		} else {
			folder = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/"
							+ getString(R.string.app_name)
							+ "/"
							+ getString(R.string.app_name) + " Images");

		}

		// A missing folder shows a toast and leaves the list empty; an existing but empty folder
		// gives an empty grid with no message.
		if (!folder.exists()) {
			Toast.makeText(getApplicationContext(), "No files saved",
					Toast.LENGTH_SHORT).show();
		} else if (folder.listFiles() != null) {

			// Every entry returned is added, including any subfolders.
			for (File f : folder.listFiles()) {
				OnlineImages o_img = new OnlineImages();
				String path;
				path = "file://" + f.getPath();
				System.out.println("Path " + path);

				// The same URI fills preview, image and uni fields.
				o_img.setPreview(path);
				o_img.setImage(path);
				o_img.setUni_image(path);

				imglist.add(o_img);
			}

		}

	}

	/**
	 * Holds the looked-up child views so a recycled tile skips findViewById.
	 */
	static class ViewHolder {
		CardView imgcard;
		ImageView img;
	}

	/**
	 * Reads imglist directly and is never notified of changes, so the list must be complete before
	 * setAdapter.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imglist.size();
		}

		@Override
		public Object getItem(int position) {
			return imglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.img_item,
						parent, false);
				holder.imgcard = (CardView) convertView
						.findViewById(R.id.cardimg);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Loading into a recycled ImageView replaces whatever that view showed for its
			// previous position.
			Glide.with(ImageGrid.this)
					.load(imglist.get(position).getImage()).into(holder.img);

			return convertView;
		}

	}
}
