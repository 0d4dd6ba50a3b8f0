/*
 * Shows the favourite messages stored in the database as a list and lets the user open or delete
 * each one. onCreate reads the favourites once into val, and the inner FavAdapter reads that field
 * directly. A delete therefore replaces val with a fresh database read and then notifies the
 * adapter. The database is opened just before and closed just after each read or delete. Two
 * buttons lead back to OldUI_Home or end the app process.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class OldUI_FavList extends Activity {

    int type, cat;
    String catn;
    TextView txtview;
    /**
     * Backing rows for FavAdapter; after each delete it is replaced by a new list, and the adapter
     * always reads the current reference.
     */
    private List<Favourites> val;
    private ConnectionMonitor dbsource;
    ListView list;
    private AdView adView;
    private AdRequest adRequest;
    private Button home, exit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oldui_favlist);
        adRequest = new AdRequest.Builder().build();

        adView = (AdView) findViewById(R.id.adView);

        FlurryAgent.logEvent("Favourite SMS List");
        // Open, read, close in that order; getFavourites is called only while the database is
        // open.
        dbsource = new ConnectionMonitor(getApplicationContext());
        dbsource.openDatabse();
        val = dbsource.getFavourites();
        dbsource.closeDatabse();

        // The banner is requested only when at least one favourite exists, so an empty list leaves
        // the ad view without an ad.
        if (val.size() > 0) {
            adView.loadAd(adRequest);
        }
        list = (ListView) findViewById(R.id.listview);
        list.setAdapter(new FavAdapter());
        home = (Button) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Config.loc is a static field shared across the app, set to 0 before the branch
                // so it is in place whichever path runs.
                Config.loc = 0;
                if (Config.isShowads()) {
                    Loading.showAds();
                } else {
                    FlurryAgent.logEvent("Home from Favourites SMS");
                    Intent ilist = new Intent(OldUI_FavList.this, OldUI_Home.class);
                    // setFlags replaces any earlier flags, so NEW_TASK|CLEAR_TASK makes OldUI_Home
                    // the root of a fresh task; CLEAR_TOP is then added on top.
                    ilist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ilist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ilist);
                    finish();
                }

            }
        });
        exit = (Button) findViewById(R.id.exitbt);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                FlurryAgent.logEvent("Click on exit");
                // Ends the analytics session before leaving, then shows the launcher, finishes and
                // kills this process.
                FlurryAgent.onEndSession(getApplicationContext());
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Caches a row's child views in its tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView favTextView;
        ImageButton delete;
    }

    class FavAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return val.size();
        }

        @Override
        public Object getItem(int position) {
            return val.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when a row above is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means no recycled row is available, so one is inflated and its
            // holder attached; otherwise the holder is read back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.oldui_fav_layout, parent, false);
                holder = new ViewHolder();
                holder.favTextView = (TextView) convertView.findViewById(R.id.item_id);
                holder.delete = (ImageButton) convertView.findViewById(R.id.delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.favTextView.setText(val.get(position).getFav_sms());
            // Listeners are set again on each bind so a recycled row acts on its new position, and
            // val.get(position) runs at click time against the current list.
            holder.favTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // flurryMap is a shared static map, so it is cleared first to keep earlier
                    // parameters out of this event.
                    AppSettings.flurryMap.clear();
                    AppSettings.flurryMap.put("fav_sms", val.get(position).getFav_sms());
                    FlurryAgent.logEvent("Fav SMS clicked", AppSettings.flurryMap);
                    Intent ilist = new Intent(OldUI_FavList.this, OldUI_ViewShayari.class);
                    ilist.putExtra("cat", val.get(position).getCat_id());
                    ilist.putExtra("pos", val.get(position).getPos());
                    ilist.putExtra("sms_id",val.get(position).getFav_id());
                    ilist.putExtra("sms", val.get(position).getFav_sms());
                    startActivityForResult(ilist, 0);
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletes by the row's fav_id, then reloads the whole list rather than
                    // removing one element; e.g. with 3 favourites, deleting row 1 leaves
                    // getCount() at 2 after the reload.
                    dbsource.openDatabse();
                    dbsource.deleteFav(val.get(position).getFav_id());
                    dbsource.closeDatabse();
                    val.clear();
                    dbsource.openDatabse();
                    val = dbsource.getFavourites();
                    dbsource.closeDatabse();
                    // Tells the adapter the data changed, then forces the list's visible rows to
                    // redraw.
                    notifyDataSetChanged();
                    list.invalidateViews();
                    list.invalidate();

                }
            });
            return convertView;
        }
    }

    // * on back button pressed redirect to the old home screen
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back only starts OldUI_Home; CLEAR_TOP brings an
        // existing instance in the task forward and removes the activities above it.
        Intent backIntent = new Intent(getApplicationContext(), OldUI_Home.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);

    }

}
