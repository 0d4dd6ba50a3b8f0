/*
 * Registers the device's Firebase messaging token with the app's server whenever Firebase reports
 * a new token. onTokenRefresh reads the token, sets up a blocking HTTP client and the app's
 * version code, and compares the token with the one stored after the last successful registration.
 * Only a token that differs, or one that was never registered, goes on to
 * sendRegistrationToServer. That method posts the token, and the server's reply decides the stored
 * "gcm_reg" and "gcm_token" preferences that the next refresh compares against.
 */
package com.bravitec;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "GCM Server";

    RequestParams params;
    SyncHttpClient client;
    boolean hasToken = false;
    int version = 0;
    SharedPreferences preferences;


    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        client = new SyncHttpClient();
        client.setUserAgent(getString(R.string.useragent));
        // 20000 ms timeout. SyncHttpClient runs the request and its handler on the calling thread,
        // so the post returns only after the reply has been handled.
        client.setTimeout(20000);
        params = new RequestParams();
        try {
            // If the package lookup fails, version stays 0 and is sent as 0.
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // True only when a previous registration succeeded for this exact token; a new token, or
        // gcm_reg cleared after a failed attempt, makes it false.
        hasToken = preferences.getBoolean("gcm_reg",false) && preferences.getString("gcm_token", "").equals(refreshedToken);


        Log.d(TAG, "Refreshed token received");

        // register each new token with the app server only once
        if (!hasToken)
            sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(final String token) {

        Log.i(TAG, "Calling FCM server.....");
        // The same fixed app id and location are sent with every registration.
        params.put("app_id", 101);
        params.put("device_id",token);
        params.put("version", version);
        params.put("loc", "India");
        client.post(getString(R.string.reg_url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without "ack" writes nothing and keeps the previous preferences.
                    if (response.has("ack")) {
                        String msg;
                        int ack = response.getInt("ack");
                        msg = response.getString("msg");
                        long user_id = response.getLong("user_id");
                        Log.i(TAG, "Message " + msg);
                        // Example: ack 1 with user_id 42 stores gcm_reg true and this token, while
                        // ack 0 or user_id 0 writes nothing.
                        if (ack == 1 && user_id > 0)
                            preferences.edit().putBoolean("gcm_reg",true).putString("gcm_token", token).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that has "ack" but lacks "msg" or "user_id", or holds a value of the
                    // wrong type, throws above and marks the device unregistered, so the next
                    // refresh posts again.
                    preferences.edit().putBoolean("gcm_reg",false).commit();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Any HTTP or network failure also clears gcm_reg, so the next token refresh tries
                // again.
                preferences.edit().putBoolean("gcm_reg",false).commit();

            }
        });

    }
}
