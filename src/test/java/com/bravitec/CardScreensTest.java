/*
 * Drives the card screens through Robolectric on content that Server.sync() loads before each
 * test. It covers the other-categories list and its shayari cards, shayari fling, favourite, copy
 * and share, e-card video sharing, and saving and favouriting a picture. Static helpers open a
 * screen with extras, follow a grid tap, find the top card, fling it, check a share chooser and
 * read the shared bytes. ClassicMediaTest reuses topCard, fling and read, and this class uses its
 * notShared. Tests share static state such as AppSettings and SimpleCardStackAdapter.intask, and
 * wait on background work with Server.waitUntil.
 */
package com.bravitec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// The new UI's card screens on the content server stand-in's content.
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    @Before
    public void content() throws Exception {
        // Storage is mounted and write permission granted before the sync, so every test starts
        // from the same storage state and freshly synced content.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Server.sync();
    }

    /**
     * setup() runs the activity through create, start and resume, so the returned screen has
     * already built its views and adapters from the two int extras.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, int value, String key2, int value2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value).putExtra(key2, value2);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks grid cell 0 with a view freshly made by the adapter, then builds the activity from
     * the intent that click started; getNextStartedActivity consumes that intent.
     */
    private static <T extends Activity> T tap(Activity grid, Class<T> screen) {
        GridView gv = grid.findViewById(R.id.imggrid);
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        return Robolectric.buildActivity(screen, shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    /**
     * Idles the main looper first so posted layout and adapter work has run; the last child is
     * taken as the top card, and null means the stack is empty.
     */
    static View topCard(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        CardContainer cards = screen.findViewById(R.id.layoutview);
        return cards.getChildCount() == 0 ? null : cards.getChildAt(cards.getChildCount() - 1);
    }

    private static String text(View card) {
        return ((TextView) card.findViewById(R.id.description)).getText().toString();
    }

    // a short fast swipe: under a third of the width, carried by its speed
    static void fling(Activity screen) {
        // Four events at y 200: down at x 20, moves to 40 and 70, and up at 100, each 10 ms apart,
        // so 80 px are covered in 30 ms.
        CardContainer cards = screen.findViewById(R.id.layoutview);
        long t = SystemClock.uptimeMillis();
        float[] xs = {20, 40, 70, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is recycled after dispatch, which returns the obtained instance to the
            // platform's pool.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xs[i], 200, 0);
            cards.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static Uri shared(Activity screen, String type) {
        // Consumes the next started intent, checks that it is a chooser wrapping a send intent of
        // the given MIME type, and returns its stream, which must be a content: URI.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return uri;
    }

    // the shared file as the receiving app gets it, through the app's content provider
    static byte[] read(Uri uri) throws IOException {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Taps save, types the name without an extension into the dialog's field, confirms, and idles
     * the looper so the dialog's handlers run; the saved file later shows up as name.png.
     */
    private static void save(View card, String name) {
        card.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds each row of catlist fresh from its adapter and collects the category names, keeping
     * only rows whose ic_new mark is visible when onlyNew is set.
     */
    private static List<String> others(OtherCategories other, boolean onlyNew) {
        ListView list = other.findViewById(R.id.catlist);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (!onlyNew || item.findViewById(R.id.ic_new).getVisibility() == View.VISIBLE)
                names.add(((TextView) item.findViewById(R.id.cat_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void otherCategoriesMarkNewOnesAndOpenTheirCardsCountingTheClick() throws Exception {
        // With last_cat stored as 18, the one entry marked new is the category that row 0 opens
        // below, cat_id 19.
        AppSettings.preferences.edit().putInt("last_cat", 18).commit();
        OtherCategories other = Robolectric.buildActivity(OtherCategories.class).setup().get();
        assertEquals(List.of("Dosti Ki Yaad"), others(other, true));

        ListView list = other.findViewById(R.id.catlist);
        // Clicking row 0's cat_card starts SMSList with that category's cat_id and the amber
        // colour as col.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cat_card).performClick();
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(19, intent.getIntExtra("cat_id", 0));
        assertEquals(other.getResources().getColor(R.color.amber), intent.getIntExtra("col", 0));
        // The list screen is built from the recorded intent, so its title and first shayari come
        // from category 19.
        SMSList cards = Robolectric.buildActivity(SMSList.class, intent).setup().get();
        assertEquals("Dosti Ki Yaad", cards.getSupportActionBar().getTitle());
        assertEquals("यादें दोस्तों की सदा साथ रहती हैं।", text(topCard(cards)));

        // the counted click raises it to the home places: another one, not new, is "other" now
        other = Robolectric.buildActivity(OtherCategories.class).setup().get();
        // Exactly one name remains listed, it is not the opened category, and nothing is marked
        // new any more.
        assertEquals(1, others(other, false).size());
        assertTrue(!others(other, false).contains("Dosti Ki Yaad") && others(other, true).isEmpty());
    }

    @Test
    public void shayariCardsFlingFavouriteCopyAndShareAsAPicture() throws Exception {
        SMSList screen = open(SMSList.class, "cat_id", 1, "col", 0);
        assertTrue(text(topCard(screen)).startsWith("चाँद से प्यारी चाँदनी"));
        // After one fling, the second shayari of category 1 is on top.
        fling(screen);
        View card = topCard(screen);
        String sms = "तुम्हारी हर अदा पे दिल हार बैठे,\nहम तो बस तुमसे प्यार कर बैठे।";
        assertEquals(sms, text(card));

        // The second tap only shows the toast; the table still holds a single favourite, with
        // fav_id 1.
        card.findViewById(R.id.ad_fav).performClick();
        card.findViewById(R.id.ad_fav).performClick();
        assertEquals("Already added to favourites", ShadowToast.getTextOfLatestToast());
        // A separate ConnectionMonitor reads the favourites straight from the database and is
        // closed again after use.
        ConnectionMonitor db = new ConnectionMonitor(screen);
        db.openDatabse();
        assertEquals(1, db.getFavourites().size());
        assertEquals(1, db.getFavourites().get(0).getFav_id());
        db.closeDatabse();

        card.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sms, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Sharing turns the card into a PNG file handed out through a content URI, and the test
        // checks that its bytes are not empty.
        card.findViewById(R.id.share).performClick();
        Uri png = shared(screen, "image/png");
        assertTrue(png.getLastPathSegment().endsWith(".png") && read(png).length > 0);

        // ViewRandom: the same cards over all shayaris, no category given
        assertNotNull(topCard(Robolectric.buildActivity(ViewRandom.class).setup().get()));
    }

    @Test
    public void eCardOpensFromItsGridAndSharesItsDownloadedVideo() throws Exception {
        // Category 3 in language 1, opened through the first grid cell.
        ECardGrid grid = open(ECardGrid.class, "cat_id", 3, "lang_id", 1);
        ViewECards cards = tap(grid, ViewECards.class);
        // the server can't be reached: nothing is shared
        Server.stop();
        topCard(cards).findViewById(R.id.share).performClick();
        // The same check as the classic e-card screen: the progress dialog closes, the failure
        // toast shows, and nothing is started.
        ClassicMediaTest.notShared(cards);
        Server.start();
        topCard(cards).findViewById(R.id.share).performClick();
        // Peeks so the intent stays queued for shared() to consume.
        Server.waitUntil(() -> shadowOf(cards).peekNextStartedActivity() != null);
        Uri video = shared(cards, "video/*");
        assertEquals("e3.mp4", video.getLastPathSegment());
        // The shared bytes must match the file Server serves for this e-card.
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/files/ecards/e3.mp4").toPath()),
                read(video));
    }

    @Test
    public void pictureSavedUnderATypedNameAndFavouriteAreListed() throws Exception {
        ViewImages pics = tap(open(ImageGrid.class, "cat_id", 1, "lang_id", 1), ViewImages.class);
        View card = topCard(pics);
        // the pictures' folder can't be made: the user is told so
        File folder = new File(Environment.getExternalStorageDirectory(), "Hindi Shayari/Hindi Shayari Images");
        // A plain file is created where the pictures' folder belongs, so the folder cannot be
        // created and the save fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        save(card, "mine");
        // Saving runs in the background; intask turning false marks its end.
        Server.waitUntil(() -> !SimpleCardStackAdapter.intask);
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        // Once the blocking file is gone, the same save succeeds, and the wait lasts until the
        // gallery toast appears.
        save(card, "mine");
        Server.waitUntil(() -> "Image saved to the Gallery".equals(ShadowToast.getTextOfLatestToast()));
        card.findViewById(R.id.ad_fav).performClick();

        GridView saved = open(ImageGrid.class, "cat_id", -2, "lang_id", 0).findViewById(R.id.imggrid);
        assertEquals(1, saved.getAdapter().getCount());
        String path = ((OnlineImages) saved.getAdapter().getItem(0)).getImage();
        assertTrue(path.endsWith("/mine.png") && new File(Uri.parse(path).getPath()).length() > 0);
        // cat_id -1 lists the favourites table; the favourite keeps the picture's server paths for
        // its image and preview.
        GridView favs = open(ImageGrid.class, "cat_id", -1, "lang_id", 0).findViewById(R.id.imggrid);
        assertEquals(1, favs.getAdapter().getCount());
        OnlineImages fav = (OnlineImages) favs.getAdapter().getItem(0);
        assertEquals(3, fav.getImg_id());
        assertTrue(fav.getImage().endsWith("/blank.png") && fav.getPreview().endsWith("/preview.png"));
    }
}
