package com.bravitec;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

// Test helper: the content server stand-in on the port the app's domain string names, and a wait for the
// app's asynchronous calls to it, whose answers come back on the main looper.
final class Server {
    /**
     * One server is shared by the whole JVM; start() reuses it until stop().
     */
    static ContentServer server;

    static ContentServer start() throws Exception {
        if (server == null) {
            // Same port as the app's domain string, so the app's requests reach this server.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.domain)).getPort();
            server = ContentServer.start(port, new File("stubs/contentserver"));
        }
        return server;
    }

    static void stop() {
        if (server != null)
            server.stop();
        // Cleared so the next start() builds a new server.
        server = null;
    }

    // The content as the app gets it: UpdateSMS's shayaris and LoadContent's pictures and e-cards.
    static void sync() throws Exception {
        start();
        // UpdateSMS fetches the shayaris as soon as it is set up.
        Robolectric.buildActivity(UpdateSMS.class).setup();
        new LoadContent(RuntimeEnvironment.getApplication());
        // UpdateSMS's progress dialog gives way to its message
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && AppSettings.preferences.contains("last_sync"));
    }

    /**
     * Polls up to 800 × 25 ms, about 20 s, and returns quietly on timeout, so the caller's
     * assertion reports the failure. The sleep gives the server and background threads time;
     * idle() runs the answers posted to the main looper.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
