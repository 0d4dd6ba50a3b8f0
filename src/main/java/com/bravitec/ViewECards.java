/*
 * Shows the e-cards of one category as a swipeable card stack with a banner ad. onCreate requests
 * storage permissions, reads the category, card and position extras from the intent, and loads two
 * card lists from the shared database. When an ad is loaded, it inserts ad marker cards into one
 * of the lists, then fills the adapter with the whole category list followed by that list. The
 * pause, resume and destroy callbacks pass on to the AdView.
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

public class ViewECards extends AppCompatActivity {
    private int cat_id, pos, e_id;
    private Toolbar toolbar;
    private CardContainer mCardContainer;
    AdView adView;
    AdRequest adRequest;
    List<Ecard> ecards, catEcardList;


    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewsms);

        // The request is made only when write access is missing and no rationale should be shown;
        // it asks for both read and write storage.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // here, permissionCheck is either PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED

        if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(ViewECards.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(ViewECards.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);


        }

        cat_id = getIntent().getIntExtra("cat_id", 0);
        e_id = getIntent().getIntExtra("e_id", 0);
        pos = getIntent().getIntExtra("pos", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        mCardContainer = (CardContainer) findViewById(R.id.layoutview);
        ecards = new ArrayList<Ecard>();
        catEcardList = new ArrayList<Ecard>();
        // One query uses both cat_id and e_id, and its result is reversed; the other uses cat_id
        // alone.
        AppSettings.dbsource.openDatabse();
        ecards = AppSettings.dbsource.getECatPreview(cat_id, e_id);
        catEcardList = AppSettings.dbsource.getECatPreview(cat_id);
        AppSettings.dbsource.closeDatabse();
        Collections.reverse(ecards);

        // The same marker card, tagged "Ads", is inserted at index 2 and at each multiple of 5.
        // Because the list grows, the bound is read again on each pass; with 6 cards, the markers
        // end up at indexes 2 and 5 and the size becomes 8.
        if (AppSettings.manager.isLoaded()) {
            Ecard myad = new Ecard();
            myad.setEcard_gif("Ads");
            for (int i = 0; i < ecards.size(); i++) {
                if (i % 5 == 0 && i != 0) {
                    ecards.add(i, myad);
                } else if (i == 2) {
                    ecards.add(i, myad);
                }

            }

        }


        SimpleCardStackAdapter adapter = new SimpleCardStackAdapter(this);

        // All cards from the category list come first in the stack, followed by the reversed list
        // with its ad markers.
        for (Ecard ecard : catEcardList) {
            adapter.add(new CardModel(ecard, true));

        }


        for (Ecard ecard : ecards) {
            adapter.add(new CardModel(ecard, true));

        }


        mCardContainer.setAdapter(adapter);


    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
                return;
            }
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
