/*
 * Turns each incoming Firebase data message into a system notification that opens the Loading
 * screen. onMessageReceived copies the message's data map into a JSONObject and hands it to
 * sendNotification, which reads "title", "message" and "msg_type". The message text also goes on
 * the opening intent as the "msg" extra, which Loading passes on to its home screen.
 */
package com.bravitec;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "GCM Server";
    private String messageBody;
    private int msg_type;
    private Intent intent;


    @Override
    public void onMessageReceived(RemoteMessage message) {

        System.out.println("Call to no message received");
        try {
            // Any exception while converting or posting, including one thrown inside
            // sendNotification, is printed and the message is dropped.
            JSONObject obj = new JSONObject(message.getData());
            System.out.println("JSON FCM OBJECT " + obj.toString());

            sendNotification(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void sendNotification(JSONObject obj) {
        String title = null;
        System.out.println("JSON DATA in notification " + obj.toString());
        try {
            // Missing keys give msg_type 0 and null for the body or title.
            msg_type = obj.optInt("msg_type");
            messageBody = obj.optString("message", null);
            title = obj.optString("title", null);
            Log.i(TAG, "Message " + messageBody + "\t type " + msg_type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, Loading.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg", messageBody);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose "msg" extra is replaced by the latest message; FLAG_ONE_SHOT lets it be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(
                getApplicationContext().getResources(),
                R.drawable.icon_512);

        // The vibrate pattern waits 500 ms and then vibrates for 1000 ms.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notify)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[] {500, 1000});

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
