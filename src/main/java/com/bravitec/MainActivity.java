/*
 * Home screen with a grid of message categories from the database, a navigation list, an e-card
 * fragment and a switch that moves to the older UI. Category taps and the first two navigation
 * rows set Config.loc first. They then either hand over to Loading.showAds or start the target
 * screen directly, depending on Config.isShowads. A notification message passed in the intent is
 * shown in a dialog on launch.
 */
package com.bravitec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    SwitchCompat switchCompat;
    Toolbar toolbar;
    SharedPreferences preferences;
    ConnectionMonitor dbsource;
    List<Category> categoryList;
    GridView gridView;
    ListView navList;
    ArrayList<NavDrawerItem> navItems;
    int last_cat;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_new);

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The choice is saved with commit before the move to OldUI_Home. This screen
                    // finishes so Back does not return here, and the switch is then unchecked.
                    preferences.edit().putBoolean("old_ui", true).commit();
                    Intent intent = new Intent(getApplicationContext(), OldUI_Home.class);
                    startActivity(intent);
                    finish();
                    switchCompat.setChecked(false);
                }
            }
        });
        setSupportActionBar(toolbar);
        String msg = getIntent().getStringExtra("msg");
        // Only launches that carry a msg extra show the dialog and log the notification click.
        if (msg != null) {
            FlurryAgent.logEvent("Click on notification");
            CustomDialog cd = new CustomDialog(this, msg);
            // The transparent window background leaves only the dialog layout's own drawing
            // visible.
            cd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            cd.show();
        }

        new LoadContent(this);

        // Category ids above this stored value get the new badge. With nothing stored, 100 is
        // used, so id 105 shows the badge and id 40 does not.
        last_cat = AppSettings.preferences.getInt("last_cat", 100);
        font = Typeface.createFromAsset(getAssets(), "fonts/Gabriola.ttf");
        dbsource = new ConnectionMonitor(getApplicationContext());
        // The connection is opened for the one query and closed before the grid is built.
        dbsource.openDatabse();
        categoryList = dbsource.getHomeCategories();
        dbsource.closeDatabse();
        gridView = (GridView) findViewById(R.id.home_grid);
        gridView.setAdapter(new CatAdapter());

        navItems = new ArrayList<>();
        navItems.add(new NavDrawerItem(getString(R.string.nav_other), android.R.drawable.ic_menu_more));
        navItems.add(new NavDrawerItem(getString(R.string.nav_random), android.R.drawable.ic_menu_rotate));
        navItems.add(new NavDrawerItem(getString(R.string.nav_update), android.R.drawable.ic_menu_upload));
        navList = (ListView) findViewById(R.id.nav_list);
        navList.setAdapter(new NaviAdapter(this, navItems));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 2 opens UpdateSMS directly, with no ad step and no change to Config.loc.
                if (position == 2) {
                    startActivity(new Intent(MainActivity.this, UpdateSMS.class));
                    return;
                }
                // Rows 0 and 1 set Config.loc to 2 and 3 before the ad check. Without ads, row 0
                // opens OtherCategories and row 1 opens ViewRandom.
                Config.loc = position + 2;
                if (Config.isShowads()) {
                    Loading.showAds();
                } else {
                    startActivity(new Intent(MainActivity.this, position == 0 ? OtherCategories.class : ViewRandom.class));
                }
            }
        });

        // Adding the fragment only on a fresh start avoids a second copy after recreation, because
        // the fragment manager restores the first one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.ecard_con, new ECardFragment()).commit();
        }
    }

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
            // Rows reuse OtherCategories' view holder. A holder is created only for a freshly
            // inflated row.
            OtherCategories.ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.smscat_item, parent, false);
                holder = new OtherCategories.ViewHolder();
                holder.cardView = (CardView) convertView.findViewById(R.id.cat_card);
                holder.ic_new = (ImageView) convertView.findViewById(R.id.ic_new);
                holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
                convertView.setTag(holder);
            } else
                holder = (OtherCategories.ViewHolder) convertView.getTag();
            // Card colours cycle every five positions: position 7 gives 7 % 5 = 2, which is green.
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
            // The badge shows when the id is above last_cat or the category's cat_p is 1. The else
            // branch hides it, which a recycled row needs.
            if (categoryList.get(position).getCat_id() > last_cat || categoryList.get(position).getCat_p() == 1)
                holder.ic_new.setVisibility(View.VISIBLE);
            else holder.ic_new.setVisibility(View.GONE);

            holder.cardView.setCardBackgroundColor(holder.color);
            holder.cat_name.setText(categoryList.get(position).getCategory());
            holder.cat_name.setTypeface(font);

            // The colour is copied to a final local for the click listener, which passes it to
            // SMSList as col to tint its toolbar.
            final int color = holder.color;
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click on " + categoryList.get(position).getCategory());
                    Config.loc = 1;
                    // The category id goes into AppSettings before the ad check, so it is set on
                    // both paths. SMSList also receives it as the cat_id extra.
                    AppSettings.setSms_catid(categoryList.get(position).getCat_id());
                    if (Config.isShowads()) {
                        Loading.showAds();
                    } else {
                        Intent i = new Intent(MainActivity.this, SMSList.class);
                        i.putExtra("cat_id", AppSettings.getSms_catid());
                        i.putExtra("col", color);
                        startActivity(i);
                    }
                }
            });
            return convertView;
        }
    }
}
