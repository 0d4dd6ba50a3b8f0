/*
 * Application subclass that builds process-wide helpers once in onCreate and keeps them, along
 * with the user's current selections, in static fields that every screen reads and writes. The
 * statics are null until onCreate has run, so other code can use them only after the app has
 * started. Setters record a chosen id or position on one screen, and getters read it back on the
 * next, instead of passing it in an intent.
 */
package com.bravitec;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.ads.NativeAdsManager;

import java.util.HashMap;

public class AppSettings extends Application {

    public static ConnectionMonitorImages dbsource;
    public static NativeAdsManager manager;
    public static SharedPreferences preferences;
    public static HashMap<String, String> flurryMap;
    private static SQLHelper smsHelper;
    /**
     * Starts true and nothing in this class changes it, so isFb always returns true.
     */
    private static boolean fb = true;
    /**
     * In-memory tap count. It starts at zero with each process and is never saved.
     */
    private static int clicks;
    private static int sms_catid, sms_id, sms_pos, pos, ecard_catid, ecard_langid, e_pos, pic_catid, pic_langid, img_pos;
    private static String sms;

    @Override
    public void onCreate() {
        super.onCreate();
        dbsource = new ConnectionMonitorImages(getApplicationContext());
        // Asks the native-ads manager for up to 5 ads under the id held in a string resource.
        // SMSList checks isLoaded before it inserts ad cards.
        manager = new NativeAdsManager(getApplicationContext(), getString(R.string.hs_native), 5);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        flurryMap = new HashMap<String, String>();
        smsHelper = new SQLHelper(getApplicationContext());
    }

    public static void showLog(String msg) {
        Log.i("AppSettings", msg);
    }

    public static void increamentClicks() {
        clicks++;
    }

    public static void updateClicks(int cat_id) {
        // Adds one to the clicks column of the category row with this id, then closes the helper.
        // If no row matches, the update changes nothing.
        smsHelper.getWritableDatabase().execSQL("update category set clicks=clicks+1 where cat_id=" + cat_id);
        smsHelper.close();
    }

    public static boolean isFb() {
        return fb;
    }

    public static int getSms_catid() {
        return sms_catid;
    }

    public static void setSms_catid(int sms_catid) {
        AppSettings.sms_catid = sms_catid;
    }

    public static String getSms() {
        return sms;
    }

    public static void setSms(String sms) {
        AppSettings.sms = sms;
    }

    public static int getSms_id() {
        return sms_id;
    }

    public static void setSms_id(int sms_id) {
        AppSettings.sms_id = sms_id;
    }

    public static int getSms_pos() {
        return sms_pos;
    }

    public static void setSms_pos(int sms_pos) {
        AppSettings.sms_pos = sms_pos;
    }

    public static void setPos(int pos) {
        AppSettings.pos = pos;
    }

    public static int getEcard_catid() {
        return ecard_catid;
    }

    public static void setEcard_catid(int ecard_catid) {
        AppSettings.ecard_catid = ecard_catid;
    }

    public static int getEcard_langid() {
        return ecard_langid;
    }

    public static int getE_pos() {
        return e_pos;
    }

    public static void setE_pos(int e_pos) {
        AppSettings.e_pos = e_pos;
    }

    public static int getPic_catid() {
        return pic_catid;
    }

    public static void setPic_catid(int pic_catid) {
        AppSettings.pic_catid = pic_catid;
    }

    public static int getPic_langid() {
        return pic_langid;
    }

    public static int getImg_pos() {
        return img_pos;
    }
}
