/*
 * Reuses the parent screen's list, database source and view holder, but fills the list with
 * picture categories fetched in onCreate. Each row shows a category name, a see-more link and up
 * to three preview pictures. The previews are queried from the database every time the row is
 * bound. Glide loads each preview, and its listener hides the slot's progress bar once the picture
 * is ready.
 */
package com.bravitec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.flurry.android.FlurryAgent;

import java.util.List;

// The picture categories in OldUI_EcardList's screen: a category opens ImageGrid, a preview the picture.
public class OldUI_ImageShayari extends OldUI_EcardList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the parent's setup before dbsource and listView are used here.
		super.onCreate(savedInstanceState);
		dbsource.openDatabse();
		catlist = dbsource.getCategory(1, 1);
		dbsource.closeDatabse();
		listView.setAdapter(new ImageAdapter());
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
			v.cat_name.setText(catlist.get(position).getCat_name());

			v.see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppSettings.setPic_catid(catlist.get(position).getCat_id());
					// The category id is stored in AppSettings and Config.loc is set to 11 before
					// the ad check, so both are in place whether Loading.showAds runs or ImageGrid
					// starts here.
					Config.loc = 11;
					if (Config.isShowads()) {
						Loading.showAds();
					} else {
						FlurryAgent.logEvent("Image category - "
								+ catlist.get(position).getCat_name());
						Intent imagegrid = new Intent(OldUI_ImageShayari.this,
								ImageGrid.class);
						imagegrid.putExtra("cat_id", AppSettings.getPic_catid());
						// CLEAR_TOP removes any activities above an existing ImageGrid in the task
						// and brings that one forward instead of stacking another. The request
						// code is 0.
						imagegrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(imagegrid, 0);
					}
				}
			});

			// Load the preview pictures of this row's category
			dbsource.openDatabse();
			List<OnlineImages> previews = dbsource.getCatImages(catlist.get(position).getCat_id());
			dbsource.closeDatabse();

			ImageView[] img = { v.img1, v.img2, v.img3 };
			ProgressBar[] p = { v.p1, v.p2, v.p3 };
			for (int i = 0; i < 3; i++) {
				// A category with only one preview hides slots 1 and 2. INVISIBLE keeps their
				// space in the row, while the progress bar is removed entirely.
				if (i >= previews.size()) {
					img[i].setVisibility(View.INVISIBLE);
					p[i].setVisibility(View.GONE);
					continue;
				}
				// Final copies let the listener and click handler keep this slot's values after
				// the loop moves on.
				final ProgressBar progressBar = p[i];
				final int pos = i;
				final int img_id = previews.get(i).getImg_id();
				// Visibility is reset because a recycled row may have hidden this slot for a
				// category with fewer previews.
				img[i].setVisibility(View.VISIBLE);
				Glide.with(OldUI_ImageShayari.this)
						.load(previews.get(i).getPreview())
						.listener(new RequestListener<String, GlideDrawable>() {

							@Override
							public boolean onResourceReady(
									GlideDrawable resource,
									String model,
									com.bumptech.glide.request.target.Target<GlideDrawable> target,
									boolean isFromMemoryCache, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								// Returning false lets Glide put the picture into the view itself.
								return false;
							}

							@Override
							public boolean onException(
									Exception e,
									String model,
									com.bumptech.glide.request.target.Target<GlideDrawable> target,
									boolean isFirstResource) {
								// On failure the progress bar stays visible and Glide's default
								// error handling applies.
								return false;
							}
						}).into(img[i]);

				img[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent showimg = new Intent(OldUI_ImageShayari.this,
								ViewImages.class);
						showimg.putExtra("cat_id", catlist.get(position).getCat_id());
						// pos is the slot index, 0 to 2, within this row's previews, not a list
						// position.
						showimg.putExtra("pos", pos);
						showimg.putExtra("img_id", img_id);
						startActivity(showimg);
					}
				});
			}
			return view;
		}
	}
}
