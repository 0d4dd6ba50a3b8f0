/*
 * Drives the classic home screen and what it opens: e-card categories, their grid, the pager and
 * video sharing; picture categories and the picture viewer; favourite and saved pictures; the home
 * links, privacy policy and thanks screen; push notifications; and every activity with no ad
 * shown. Tests that need content call Server.sync() themselves, and the server is stopped once
 * after the class. topCard, fling and read come from CardScreensTest, which in turn uses notShared
 * from here. Tests share static state such as AppSettings, the ad Config and the server's running
 * state.
 */
package com.bravitec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

// Classic UI e-cards, picture shayari, favourite/saved pictures, links, push message and ads.
@RunWith(RobolectricTestRunner.class)
public class ClassicMediaTest {

    // A device's storage: mounted, and (targetSdk 25) its permissions granted at install.
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both storage permissions are granted before each test; one test withdraws write
        // permission part-way through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class, since tests that stop the server start it again
        // and leave it running.
        Server.stop();
    }

    private static OldUI_Home home() {
        return Robolectric.buildActivity(OldUI_Home.class).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Consumes the next started intent, checks that it targets cls, and builds that activity
        // from it, so the extras are exactly what the previous screen sent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    // an e-card's download ended without sharing anything, and said so
    static void notShared(Activity view) throws Exception {
        // The latest dialog is the download's progress dialog; it closing marks the download's
        // end. The toast and the absence of any started activity show that nothing was shared.
        Server.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to download the file, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    private static void tapCell(Activity a, int listId, int pos) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    @Test
    public void ecardIsSwipedAndItsVideoSharedToWhatsapp() throws Exception {
        Server.sync();
        OldUI_Home home = home();
        home.findViewById(R.id.ecards).performClick();
        OldUI_EcardList list = follow(home, OldUI_EcardList.class);
        AdapterView<?> cats = (AdapterView<?>) list.findViewById(R.id.listView1);
        // The sync supplies two e-card categories, with "Birthday Cards" first.
        assertEquals(2, cats.getAdapter().getCount());
        View row = cats.getAdapter().getView(0, null, cats);
        assertEquals("Birthday Cards", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // This icon starts a screen with pos 2; reading that intent consumes it, so the following
        // follow sees the intent started by textView2.
        row.findViewById(R.id.imageView3).performClick();
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("pos", -1));
        row.findViewById(R.id.textView2).performClick();

        OldUI_ECardGrid grid = follow(list, OldUI_ECardGrid.class);
        // Tapping grid cell 1 opens the viewer with its pager on item 1.
        assertEquals(3, ((AdapterView<?>) grid.findViewById(R.id.gridview)).getAdapter().getCount());
        tapCell(grid, R.id.gridview, 1);
        OldUI_ViewEcards view = follow(grid, OldUI_ViewEcards.class);
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // A drag from x 300 to 20 over 100 ms moves the pager one page forward, to item 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals(2, pager.getCurrentItem());

        // the card can't be had: a file stands where its folder goes, or the server is down
        File media = new File(Environment.getExternalStorageDirectory(), "Hindi Shayari/Hindi Shayari Media");
        // A plain file takes the place of the media folder, so the download has nowhere to go.
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());
        // Each failure path is checked the same way, through notShared.
        view.findViewById(R.id.watsapp).performClick();
        notShared(view);
        assertTrue(media.delete());
        Server.stop();
        view.findViewById(R.id.watsapp).performClick();
        notShared(view);
        Server.start();

        view.findViewById(R.id.watsapp).performClick();
        // Waits for the send to be started, then reads the intent wrapped in the chooser.
        Server.waitUntil(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent is tied to one messaging app's package, and its stream must hold the
        // same bytes as the e-card's video file.
        assertEquals("com.whatsapp", send.getPackage());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/files/ecards/e4.mp4").toPath()),
                CardScreensTest.read(video));

        // storage denied once before: it is asked for again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write permission is now denied and a rationale should be shown; a viewer rebuilt from
        // the same intent still requests permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        OldUI_ViewEcards again = Robolectric.buildActivity(OldUI_ViewEcards.class, view.getIntent()).setup().get();
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void pictureCategoryOpensItsGridAndThePicture() throws Exception {
        Server.sync();
        OldUI_Home home = home();
        home.findViewById(R.id.picshayari).performClick();
        OldUI_ImageShayari cats = follow(home, OldUI_ImageShayari.class);
        AdapterView<?> list = (AdapterView<?>) cats.findViewById(R.id.listView1);
        // The sync supplies two picture categories, with "Love Pictures" first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Love Pictures", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        row.findViewById(R.id.textView2).performClick();

        ImageGrid grid = follow(cats, ImageGrid.class);
        assertEquals(3, ((AdapterView<?>) grid.findViewById(R.id.imggrid)).getAdapter().getCount());
        // Tapping cell 1 of category 1 starts the viewer with img_id 2.
        tapCell(grid, R.id.imggrid, 1);
        Intent open = shadowOf(grid).peekNextStartedActivity();
        assertEquals(1, open.getIntExtra("cat_id", 0));
        assertEquals(2, open.getIntExtra("img_id", 0));
        ViewImages pics = follow(grid, ViewImages.class);
        // images is reversed, so the tapped picture sits at its end.
        assertEquals(2, pics.images.get(pics.images.size() - 1).getImg_id());
        // the tapped picture and the one after it, each once
        int cards = 0;
        // Flings until the stack is empty, counting cards; the cap of 9 stops the loop if the
        // stack never empties, and exactly two cards are expected.
        for (; CardScreensTest.topCard(pics) != null && cards < 9; cards++)
            CardScreensTest.fling(pics);
        assertEquals(2, cards);
    }

    @Test
    public void favouriteAndSavedPicturesOpen() throws Exception {
        Server.sync();
        AppSettings.dbsource.openDatabse();
        // A favourite is added straight into the database from category 2's first picture, with
        // its paths, before home is opened.
        OnlineImages fav = AppSettings.dbsource.getImages(2).get(0);
        AppSettings.dbsource.addFav(fav.getServer_id(), fav.getImg_id(), fav.getPreview(), fav.getImage(), fav.getUni_image());
        AppSettings.dbsource.closeDatabse();
        OldUI_Home home = home();
        home.findViewById(R.id.favpic).performClick();
        ImageGrid favs = follow(home, ImageGrid.class);
        assertEquals(1, ((AdapterView<?>) favs.findViewById(R.id.imggrid)).getAdapter().getCount());
        tapCell(favs, R.id.imggrid, 0);
        // The favourites viewer opened from cell 0 starts with that same picture.
        assertEquals(fav.getImg_id(), follow(favs, ViewImages.class).images.get(0).getImg_id());

        home.findViewById(R.id.gallery).performClick();
        // With no saved folder, the gallery button only shows a toast and starts nothing.
        assertEquals("No files saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        File dir = new File(Environment.getExternalStorageDirectory(), "Hindi Shayari/Hindi Shayari Images");
        // a file where the folder goes: nothing to list
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        // With a file where the folder belongs, the saved-pictures grid lists nothing.
        ImageGrid none = Robolectric.buildActivity(ImageGrid.class, new Intent().putExtra("cat_id", -2)).setup().get();
        assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.imggrid)).getAdapter().getCount());
        // A real folder holding one empty mine.jpg is then listed once and opens in the viewer.
        assertTrue(dir.delete() && dir.mkdirs() && new File(dir, "mine.jpg").createNewFile());
        home.findViewById(R.id.gallery).performClick();
        ImageGrid saved = follow(home, ImageGrid.class);
        assertEquals(1, ((AdapterView<?>) saved.findViewById(R.id.imggrid)).getAdapter().getCount());
        tapCell(saved, R.id.imggrid, 0);
        ViewImages mine = follow(saved, ViewImages.class);
        assertTrue(mine.images.get(0).getImage().endsWith("/mine.jpg"));
        // removed since it was listed: nothing to share
        assertTrue(new File(dir, "mine.jpg").delete());
        // Sharing a file deleted after it was listed ends with the failure toast and starts
        // nothing.
        CardScreensTest.topCard(mine).findViewById(R.id.share).performClick();
        Server.waitUntil(() -> !SimpleCardStackAdapter.intask);
        assertEquals("Unable to share the image, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void linksPrivacyPolicyAndThanks() {
        OldUI_Home home = home();
        // The two arrays pair by index: each button must start a view intent for its own address,
        // in the same order.
        int[] ids = {R.id.like, R.id.moreapps, R.id.refer, R.id.rateus};
        String[] uris = {"https://www.facebook.com/examplepage", "http://apps.example/more", "sms:",
                "market://details?id=com.bravitec"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent in = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            assertEquals(uris[i], in.getDataString());
        }
        home.findViewById(R.id.pp).performClick();
        follow(home, PrivacyPolicy.class);
        // Back on home finishes it and starts Thanks; idling three seconds outlasts the thanks
        // screen's two-second timer, so it is finishing.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Thanks thanks = follow(home, Thanks.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void pushMessagePostsANotificationOpeningLoading() {
        Map<String, String> data = new HashMap<String, String>();
        // The same map is sent twice with only the message changed, so both messages share the
        // type and title.
        data.put("msg_type", "1");
        data.put("title", "Hindi Shayari");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // a second message before the first is tapped: the notification opens with the second
        data.put("message", "Pehla sandesh");
        service.onMessageReceived(new RemoteMessage(data));
        data.put("message", "Naya shayari aaya");
        service.onMessageReceived(new RemoteMessage(data));
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Naya shayari aaya", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Loading.class.getName(), open.getComponent().getClassName());
        assertEquals("Naya shayari aaya", open.getStringExtra("msg"));
    }

    @Test
    public void everyScreenGoesOnWithoutAnAd() throws Exception {
        Server.sync();
        // Loading runs first and the looper is idled so that whatever it starts has run before the
        // ad setting is checked.
        Robolectric.buildActivity(Loading.class).setup();
        shadowOf(getMainLooper()).idle();
        assertFalse(Config.isShowads());
        Application app = RuntimeEnvironment.getApplication();
        // One intent carries the extras the screens read, so each activity can be built from it.
        Intent extras = new Intent().putExtra("cat_id", 3).putExtra("cat", 3).putExtra("pos", 0)
                .putExtra("sms_id", 5).putExtra("sms", "Dosti");
        // Builds every activity declared in the package, idles the looper, and checks that ads
        // stay off; the activity's name is the assertion's message.
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class),
                    new Intent(extras).setClassName(app, a.name)).setup();
            shadowOf(getMainLooper()).idle();
            assertFalse(a.name, Config.isShowads());
        }
    }
}
