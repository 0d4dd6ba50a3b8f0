/*
 * Shows a welcome screen for about one second while it tries to load a full-screen ad, then either
 * shows the ad or opens the home screen. The Facebook interstitial is loaded first, and its error
 * handler falls back to an AdMob interstitial. The load callbacks of both ads set the shared
 * Config show-ads flag, which the timer, onBackPressed and showAds read to decide whether an ad
 * can be shown. When either ad is closed, its listener opens the screen that Config.loc names, so
 * a caller that sets Config.loc before calling the static showAds chooses where the user lands.
 * The optional "msg" extra from the starting intent is passed on to the home screen.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class Loading extends Activity {

    /**
     * Target of the home-screen routes; each route builds it fresh before starting it.
     */
    private Intent mainIntent;
    /**
     * Static so the static showAds can reach it; each onCreate replaces it, so it holds the ad
     * made by the most recently created Loading.
     */
    static InterstitialAd admob;
    /**
     * Built once in onCreate and kept so the Facebook error handler can load the AdMob ad later
     * with this same request.
     */
    AdRequest adRequest;
    /**
     * Static for the same reason as admob; whenever an ad is to be shown, this one is tried first.
     */
    static com.facebook.ads.InterstitialAd fbads;
    SharedPreferences preferences;
    AsyncHttpClient client;
    RequestParams params;
    private int version;

    /**
     * Taken from the "old_ui" preference in onCreate: true sends home routes to OldUI_Home, false
     * to MainActivity.
     */
    boolean old_ui = false;
    boolean gcm_reg = false;
    /**
     * Held as a field so onDestroy can cancel it.
     */
    CountDownTimer timer;

    String TAG = "FCM Server";
    /**
     * Text of the starting intent's "msg" extra, or null when the intent has none.
     */
    private String msg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // Initializes the AdMob SDK before any AdMob ad below is created or loaded.
        MobileAds.initialize(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here, so changing the preference while this screen is up has no effect on it.
        old_ui = preferences.getBoolean("old_ui",false);

        msg = getIntent().getStringExtra("msg");

        ((TextView) findViewById(R.id.wel_txt)).setText(getString(R.string.welcome));
        // The AdMob ad is only configured here; the only place that loads it is the Facebook error
        // handler.
        admob = new InterstitialAd(getApplicationContext());
        admob.setAdUnitId(getString(R.string.admob_inter));
        adRequest = new AdRequest.Builder().build();
        // The Facebook ad takes its placement id from resources and is loaded near the end of
        // onCreate, after both listeners are attached.
        fbads = new com.facebook.ads.InterstitialAd(getApplicationContext(), getString(R.string.fb_inter));
        // Each callback writes Config's show-ads flag: a load sets it, while an error, a click or
        // a dismissal clears it.
        fbads.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Clearing the flag first means the timer opens the home screen directly unless
                // the AdMob ad finishes loading before the timer fires.
                Config.setShowads(false);
                // fall back to AdMob when the Facebook ad fails
                admob.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // From here on the timer, onBackPressed or showAds may show this ad.
                Config.setShowads(true);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // After a click the flag stays cleared, so later showAds calls do nothing until an
                // ad loads again.
                Config.setShowads(false);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Cleared before routing, so neither showAds nor onBackPressed offers this ad
                // again.
                Config.setShowads(false);
                // Config.loc names the destination. Values 0 to 6 replace the whole task with the
                // chosen screen, while 7 to 14 start a screen on top of this one. A value outside
                // 0 to 14 matches no case, so nothing opens and this screen stays.
                switch (Config.loc) {

                    // Route 0 opens the home screen chosen by old_ui and carries msg when present,
                    // just as the timer does when no ad is ready.
                    case 0:
                        // go to main

                        if (old_ui){
                            mainIntent = new Intent(getApplicationContext(), OldUI_Home.class);
                        }else{
                            mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        }
                        // Only a non-null msg is attached, so the home screen gets no "msg" extra
                        // at all otherwise.
                        if (msg!= null){
                            mainIntent.putExtra("msg",msg);
                        }
                        // NEW_TASK together with CLEAR_TASK empties the task, so the new screen
                        // becomes its root and back does not return here; finish() then ends this
                        // activity.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        Loading.this.finish();
                        break;

                    // Route 1 opens SMSList for the SMS category id that AppSettings currently
                    // holds.
                    case 1:
                        Intent smsList = new Intent(getApplicationContext(), SMSList.class);
                        smsList.putExtra("cat_id", AppSettings.getSms_catid());
                        AppSettings.showLog("#" + Integer.toHexString(R.color.colorPrimary));
                        smsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        smsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        smsList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(smsList);
                        Loading.this.finish();
                        break;
                    // Route 2 opens OtherCategories with no extras, again as the root of a fresh
                    // task.
                    case 2:
                        Intent otherCategories = new Intent(getApplicationContext(), OtherCategories.class);
                        otherCategories.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        otherCategories.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(otherCategories);
                        Loading.this.finish();
                        break;

                    case 3:
                        // random loading


                        Intent intent = new Intent(getApplicationContext(), ViewRandom.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Loading.this.finish();

                        break;
                    case 4:
                        // favourite list
                        Intent favList = new Intent(getApplicationContext(), OldUI_FavList.class);
                        favList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        favList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(favList);
                        break;
                    case 5:
                        // Image Grid
                        Intent imageGrid = new Intent(getApplicationContext(), ImageGrid.class);
                        // Route 5 passes both the picture category id and the picture language id;
                        // route 11 below passes only the category.
                        imageGrid.putExtra("cat_id", AppSettings.getPic_catid());
                        imageGrid.putExtra("lang_id", AppSettings.getPic_langid());
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(imageGrid);
                        Loading.this.finish();
                        break;
                    // Route 6 does the same for e-cards, with the e-card category and language
                    // ids.
                    case 6:
                        // ECard Grid
                        Intent eCardGrid = new Intent(getApplicationContext(), ECardGrid.class);
                        eCardGrid.putExtra("cat_id", AppSettings.getEcard_catid());
                        eCardGrid.putExtra("lang_id", AppSettings.getEcard_langid());
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(eCardGrid);
                        Loading.this.finish();
                        break;
                    // Routes 7 to 12 and 14 use startActivityForResult with request code 0 and do
                    // not finish, so this screen stays beneath the one they open.
                    case 7:
                        Intent i = new Intent(getApplicationContext(), OldUI_SMSList.class);
                        i.putExtra("cat_id", AppSettings.getSms_catid());
                        startActivityForResult(i, 0);
                        break;
                    case 8:
                        Intent catList = new Intent(getApplicationContext(), OldUI_CatList.class);
                        startActivityForResult(catList, 0);
                        break;
                    case 9:
                        Intent search = new Intent(getApplicationContext(), OldUI_SearchInfo.class);
                        startActivityForResult(search, 0);
                        break;

                    case 10:
                        Intent viewImages = new Intent(getApplicationContext(), ViewImages.class);
                        viewImages.putExtra("cat_id", AppSettings.getPic_catid());
                        // The key here is "position", while routes 13 and 14 use "pos".
                        viewImages.putExtra("position", AppSettings.getImg_pos());
                        startActivityForResult(viewImages, 0);
                        break;
                    case 11:
                        // Route 11 reuses ImageGrid without a language id and adds only CLEAR_TOP,
                        // so the existing task is kept.
                        Intent oldUiImageGrid = new Intent(getApplicationContext(), ImageGrid.class);
                        oldUiImageGrid.putExtra("cat_id", AppSettings.getPic_catid());
                        oldUiImageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(oldUiImageGrid, 0);
                        break;
                    case 12:
                        Intent oldUiECardGrid = new Intent(getApplicationContext(), OldUI_ECardGrid.class);
                        oldUiECardGrid.putExtra("cat_id", AppSettings.getEcard_catid());
                        oldUiECardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(oldUiECardGrid, 0);
                        break;
                    // Route 13 uses plain startActivity rather than startActivityForResult, and
                    // also leaves this screen underneath.
                    case 13:
                        Intent viewEcards = new Intent(getApplicationContext(), OldUI_ViewEcards.class);
                        viewEcards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        viewEcards.putExtra("cat_id", AppSettings.getEcard_catid());
                        viewEcards.putExtra("pos", AppSettings.getE_pos());
                        startActivity(viewEcards);
                        break;


                    // Route 14 sends the category under "cat" rather than "cat_id", together with
                    // the message text, its position and its id.
                    case 14:
                        Intent viewShayari = new Intent(getApplicationContext(), OldUI_ViewShayari.class);
                        viewShayari.putExtra("cat", AppSettings.getSms_catid());
                        viewShayari.putExtra("sms", AppSettings.getSms());
                        viewShayari.putExtra("pos", AppSettings.getSms_pos());
                        viewShayari.putExtra("sms_id", AppSettings.getSms_id());
                        // setFlags replaces the whole flag set instead of adding to it, which
                        // leaves only CLEAR_TOP.
                        viewShayari.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(viewShayari, 0);
                        break;

                }


            }
        });


        // Routes exactly like the Facebook dismissal handler, so any change to one switch needs
        // the same change in the other.
        admob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Config.setShowads(false);


                // Same Config.loc mapping as the Facebook handler: 0 to 6 clear the task, 7 to 14
                // open on top.
                switch (Config.loc) {

                    case 0:
                        // go to main

                        if (!old_ui){
                            // Exactly one branch below runs, so mainIntent is always set before
                            // extras and flags are added.
                            mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        }else if (old_ui){
                            mainIntent = new Intent(getApplicationContext(), OldUI_Home.class);
                        }
                        if (msg!= null){
                            mainIntent.putExtra("msg",msg);
                        }
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        Loading.this.finish();
                        break;

                    case 1:
                        Intent smsList = new Intent(getApplicationContext(), SMSList.class);
                        smsList.putExtra("cat_id", AppSettings.getSms_catid());
                        AppSettings.showLog("#" + Integer.toHexString(R.color.colorPrimary));
                        smsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        smsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        smsList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(smsList);
                        Loading.this.finish();
                        break;
                    case 2:
                        Intent otherCategories = new Intent(getApplicationContext(), OtherCategories.class);
                        otherCategories.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        otherCategories.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(otherCategories);
                        Loading.this.finish();
                        break;

                    case 3:
                        // random loading


                        Intent intent = new Intent(getApplicationContext(), ViewRandom.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Loading.this.finish();

                        break;
                    case 4:
                        // favourite list
                        Intent favList = new Intent(getApplicationContext(), OldUI_FavList.class);
                        favList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        favList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(favList);
                        break;
                    case 5:
                        // Image Grid
                        Intent imageGrid = new Intent(getApplicationContext(), ImageGrid.class);
                        imageGrid.putExtra("cat_id", AppSettings.getPic_catid());
                        imageGrid.putExtra("lang_id", AppSettings.getPic_langid());
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        imageGrid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(imageGrid);
                        Loading.this.finish();
                        break;
                    case 6:
                        // ECard Grid
                        Intent eCardGrid = new Intent(getApplicationContext(), ECardGrid.class);
                        eCardGrid.putExtra("cat_id", AppSettings.getEcard_catid());
                        eCardGrid.putExtra("lang_id", AppSettings.getEcard_langid());
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        eCardGrid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(eCardGrid);
                        Loading.this.finish();
                        break;
                    case 7:
                        Intent i = new Intent(getApplicationContext(), OldUI_SMSList.class);
                        i.putExtra("cat_id", AppSettings.getSms_catid());
                        startActivityForResult(i, 0);
                        break;
                    case 8:
                        Intent catList = new Intent(getApplicationContext(), OldUI_CatList.class);
                        startActivityForResult(catList, 0);
                        break;
                    case 9:
                        Intent search = new Intent(getApplicationContext(), OldUI_SearchInfo.class);
                        startActivityForResult(search, 0);
                        break;

                    case 10:
                        Intent viewImages = new Intent(getApplicationContext(), ViewImages.class);
                        viewImages.putExtra("cat_id", AppSettings.getPic_catid());
                        viewImages.putExtra("position", AppSettings.getImg_pos());
                        startActivityForResult(viewImages, 0);
                        break;
                    case 11:
                        Intent oldUiImageGrid = new Intent(getApplicationContext(), ImageGrid.class);
                        oldUiImageGrid.putExtra("cat_id", AppSettings.getPic_catid());
                        oldUiImageGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(oldUiImageGrid, 0);
                        break;
                    case 12:
                        Intent oldUiECardGrid = new Intent(getApplicationContext(), OldUI_ECardGrid.class);
                        oldUiECardGrid.putExtra("cat_id", AppSettings.getEcard_catid());
                        oldUiECardGrid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(oldUiECardGrid, 0);
                        break;
                    case 13:
                        Intent viewEcards = new Intent(getApplicationContext(), OldUI_ViewEcards.class);
                        viewEcards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        viewEcards.putExtra("cat_id", AppSettings.getEcard_catid());
                        viewEcards.putExtra("pos", AppSettings.getE_pos());
                        startActivity(viewEcards);
                        break;

                    case 14:
                        Intent viewShayari = new Intent(getApplicationContext(), OldUI_ViewShayari.class);
                        viewShayari.putExtra("cat", AppSettings.getSms_catid());
                        viewShayari.putExtra("sms", AppSettings.getSms());
                        viewShayari.putExtra("pos", AppSettings.getSms_pos());
                        viewShayari.putExtra("sms_id", AppSettings.getSms_id());
                        viewShayari.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(viewShayari, 0);
                        break;

                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // AdMob is only tried after the Facebook error, so a failure here leaves the flag
                // cleared and the timer goes straight to the home screen.
                Config.setShowads(false);


            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Reached only on the fallback path, because this ad is loaded only after the
                // Facebook ad reports an error.
                Config.setShowads(true);
            }
        });


        // only the ads made above may set the flag; an earlier start may have left it set
        Config.setShowads(false);
        // Loading starts after both listeners are attached, so none of the load callbacks can be
        // missed.
        fbads.loadAd();

        // onFinish runs once after 1000 ms. The 50 ms ticks do nothing, so the ads have about one
        // second to load before the decision.
        timer = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Prefers the Facebook ad and uses AdMob only when Facebook has none loaded; where
                // the user goes after the ad is decided by the dismissal listeners, not here.
                if (Config.isShowads()) {
                    if (fbads.isAdLoaded()) {
                        fbads.show();
                    } else {
                        if (admob.isLoaded()) {
                            admob.show();
                        }
                    }
                } else {
                    // No ad is ready after one second, so the home screen opens directly, the same
                    // way route 0 does.
                    if (old_ui){
                        mainIntent = new Intent(getApplicationContext(), OldUI_Home.class);
                    }else {
                        mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    }

                    if (msg!= null){
                        mainIntent.putExtra("msg",msg);
                    }
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    Loading.this.finish();
                }

            }
        };
        timer.start();


        // Runs after the timer has started; if Play services are missing and cannot be fixed,
        // finish() leads to onDestroy, which cancels the timer if it has not fired yet.
        checkPlayServices();

    }

    /**
     * Back during the wait does at once what the timer would do: show a ready ad, or else open the
     * home screen.
     */
    @Override
    public void onBackPressed() {
        if (Config.isShowads()) {
            if (fbads.isAdLoaded()) {
                fbads.show();
            } else {
                if (admob.isLoaded()) {
                    admob.show();
                }
            }
        } else {
            if (old_ui){
                mainIntent = new Intent(getApplicationContext(), OldUI_Home.class);
            }else {
                mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            }

            if (msg!= null){
                mainIntent.putExtra("msg",msg);
            }
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            Loading.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from starting screens after this activity is gone, for example
        // after checkPlayServices has called finish().
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Shows the Facebook ad if it is loaded, else the AdMob ad, but only while the flag is set;
     * otherwise it does nothing. When the ad closes, its listener routes by Config.loc. It reads
     * the static fields, so a Loading must have run onCreate first, or fbads is null.
     */
    public static void showAds() {
        if (Config.isShowads()) {
            if (fbads.isAdLoaded()) {
                fbads.show();
            } else {
                if (admob.isLoaded()) {
                    admob.show();
                }
            }
        }
    }



    /**
     * Request code passed to the Play services error dialog so its result can be told apart.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Returns true only when Google Play services report SUCCESS. A problem the user can fix shows
     * the library's dialog and keeps this screen; any other problem logs and finishes the
     * activity. Both failure cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(getString(R.string.app_name), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


}
