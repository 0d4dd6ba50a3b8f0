/*
 * Pulls incremental changes from the server into the local database and reports them to the user.
 * onCreate reads the newest stored shayari and category ids and the saved sync time, then posts
 * them with a fixed app id to the update endpoint while a spinner is shown. The JSON response
 * handler applies category deletions, category edits, shayari deletions, new categories, new
 * shayaris, update counts and top-flag changes in that order, and collects user-facing lines in
 * the shared message builder. The success, failure, no-connection and exception paths each end by
 * dismissing the spinner and calling showAlert, whose OK button opens the home screen and finishes
 * this activity.
 */
package com.bravitec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateSMS extends Activity {
    /**
     * Accumulates every line shown in the final alert; the response handler, the failure callbacks
     * and the error branches all append to it, and showAlert reads it once.
     */
    StringBuilder message;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ConnectionMonitor dbsource;
    /**
     * Used as scratch holders across the response loops; sms_id and cat_id start as the newest
     * local ids sent to the server and are then overwritten by each parsed item.
     */
    int sms_id, cat_id, ack_code, app_id, cat_p, cat_v, on_top, count, clicks;
    /**
     * Starts as the stored sync time sent in the request and is replaced by the server's
     * sync_time, which is saved only when the whole response is applied without an exception.
     */
    String last_sycn;
    ProgressDialog progressDialog;
    ConnectionDetector connection;
    /***************
     * Http Service
     ******************/
    AsyncHttpClient client;
    RequestParams params;
    JSONArray smslist, catlist, delcatlist, delsmslist, modilist, updatelist,
            toplist;
    JSONObject sms, category, update, top;
    int FileSizeFromHeader = 0;
    String sms_txt, cat_name, cat_img;
    /**
     * Holds the top category ids as they were before this update, so the top_list section can tell
     * which categories have just become top ones.
     */
    List<Integer> topcats;
    private Intent updateIntent;
    ProgressDialog dialog;

    public int getFileSizeFromHeader() {
        return FileSizeFromHeader;
    }

    public void setFileSizeFromHeader(int fileSizeFromHeader) {
        FileSizeFromHeader = fileSizeFromHeader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);

        // The spinner is not cancelable, so the user cannot leave the screen while the database is
        // being changed; it is closed on every path that reaches showAlert.
        progressDialog = new ProgressDialog(UpdateSMS.this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage("Updating Shayaris....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // get Connection Detector class object
        connection = new ConnectionDetector(getApplicationContext());
        // set up String builder
        message = new StringBuilder();
        // Create client for http connection
        client = new AsyncHttpClient();
        // set user agent for web requests
        client.setUserAgent(getString(R.string.useragent));
        // The timeout is in milliseconds, so a request that stalls for 20 seconds ends in a
        // failure callback.
        client.setTimeout(20000);
        params = new RequestParams();
        dbsource = new ConnectionMonitor(getApplicationContext());
        // getDefaultSharedPreferences
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // get top category id
        topcats = new ArrayList<Integer>();
        // get category and sms id
        dbsource.openDatabse();
        // These ids are read before the request so the server can return only rows newer than what
        // is already stored; the database is opened and closed around each group of calls.
        sms_id = dbsource.getLastSMS();
        cat_id = dbsource.getLastCategory();
        // The empty list created above is replaced by the list this call returns.
        topcats = dbsource.getTopCat();
        dbsource.closeDatabse();
        //get app id
        app_id = 101;
        /***************************
        syn_time  for update since last update
         */
         last_sycn = sharedPreferences.getString("last_sync_sms",
                "2015-05-19 12:50:59");

        // The fallback time is used only until the first successful sync; after that onSuccess
        // stores the server's sync_time under last_sync_sms.
        Log.i(getString(R.string.app_name), "Last Sync " + last_sycn);
        // shared prefrence
        editor = sharedPreferences.edit();

        // save last count and category id
        editor.putInt("last_sms", sms_id);
        // The ids are saved under last_sms and last_cat before the request, so they are stored
        // whatever the outcome; each commit writes synchronously.
        editor.commit();
        editor.putInt("last_cat", cat_id);
        editor.commit();
        // set up the Request parameter
        params.put("app_id", app_id);
        // The server receives four values: the app id, the newest shayari id, the newest category
        // id and the last sync time.
        params.put("sms_id", sms_id);
        params.put("cat_id", cat_id);
        params.put("last_sync", last_sycn);
        // This try only covers starting the request; the callbacks below run later and handle
        // their own errors.
        try {
            progressDialog.show();
            // The dialog is shown before this check so that both branches can dismiss it.
            if (connection.isConnectingToInternet()) {
                // The post is asynchronous, so onCreate returns at once and the outcome arrives in
                // one of the callbacks below.
                client.post(getString(R.string.update_sms), params,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onPreProcessResponse(
                                    ResponseHandlerInterface instance,
                                    HttpResponse response) {
                                super.onPreProcessResponse(instance, response);
                            }

                            @Override
                            public void onProgress(long bytesWritten,
                                                   long totalSize) {
                                super.onProgress(bytesWritten, totalSize);

                                // Converts bytes received into a percentage; for example, 512 of
                                // 2048 bytes gives 512 * 100 / 2048 = 25.
                                int progress = (int) (bytesWritten * 100 / totalSize);

                                AppSettings.showLog("Progress is " + progress);
                                progressDialog.setProgress(progress);

                            }

                            @Override
                            public void onSuccess(int code, Header[] headers,
                                                  JSONObject result) {
                                // get the received response
                                super.onSuccess(code, headers, result);
                                // Any JSON error inside this block skips the remaining sections
                                // and leaves the stored sync time unchanged, while changes already
                                // written stay in the database; the catch then appends an error
                                // line to the alert text.
                                try {
                                    // last sync time, kept once all the changes are stored
                                    last_sycn = result.getString("sync_time");
                                    /*
                                     * Get deleted category details
									 */
                                    if (result.has("del_cat")) {
                                        // The new array is replaced at once by the array read from
                                        // the response.
                                        delcatlist = new JSONArray();
                                        delcatlist = result
                                                .getJSONArray("del_cat");

                                        for (int i = 0; i < delcatlist.length(); i++) {
                                            // get a json object from array
                                            category = delcatlist
                                                    .getJSONObject(i);
                                            // get values for that object

                                            cat_id = category.getInt("cat_id");

                                            // The database is opened and closed for each deleted
                                            // category rather than once for the whole list.
                                            dbsource.openDatabse();
                                            // delete a category and all its child

                                            dbsource.deleteCategory(cat_id);
                                            dbsource.closeDatabse();
                                        }

                                    }
                                    /*
                                     * Get details of modified category
									 */
                                    if (result.has("edit_list")) {
                                        modilist = new JSONArray();
                                        modilist = result
                                                .getJSONArray("edit_list");
                                        for (int i = 0; i < modilist.length(); i++) {
                                            // get a json object from array
                                            category = modilist.getJSONObject(i);
                                            // get values for that object

                                            cat_id = category.getInt("cat_id");
                                            // Edited categories carry the same fields as new ones
                                            // in cat_list, and the same image rule applies to
                                            // both.
                                            cat_name = category
                                                    .getString("cat_name");
                                            on_top = category.getInt("on_top");
                                            cat_p = category.getInt("cat_p");
                                            cat_v = category.getInt("cat_v");
                                            clicks = category.getInt("clicks");
                                            // get cat_image
                                            if (category.getString("cat_img")
                                                    .contains("app_images")) {
                                                // An image value that contains app_images is treated
                                                // as a server path and prefixed with the domain and
                                                // a slash, so "app_images/a.png" becomes domain +
                                                // "/app_images/a.png"; any other value is stored as
                                                // it is.
                                                cat_img = getString(R.string.domain)
                                                        + "/"
                                                        + category
                                                        .getString("cat_img");
                                            } else {
                                                cat_img = category
                                                        .getString("cat_img");

                                            }

                                            dbsource.openDatabse();
                                            dbsource.updateCategory(cat_id,
                                                    cat_name, on_top, cat_p,
                                                    cat_v, clicks, cat_img);
                                            dbsource.closeDatabse();
                                        }
                                    }
                                    /*
                                     * Get shayari id to be deleted
									 */
                                    if (result.has("del_sms")) {
                                        delsmslist = new JSONArray();
                                        delsmslist = result.getJSONArray("del_sms");
                                        for (int i = 0; i < delsmslist.length(); i++) {
                                            // get a json object from array
                                            sms = delsmslist.getJSONObject(i);
                                            // get values for that object

                                            sms_id = sms.getInt("sms_id");
                                            // Each shayari id is deleted on its own open/close
                                            // cycle, in the order listed.
                                            dbsource.openDatabse();
                                            dbsource.deleteShayari(sms_id);
                                            dbsource.closeDatabse();
                                        }
                                    }
                                    /*
                                     * Get list of category details
									 */
                                    if (result.has("cat_list")) {
                                        catlist = new JSONArray();
                                        catlist = result.getJSONArray("cat_list");

                                        // Each new category is stored and also adds a "New
                                        // category added" line to the alert text.
                                        for (int i = 0; i < catlist.length(); i++) {
                                            // get a json object from array
                                            category = catlist.getJSONObject(i);
                                            // get values for that object

                                            cat_id = category.getInt("cat_id");
                                            cat_name = category
                                                    .getString("cat_name");
                                            on_top = category.getInt("on_top");
                                            cat_p = category.getInt("cat_p");
                                            cat_v = category.getInt("cat_v");
                                            clicks = category.getInt("clicks");

                                            // get cat_image
                                            if (category.getString("cat_img")
                                                    .contains("app_images")) {
                                                // Applies the same domain-prefix rule for app_images
                                                // paths as the edit list above.
                                                cat_img = getString(R.string.domain)
                                                        + "/"
                                                        + category
                                                        .getString("cat_img");
                                            } else {
                                                cat_img = category
                                                        .getString("cat_img");

                                            }
                                            // insert category details to database
                                            dbsource.openDatabse();
                                            dbsource.addtoCategory(cat_name,
                                                    cat_id, on_top, cat_p,
                                                    cat_v, clicks, cat_img);
                                            message.append("New category added " + cat_name + "\n");
                                            dbsource.closeDatabse();
                                        }
                                    }
                                    /*
                                     * Get list of shayari details
									 */
                                    if (result.has("sms_list")) {
                                        smslist = new JSONArray();
                                        smslist = result.getJSONArray("sms_list");
                                        // The count is taken once so that progress can be reported
                                        // per shayari as it is inserted.
                                        int total_sms = smslist.length();
                                        for (int i = 0; i < smslist.length(); i++) {
                                            //update progress bar
                                            if (total_sms > 0) {
                                                // For example, item 30 of 120 sets the progress to
                                                // 30 * 100 / 120 = 25.
                                                int progress = i * 100 / total_sms;
                                                progressDialog.setProgress(progress);
                                            }

                                            // get a json object from array
                                            sms = smslist.getJSONObject(i);
                                            // get values for that object

                                            sms_id = sms.getInt("sms_id");
                                            cat_id = sms.getInt("cat_id");
                                            sms_txt = sms.getString("sms");
                                            // insert shayari into the database
                                            dbsource.openDatabse();
                                            // Inserted shayaris add no alert text themselves; the
                                            // per-category counts come from update_info.
                                            dbsource.addtoShayari(sms_txt, cat_id,
                                                    sms_id);
                                            dbsource.closeDatabse();

                                        }

                                    }
                                    /*
                                     * Get category which have been updated and
									 * the number of shayari inserted in that
									 * category
									 */
                                    if (result.has("update_info")) {
                                        updatelist = new JSONArray();
                                        updatelist = result.getJSONArray("update_info");
                                        for (int i = 0; i < updatelist.length(); i++) {
                                            // get a json object from array
                                            update = updatelist.getJSONObject(i);
                                            // get values for that object

                                            cat_name = update.getString("cat_name");
                                            // This section writes nothing to the database and only
                                            // builds text; count 5 in category X adds "5 shayaris
                                            // added to X".
                                            count = update.getInt("count");

                                            message.append(count
                                                    + " shayaris added to "
                                                    + cat_name + "\n");

                                        }
                                    }
                                    /*
                                     * Get top category list
									 */

                                    if (result.has("top_list")) {
                                        toplist = new JSONArray();
                                        toplist = result.getJSONArray("top_list");
                                        for (int i = 0; i < toplist.length(); i++) {
                                            // get a json object from array
                                            top = toplist.getJSONObject(i);
                                            // get values for that object

                                            cat_id = top.getInt("cat_id");
                                            on_top = top.getInt("on_top");
                                            cat_p = top.getInt("cat_p");
                                            // insert top category into the
                                            // database
                                            System.out.println("Cat id "
                                                    + cat_id);
                                            dbsource.openDatabse();
                                            // The on_top and cat_p values are written first, then
                                            // the category name is looked up so it can be used in
                                            // the alert text.
                                            dbsource.updateOnTop(cat_id, on_top,
                                                    cat_p);
                                            cat_name = dbsource
                                                    .getCatgory(cat_id);
                                            dbsource.closeDatabse();
                                            // A line is added only when the category was not in
                                            // the top list before the update, is now marked on_top
                                            // = 1, and its name was found.
                                            if (!topcats.contains(cat_id)
                                                    && on_top == 1
                                                    && cat_name != null) {
                                                message.append("New shayaris added to "
                                                        + cat_name + "\n");
                                            }

                                        }

                                    }

                                    // The shayari counter is reset through a separate editor,
                                    // which also commits.
                                    sharedPreferences.edit()
                                            .putInt("sms_count", 0).commit();
                                    // If nothing was appended, the alert reports that no update is
                                    // available instead of showing an empty message.
                                    if (message.length() == 0) {
                                        message.append("No update available");

                                    }


                                    // The update flag is cleared and the new sync time saved only
                                    // after every section has been applied; if an error stops the
                                    // process earlier, the next run asks again from the old time.
                                    editor.putBoolean("update", false);
                                    editor.putString("last_sync_sms", last_sycn);
                                    editor.commit();


                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    message.append("Error in getting new contents");
                                }
                                // This runs after the catch, so the spinner is closed and the
                                // alert shown on both full success and a parsing error.
                                progressDialog.dismiss();
                                showAlert();

                            }

                            @Override
                            public void onFailure(int code, Header[] headers,
                                                  String result, Throwable arg) {
                                // Covers HTTP or network failures that deliver a text body; no
                                // database changes are made on this path.
                                super.onFailure(code, headers, result, arg);
                                progressDialog.dismiss();
                                message.append("Error in connecting to server please try again  \n");
                                showAlert();
                            }

                            // no answer at all (server unreachable) comes here, not to the String form above
                            @Override
                            public void onFailure(int code, Header[] headers,
                                                  Throwable arg, JSONObject result) {
                                // The cast to String selects the text overload instead of calling
                                // this method again, so JSON-body failures share the same
                                // dismissal and alert.
                                onFailure(code, headers, (String) null, arg);
                            }


                        });
            } else {
                // Without a connection no request is sent and the alert shows the offline message
                // at once.
                progressDialog.dismiss();
                message.append("Error in connecting to server please try again - No internet connection \n");
                showAlert();
            }
        } catch (Exception exception) {
            // Catches failures thrown while starting the request; the message tells the user to
            // try again.
            progressDialog.dismiss();
            message.append("Error in connecting to server please try again\n");
            showAlert();
        }

    }

    /**
     * Builds a non-cancelable dialog from the collected message; its only way out is the OK
     * button, which leaves this screen.
     */
    private void showAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UpdateSMS.this);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message.toString());
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The old_ui preference, false by default, decides which home screen opens.
                if (sharedPreferences.getBoolean("old_ui", false)) {
                    // create a new main activity to handler users
                    updateIntent = new Intent(getApplicationContext(),
                            OldUI_Home.class);
                } else {
                    // create a new main activity to handler users
                    updateIntent = new Intent(getApplicationContext(),
                            MainActivity.class);

                }
                // If the chosen home activity is already in the task, the activities above it are
                // cleared instead of another copy being stacked on top.
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // start activity
                startActivity(updateIntent);
                // Finishing this activity means Back cannot return to the update screen and start
                // another update.
                finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

}
