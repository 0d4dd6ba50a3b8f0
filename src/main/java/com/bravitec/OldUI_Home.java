/*
 * Serves as the older home screen: a grid of image buttons, each opening a message category,
 * images, favourites, search, an update screen or an outside page. Most category buttons store a
 * category id in AppSettings and a screen code in Config.loc. They then either call
 * Loading.showAds() when an ad is due or start OldUI_SMSList with that id. A switch moves the user
 * to MainActivity and records the choice in the default shared preferences. A "msg" intent extra
 * shows a dialog and sets chekup, so that a later update click logs an extra event. Back opens
 * Thanks as the only activity of a new task.
 */
package com.bravitec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class OldUI_Home extends AppCompatActivity {
    /**
     * Category and feature buttons, found by id in onCreate and each given its own click listener.
     */
    ImageButton romantic, funny, friendship, sad, brithday, greeting, nasha, missing, moti, tasveer, picshayari, othercats, gallery;
    private LinearLayout adLayout;
    ImageButton update;
    String msg;
    ImageButton emotion;
    ImageButton judai;
    ImageButton ecards;
    /**
     * Set to true only when the activity was started with a "msg" extra; read by the update
     * button.
     */
    private boolean chekup;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Created lazily on the first update click and reused afterwards.
     */
    private ConnectionDetector connection;
    SwitchCompat switchCompat;
    Toolbar toolbar;
    /**
     * Default shared preferences; the switch writes the "old_ui" key here.
     */
    SharedPreferences preferences;

    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oldui_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_new);

        // Only a change to checked does anything; unchecking is ignored.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // "old_ui" is written false with commit(), which saves synchronously before
                    // MainActivity starts.
                    preferences.edit().putBoolean("old_ui", false).commit();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    // The switch is turned back off after the hand-off, so it does not stay
                    // checked on this screen.
                    switchCompat.setChecked(false);
                }
            }
        });
        setSupportActionBar(toolbar);
        // Null on a normal launch; a non-null value is shown in a CustomDialog.
        msg = getIntent().getStringExtra("msg");
        if (msg != null) {
            FlurryAgent.logEvent("Click on notification");
            CustomDialog cd = new CustomDialog(this, msg);
            // A transparent window background leaves only the dialog's own layout visible.
            cd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            cd.show();
            chekup = true;
        }


        adRequest = new AdRequest.Builder().build();
        adLayout = (LinearLayout) findViewById(R.id.linearLayout2);

        // The banner is built in code; its size and ad unit id must be set before loadAd, and it
        // is placed inside linearLayout2.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adLayout.addView(adView);
        adView.loadAd(adRequest);

        romantic = (ImageButton) findViewById(R.id.imageButton1);
        romantic.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Prints the ad flag to standard output before the branch.
                System.out.println("SHOW AD " + Config.isShowads());
                // The same screen code, 7, is set by every category button that leads to
                // OldUI_SMSList.
                Config.loc = 7;
                // The category id is stored before the branch, so it is in place whichever path
                // runs; the intent reads it back from AppSettings.
                AppSettings.setSms_catid(1);
                // The ad path is taken only when at least one ad source reports loaded and ads are
                // enabled; e.g. neither loaded with ads on still opens the list directly.
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }

        });

        funny = (ImageButton) findViewById(R.id.imageButton2);
        funny.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 2.
                AppSettings.setSms_catid(2);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        friendship = (ImageButton) findViewById(R.id.imageButton3);
        friendship.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                AppSettings.setSms_catid(3);
                Config.loc = 7;
                // Only Config.isShowads() is tested here, so this button takes the ad path
                // regardless of the loaded flags.
                if (Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }

            }
        });

        sad = (ImageButton) findViewById(R.id.imageButton4);
        sad.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 4.
                AppSettings.setSms_catid(4);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });
        brithday = (ImageButton) findViewById(R.id.imageButton5);
        brithday.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 5.
                AppSettings.setSms_catid(5);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        greeting = (ImageButton) findViewById(R.id.imageButton6);
        greeting.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 6.
                AppSettings.setSms_catid(6);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        nasha = (ImageButton) findViewById(R.id.imageButton7);
        nasha.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // This button stores id 8, while the next one stores 7, so ids do not follow the
                // order of the buttons.
                AppSettings.setSms_catid(8);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        missing = (ImageButton) findViewById(R.id.imageButton8);
        missing.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Id 7 is stored here, one below the previous button's 8.
                AppSettings.setSms_catid(7);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        moti = (ImageButton) findViewById(R.id.imageButton9);
        moti.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 9.
                AppSettings.setSms_catid(9);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        tasveer = (ImageButton) findViewById(R.id.imageButton10);
        tasveer.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 10.
                AppSettings.setSms_catid(10);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });


        emotion = (ImageButton) findViewById(R.id.imageButton13);
        emotion.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 11.
                AppSettings.setSms_catid(11);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        judai = (ImageButton) findViewById(R.id.imageButton14);
        judai.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Same flow as the first category, with id 12, the highest id set in this screen.
                AppSettings.setSms_catid(12);
                Config.loc = 7;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SMSList.class);
                    ilist.putExtra("cat_id", AppSettings.getSms_catid());
                    startActivityForResult(ilist, 0);
                }
            }
        });

        othercats = (ImageButton) findViewById(R.id.othercat);
        othercats.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                FlurryAgent.logEvent("Other Categories");
                // Uses screen code 8 and opens OldUI_CatList with no category id attached.
                Config.loc = 8;
                if ((Config.isFbloaded() || Config.isAdmobloaded()) && Config.isShowads()) {
                    Loading.showAds();
                } else {
                    Intent ilist = new Intent(OldUI_Home.this, OldUI_CatList.class);
                    startActivityForResult(ilist, 0);
                }
            }
        });
        // A LoadContent is created with this activity, and no reference to it is kept.
        new LoadContent(this);



        update = (ImageButton) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (connection == null) {
                    connection = new ConnectionDetector(getApplicationContext());
                }
                // The update screen opens only when a connection is reported; otherwise a short
                // toast is shown.
                if (connection.isConnectingToInternet()) {

                    FlurryAgent.logEvent("Update SMS content");
                    // msg and chekup are set together in onCreate, so this extra event fires only
                    // for launches that came with a "msg" extra.
                    if (msg != null && chekup) {
                        FlurryAgent.logEvent("Click on update after notification");
                    }
                    Intent ilist = new Intent(OldUI_Home.this, UpdateSMS.class);

                    startActivity(ilist);
                } else Toast.makeText(OldUI_Home.this, "Please connnect to internet to update the content ", Toast.LENGTH_SHORT).show();

            }
        });

        picshayari = (ImageButton) findViewById(R.id.picshayari);
        picshayari.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {

                // Opens OldUI_ImageShayari directly, with no ad check and no Config.loc change.
                FlurryAgent.logEvent("Image Shayari");
                Intent ilist = new Intent(OldUI_Home.this, OldUI_ImageShayari.class);
                startActivityForResult(ilist, 0);

            }
        });
        gallery = (ImageButton) findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View arg0) {
                // Opening the gallery depends on what is saved on storage; see listFolder.
                listFolder();
            }
        });
        // e card btton

        ecards = (ImageButton) findViewById(R.id.ecards);
        ecards.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Started with startActivity, unlike most buttons here, which use
                // startActivityForResult with request code 0.
                Intent ilist = new Intent(OldUI_Home.this, OldUI_EcardList.class);
                startActivity(ilist);

            }
        });

        ImageButton favPic = (ImageButton) findViewById(R.id.favpic);
        favPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ilist = new Intent(OldUI_Home.this, ImageGrid.class);
                // ImageGrid receives cat_id -1 here; the gallery path in listFolder sends -2
                // instead.
                ilist.putExtra("cat_id", -1);
                startActivityForResult(ilist, 0);

            }
        });

        ImageButton search = (ImageButton) findViewById(R.id.searchicon);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses screen code 9 and takes the ad path on Config.isShowads() alone.
                Config.loc = 9;
                if (Config.isShowads()) {
                    Loading.showAds();
                } else {
                    FlurryAgent.logEvent("Search Shayari");

                    Intent ilist = new Intent(OldUI_Home.this, OldUI_SearchInfo.class);
                    startActivityForResult(ilist, 0);
                }

            }
        });

        ImageButton fav = (ImageButton) findViewById(R.id.fav);
        fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the favourites list with request code 0.
                Intent i = new Intent(OldUI_Home.this, OldUI_FavList.class);
                startActivityForResult(i, 0);
            }
        });
        // facebook

        ImageButton like = (ImageButton) findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                FlurryAgent.logEvent("Like on Facebook");
                // The page URI is passed to ACTION_VIEW, so any app that handles the link may open
                // it.
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepage"));
                startActivity(facebookIntent);
            }

        });
        ImageButton moreapps = (ImageButton) findViewById(R.id.moreapps);
        moreapps.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                FlurryAgent.logEvent("More apps");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri
                        .parse("http://apps.example/more"));
                // The toast is queued before the browser intent starts.
                Toast.makeText(OldUI_Home.this, "You have selected More app",
                        Toast.LENGTH_SHORT).show();

                startActivity(browserIntent);
            }

        });
        ImageButton refer = (ImageButton) findViewById(R.id.refer);
        refer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                FlurryAgent.logEvent("Refer Friend");
                // The message is put in the "sms_body" extra of an "sms:" view intent, which
                // pre-fills the text in a messaging app.
                final String referFriend = "Check out this Android application that I'm using which has the most amazing Hindi Shayaris - http://app.example/get";
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", referFriend);
                startActivity(sendIntent);
                Toast.makeText(OldUI_Home.this, "You have selected refer friend",
                        Toast.LENGTH_SHORT).show();

            }

        });
        ImageButton rateus = (ImageButton) findViewById(R.id.rateus);
        rateus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                FlurryAgent.logEvent("Rate Us");
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market: scheme points at this package's store listing.
                i.setData(Uri.parse("market://details?id=com.bravitec"));
                startActivity(i);
            }

        });
        ImageButton pp = (ImageButton) findViewById(R.id.pp);
        pp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Toast.makeText(OldUI_Home.this, "Privacy Policy",
                        Toast.LENGTH_SHORT).show();
                // The toast is shown and then the PrivacyPolicy screen starts.
                Intent t = new Intent(OldUI_Home.this, PrivacyPolicy.class);
                startActivity(t);

            }

        });
    }

    /**
     * Checks for saved images and opens ImageGrid in gallery mode, or shows "No files saved" when
     * none are found.
     */
    private void listFolder() {
        File directory;
        // MEDIA_MOUNTED is "mounted", so startsWith also matches "mounted_ro" (read-only); either
        // way the folder is <external storage>/<app_name>/<app_name> Images.
        if (Environment.getExternalStorageState().startsWith(Environment.MEDIA_MOUNTED)) {
            directory = new File(Environment.getExternalStorageDirectory(), (getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images"));
        } else {
            // When storage is not mounted, the same relative folder is looked for under the public
            // Pictures directory.
            directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    + "/" + (getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images"));
        }
        // The shared static list is emptied on every call, including when no files are found.
        Constants.list.clear();
        if (!directory.exists()) {
            Toast.makeText(getApplicationContext(), "No files saved", Toast.LENGTH_SHORT).show();
        } else {
            File[] files = directory.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; both null
            // and an empty array lead to the same toast.
            if (files != null && files.length > 0) {
                Intent ilist = new Intent(OldUI_Home.this, ImageGrid.class);
                ilist.putExtra("cat_id", -2);
                startActivityForResult(ilist, 0);
            } else Toast.makeText(getApplicationContext(), "No files saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK plus CLEAR_TASK makes Thanks the only activity of a fresh task; finish() also
        // ends this one explicitly.
        Intent exit = new Intent(this, Thanks.class);
        exit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(exit);
        finish();
    }

}
