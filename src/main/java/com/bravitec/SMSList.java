/*
 * Shows one category's messages as a swipeable card stack under a banner ad, tinted with the
 * colour the caller passed. Rows come from the database and are reversed. When native ads are
 * already loaded, ad placeholder cards are spliced in. All cards are added to the adapter before
 * it is set on the container. Storage permission is requested on entry if it is not yet granted.
 */
package com.bravitec;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SMSList extends AppCompatActivity {
    private int cat_id, col;
    private Toolbar toolbar;
    private CardContainer mCardContainer;
    AdView adView;
    AdRequest adRequest;
    ConnectionMonitor dbsource;
    List<Shayari> shayaris;

    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewsms);

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request is skipped when the system says a rationale should be shown. It asks for
        // read and write storage together.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
        }

        cat_id = getIntent().getIntExtra("cat_id", 0);
        // Without a col extra the toolbar falls back to the primary colour.
        col = getIntent().getIntExtra("col", getResources().getColor(R.color.colorPrimary));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(col);
        setSupportActionBar(toolbar);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        mCardContainer = (CardContainer) findViewById(R.id.layoutview);
        shayaris = new ArrayList<Shayari>();
        dbsource = new ConnectionMonitor(getApplicationContext());
        dbsource.openDatabse();
        shayaris = getShayaris();
        // The title query needs the still-open connection, so it comes before closeDatabse.
        getSupportActionBar().setTitle(dbsource.getCatgory(cat_id));
        dbsource.closeDatabse();

        // The list grows while the loop runs, so the bound moves too. Placeholders go at indices
        // 2, 5, 10, 15 and so on while each is below the current size. For 8 rows this inserts at
        // 2 and 5, giving 10 entries. Every slot holds the same Shayari object with the text Ads.
        if (AppSettings.manager.isLoaded()) {
            Shayari myad = new Shayari();
            myad.setSms("Ads");
            for (int i = 0; i < shayaris.size(); i++) {
                if (i % 5 == 0 && i != 0) {
                    shayaris.add(i, myad);
                } else if (i == 2) {
                    shayaris.add(i, myad);
                }
            }
        }

        SimpleCardStackAdapter adapter = new SimpleCardStackAdapter(this);
        // The adapter serves the last added card first. Together with the reversal in getShayaris,
        // this puts the first row from getAllShayaris on top. Ads are always inserted before an
        // existing entry, so none of them takes the last place.
        for (Shayari shayari : shayaris) {
            adapter.add(new CardModel(shayari));
        }
        mCardContainer.setAdapter(adapter);
    }

    // the adapter shows the card added last first: newest first
    List<Shayari> getShayaris() {
        List<Shayari> list = dbsource.getAllShayaris(cat_id);
        Collections.reverse(list);
        return list;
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
}
