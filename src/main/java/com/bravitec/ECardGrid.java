/*
 * Screen that shows one e-card category as a grid of animated previews under a banner ad. The
 * cards are read from the database once in onCreate, and the grid adapter renders them from that
 * list. Tapping a card opens ViewECards at that card. The banner is paused, resumed and destroyed
 * along with the activity.
 */
package com.bravitec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ECardGrid extends AppCompatActivity {

	GridView gridView;
	GridAdapter adapter;
	int cat_id, lang_id;
	List<Ecard> ecards;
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

		// A missing extra falls back to 0.
		cat_id = getIntent().getIntExtra("cat_id", 0);
		lang_id = getIntent().getIntExtra("lang_id", 0);

		gridView = (GridView) findViewById(R.id.imggrid);
		ecards = new ArrayList<>();

		// The database is open only around the one query. The list outlives the connection.
		AppSettings.dbsource.openDatabse();
		ecards = AppSettings.dbsource.getECatPreview(cat_id);
		AppSettings.dbsource.closeDatabse();

		adapter = new GridAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Counts the tap in AppSettings' in-memory counter.
				AppSettings.increamentClicks();

				// ViewECards gets the category, the tapped grid position and that card's id, so it
				// can start at the same card.
				Intent intent = new Intent(ECardGrid.this, ViewECards.class);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("pos", i);
				intent.putExtra("e_id", ecards.get(i).getEcard_id());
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

	static class ViewHolder {
		CardView imgcard;
		ImageView img;
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ecards.size();
		}

		@Override
		public Object getItem(int position) {
			return ecards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// The holder is built only when a fresh row is inflated. Recycled rows reuse the views
			// stored in their tag.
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

			// Glide loads the card's gif string into the row's image, replacing whatever a
			// recycled row showed before.
			Glide.with(ECardGrid.this)
					.load(ecards.get(position).getEcard_gif()).into(holder.img);

			return convertView;
		}

	}
}
