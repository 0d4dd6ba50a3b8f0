/*
 * Lists the categories returned by getCategories(false) as coloured cards and opens SMSList for
 * the card tapped. onCreate reads last_cat from the shared preferences, loads the font and banner
 * ad, sets up the toolbar with an up arrow, then fills categoryList from the database before
 * attaching CatAdapter, which reads that list for every count, item and row. The banner is paused,
 * resumed and destroyed in step with the activity's lifecycle.
 */
package com.bravitec;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OtherCategories extends AppCompatActivity {
    ConnectionMonitor dbsource;
    List<Category> categoryList;
    ListView listView;
    AdRequest adRequest;
    CatAdapter adapter;

    AdView adView;
    private Toolbar toolbar;
    int last_cat;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othercat);
        // Categories whose id is above last_cat get the new badge; when no value is stored, 100 is
        // used.
        last_cat = AppSettings.preferences.getInt("last_cat", 100);
        font = Typeface.createFromAsset(getAssets(), "fonts/Gabriola.ttf");
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Other Categories");
        listView = (ListView) findViewById(R.id.catlist);
        categoryList = new ArrayList<>();
        dbsource = new ConnectionMonitor(getApplicationContext());
        dbsource.openDatabse();
        // The database is opened just for this query and closed before the adapter is built, so
        // the adapter works only on the loaded list.
        categoryList = dbsource.getCategories(false);
        dbsource.closeDatabse();
        adapter = new CatAdapter();
        listView.setAdapter(adapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow acts like the back key; the call still goes on to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad view is guarded against null at each of the three lifecycle steps.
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
     * Positions map one-to-one onto categoryList, and getItemId returns the position rather than
     * the category id.
     */
    class CatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is offered, and its child views
            // are cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.smscat_item, parent, false);
                holder = new ViewHolder();
                holder.cardView = (CardView) convertView.findViewById(R.id.cat_card);
                holder.ic_new = (ImageView) convertView.findViewById(R.id.ic_new);
                holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Recomputed on every bind because a recycled holder may still carry another
            // position's colour; colours repeat every five rows, so position 7 gives 7 % 5 = 2,
            // green.
            switch (position % 5) {
                case 0:
                    holder.color = getResources().getColor(R.color.amber);
                    break;
                case 1:
                    holder.color = getResources().getColor(R.color.pink);
                    break;
                case 2:
                    holder.color = getResources().getColor(R.color.green);
                    break;
                case 3:
                    holder.color = getResources().getColor(R.color.red);
                    break;
                case 4:
                    holder.color = getResources().getColor(R.color.purple);
                    break;
            }
            // With last_cat 100, category 101 is marked while category 100 is marked only if
            // getCat_p() is 1; the else branch hides a badge a recycled row may still show.
            if (categoryList.get(position).getCat_id() > last_cat || categoryList.get(position).getCat_p() == 1)
                holder.ic_new.setVisibility(View.VISIBLE);
            else holder.ic_new.setVisibility(View.GONE);

            holder.cardView.setCardBackgroundColor(holder.color);
            holder.cat_name.setText(categoryList.get(position).getCategory());
            holder.cat_name.setTypeface(font);

            // The listener is replaced on each bind, so a tap uses the position and colour of the
            // row's current binding.
            final ViewHolder finalHolder = holder;
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the click counters before navigating, then hands SMSList the
                    // category id and the card colour as "col".
                    AppSettings.increamentClicks();
                    FlurryAgent.logEvent("Click on " + categoryList.get(position).getCategory());
                    AppSettings.updateClicks(categoryList.get(position).getCat_id());
                    Intent i = new Intent(OtherCategories.this, SMSList.class);
                    i.putExtra("cat_id", categoryList.get(position).getCat_id());
                    AppSettings.showLog("#" + Integer.toHexString(finalHolder.color));
                    i.putExtra("col", finalHolder.color);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's views plus the colour chosen for its current position, which the click
     * handler passes on.
     */
    static class ViewHolder {
        CardView cardView;
        ImageView ic_new;
        TextView cat_name;
        int color;
    }
}
