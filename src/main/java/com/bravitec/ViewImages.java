/*
 * Shows a swipeable stack of picture cards for a picture category, for the favourites (cat_id -1)
 * or for the saved picture files (cat_id -2). onCreate fills images from AppSettings.dbsource,
 * with openDatabse before the reads and closeDatabse after them, or from the saved folder. It
 * reverses images, mixes in ad entries when AppSettings.manager reports a loaded ad, and gives one
 * CardModel per entry to a SimpleCardStackAdapter. The lifecycle methods pass pause, resume and
 * destroy on to the banner AdView.
 */
package com.bravitec;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewImages extends AppCompatActivity {
    /**
     * img_id is used only for a positive cat_id; pos is used only for -1 and -2, where it indexes
     * catImageList.
     */
    private int cat_id, pos, img_id;
    private Toolbar toolbar;
    private CardContainer mCardContainer;
    AdView adView;
    AdRequest adRequest;
    List<OnlineImages> images, catImageList;

    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewsms);

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission is checked, but read and write are requested together; no
        // request is made when the system says a rationale should be shown.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(ViewImages.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(ViewImages.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
        }

        // All three extras default to 0. A cat_id of 0 matches neither -1 nor -2, so catImageList
        // stays empty, pos 0 is not below size 0, and no cards are added.
        cat_id = getIntent().getIntExtra("cat_id", 0);
        img_id = getIntent().getIntExtra("img_id", 0);
        pos = getIntent().getIntExtra("pos", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        mCardContainer = (CardContainer) findViewById(R.id.layoutview);
        images = new ArrayList<OnlineImages>();
        catImageList = new ArrayList<OnlineImages>();
        if (cat_id > 0) {
            AppSettings.dbsource.openDatabse();
            images = AppSettings.dbsource.getImages(cat_id, img_id);
            catImageList = AppSettings.dbsource.getImages(cat_id);
            AppSettings.dbsource.closeDatabse();
        } else {
            // For -1 and -2, images becomes a copy of catImageList from pos on, so the reverse and
            // insertions below never touch catImageList. With 5 favourites and pos 3 it holds
            // entries 3 and 4; a pos past the end leaves images empty.
            if (cat_id == -1) {
                AppSettings.dbsource.openDatabse();
                catImageList = AppSettings.dbsource.getFav();
                AppSettings.dbsource.closeDatabse();
            } else if (cat_id == -2) {
                listFolder();
            }
            // the tapped picture and those after it, as getImages(cat_id, img_id) gives them
            if (pos < catImageList.size())
                images = new ArrayList<OnlineImages>(catImageList.subList(pos, catImageList.size()));
        }
        // the adapter shows the card added last first: the tapped picture
        Collections.reverse(images);

        // Puts one shared entry whose image is "Ads" at index 2 and at each nonzero multiple of 5,
        // rereading size() as the list grows. Three pictures become p, p, ad, p, and six get ads
        // at 2 and 5; with one or two pictures, index 2 is never reached and no ad is added.
        if (AppSettings.manager.isLoaded()) {
            OnlineImages myad = new OnlineImages();
            myad.setImage("Ads");
            for (int i = 0; i < images.size(); i++) {
                if (i % 5 == 0 && i != 0) {
                    images.add(i, myad);
                } else if (i == 2) {
                    images.add(i, myad);
                }
            }
        }

        SimpleCardStackAdapter adapter = new SimpleCardStackAdapter(this);

        for (OnlineImages image : images) {
            adapter.add(new CardModel(image, true));
        }

        mCardContainer.setAdapter(adapter);
    }

    // The saved pictures, listed as ImageGrid lists them.
    private void listFolder() {
        File folder = null;

        String state = Environment.getExternalStorageState();
        // startsWith also accepts the read-only mounted state, whose value begins with the same
        // text; otherwise the folder is looked up under the public Pictures directory.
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

        // When the path is a plain file, listFiles returns null and nothing is listed; files are
        // added in the order listFiles returns them.
        if (folder.exists() && folder.listFiles() != null) {
            for (File f : folder.listFiles()) {
                OnlineImages o_img = new OnlineImages();
                String path;
                path = "file://" + f.getPath();

                o_img.setPreview(path);
                o_img.setImage(path);
                o_img.setUni_image(path);

                catImageList.add(o_img);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView comes from findViewById, so these checks skip the ad calls when the layout yields
        // none.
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
