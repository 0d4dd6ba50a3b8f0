/*
 * Checks that LoadContent writes picture and e-card categories, pictures and e-cards into
 * images.db, and that a second run adds nothing. It also checks that a stored last_sync brings the
 * server's deletions, edits and top list. A token refresh must register the device only when it is
 * not yet registered under the current token. Database reads go through the connection held by
 * AppSettings, so each block opens and closes it around its queries.
 */
package com.bravitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import contentserver.ContentServer;

// LoadContent's picture and e-card sync, and device registration.
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    /**
     * The same connection the app uses, so the tests read the images.db that LoadContent wrote.
     */
    private static ConnectionMonitorImages db() {
        return AppSettings.dbsource;
    }

    /**
     * Base URL the app builds file links from; the expected image and video links start with it.
     */
    private static String domain() {
        return RuntimeEnvironment.getApplication().getString(R.string.domain);
    }

    // as a home screen does; the request already carries last_sync, so clearing it shows when the answer is stored
    private static String loadContent() throws Exception {
        Server.start();
        new LoadContent(RuntimeEnvironment.getApplication());
        AppSettings.preferences.edit().remove("last_sync").commit();
        Server.waitUntil(() -> AppSettings.preferences.contains("last_sync"));
        // The stored sync time is returned as a string, and the tests expect it to hold digits
        // only.
        return AppSettings.preferences.getString("last_sync", null);
    }

    private static List<String> names(List<CategoryImages> cats) {
        List<String> names = new ArrayList<String>();
        // Joins id and name, so one assertion checks content and order together.
        for (CategoryImages c : cats) names.add(c.getCat_id() + " " + c.getCat_name());
        return names;
    }

    private static List<Integer> imageIds(int catId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (OnlineImages i : db().getImages(catId)) ids.add(i.getImg_id());
        return ids;
    }

    private static List<Integer> cardIds(int catId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Ecard e : db().getECatPreview(catId)) ids.add(e.getEcard_id());
        return ids;
    }

    @Test
    public void loadContentStoresPicturesAndECardsOnce() throws Exception {
        String syncTime = loadContent();
        assertTrue(syncTime.matches("\\d+"));

        db().openDatabse();
        // Both category lists come out highest id first: cards 4 before 3, pictures 3, 2, 1 and 6,
        // 5, 4.
        assertEquals(List.of("1 Love Pictures", "2 Sad Pictures"), names(db().getCategory(1, 1)));
        assertEquals(List.of("4 Birthday Cards", "3 Good Morning Cards"), names(db().getCategory(1, 3)));
        assertEquals(domain() + "/files/app_images/blank.png", db().getCategory(1, 1).get(0).getCat_img());
        assertEquals(List.of(3, 2, 1), imageIds(1));
        assertEquals(List.of(6, 5, 4), imageIds(2));
        OnlineImages picture = db().getImages(2).get(0);
        assertEquals(506, picture.getServer_id());
        assertEquals(domain() + "/files/app_images/blank.png", picture.getImage());
        assertEquals(List.of(3, 2, 1), cardIds(3));
        assertEquals(List.of(6, 5, 4), cardIds(4));
        assertEquals(domain() + "/files/ecards/e6.mp4", db().getECatPreview(4).get(0).getEcard_vid());
        db().closeDatabse();

        // A second run duplicates nothing. The sync time does not go back, there are still two
        // picture categories, getCount stays 6 and category 4 keeps the same three cards.
        assertTrue(Long.parseLong(loadContent()) >= Long.parseLong(syncTime));
        db().openDatabse();
        assertEquals(2, db().getCategory(1, 1).size());
        assertEquals(6, db().getCount());
        assertEquals(List.of(6, 5, 4), cardIds(4));
        db().closeDatabse();
    }

    @Test
    public void loadContentAppliesDeletionsEditsAndTopListSinceLastSync() throws Exception {
        // as a sync before the server's changes (1500000000 .. 1600000000) left images.db
        db().openDatabse();
        // Category 2 is stored under an old name, and category 5 holds one picture and one e-card.
        db().addCategory(2, "Old Sad", 1, 0, 2, 1, "old.png", 1);
        db().addCategory(3, "Good Morning Cards", 1, 0, 5, 3, "gm.png", 1);
        db().addCategory(4, "Birthday Cards", 1, 0, 4, 3, "bd.png", 1);
        db().addCategory(5, "Holi Pictures", 1, 0, 0, 1, "holi.png", 1);
        db().addImage(7, 5, "holi_pre.png", "holi.png", "holi_uni.png", 507, 1);
        db().addECard(7, 5, "holi.gif", "holi.mp4");
        db().closeDatabse();
        AppSettings.preferences.edit().putString("last_sync", "1400000000").commit();

        loadContent();

        db().openDatabse();
        // Only category 2 is listed, renamed and pointing at the server's image. Category 5 is
        // gone together with its picture and e-card.
        assertEquals(List.of("2 Sad Pictures"), names(db().getCategory(1, 1)));
        assertEquals(domain() + "/files/app_images/blank.png", db().getCategory(1, 1).get(0).getCat_img());
        assertEquals(List.of(), imageIds(5));
        assertEquals(List.of(), cardIds(5));
        // The server's top list puts card category 4 ahead of 3, whatever values were stored
        // locally.
        assertEquals(List.of("4 Birthday Cards", "3 Good Morning Cards"), names(db().getCategory(1, 3)));
        db().closeDatabse();
    }

    @Test
    public void tokenRefreshRegistersTheDeviceOnce() throws Exception {
        // With the server down, registration fails and gcm_reg stays false, so a later refresh
        // tries again.
        Server.stop();
        MyFirebaseInstanceIDService service =
                Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onTokenRefresh();
        assertFalse(AppSettings.preferences.getBoolean("gcm_reg", false));

        // Once the server is up, the refresh sets gcm_reg and the server records exactly the
        // current token.
        ContentServer server = Server.start();
        service.onTokenRefresh();
        assertTrue(AppSettings.preferences.getBoolean("gcm_reg", false));
        assertEquals(Set.of(FirebaseInstanceId.getInstance().getToken()), server.registeredDevices().keySet());

        // a fresh server sees no second registration
        Server.stop();
        // gcm_reg is set and the stored token matches the current one, so no request reaches the
        // new server.
        server = Server.start();
        service.onTokenRefresh();
        assertEquals(0, server.registeredDevices().size());

        // registered before under an older token: the new one is sent
        AppSettings.preferences.edit().putString("gcm_token", "older-token").commit();
        // Only gcm_token changes here while gcm_reg stays true, so the token mismatch alone
        // triggers the send.
        service.onTokenRefresh();
        assertEquals(Set.of(FirebaseInstanceId.getInstance().getToken()), server.registeredDevices().keySet());
    }
}
