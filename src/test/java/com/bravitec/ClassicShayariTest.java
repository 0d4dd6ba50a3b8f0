/*
 * Drives the older screens under Robolectric against content synced from the server. Each test
 * builds an activity, clicks a view, takes the intent it started and builds the activity that
 * intent names, then checks lists, pager pages, toasts and outgoing intents. The @Before hook
 * syncs content before every test, and the server is stopped once after the class, so each test
 * starts from the same shayaris. Static helpers do the repeated work: they turn adapters into id
 * lists, build or tap rows, read page text and replay touch gestures.
 */
package com.bravitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

// The classic UI: category lists, reading and passing on a shayari, search, favourites.
@RunWith(RobolectricTestRunner.class)
public class ClassicShayariTest {
    /**
     * Expected text of shayari id 1. It is position 1 of the category list, the page reached by
     * the swipe, and the text every share intent must carry.
     */
    static final String S1 = "तुम्हारी हर अदा पे दिल हार बैठे,\nहम तो बस तुमसे प्यार कर बैठे।";
    /**
     * Expected text of shayari id 26, the second hit of the category-name search and the favourite
     * stored from a search result.
     */
    static final String S26 = "जिसे चाहा उसी ने ठुकरा दिया,\nहमें ही बेवफ़ा बता दिया।";
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() throws Exception {
        // Runs before every test, so the shayaris, pictures and e-cards are loaded. It returns
        // once UpdateSMS's result dialog and a stored last_sync are both present.
        Server.sync();
    }

    @AfterClass
    public static void stop() {
        // Runs once, after all tests of the class; JUnit requires an @AfterClass method to be
        // static.
        Server.stop();
    }

    /**
     * Each call consumes one intent from the source's started-activity queue and asserts it
     * targets the given class. It then builds that activity with the same intent, so its extras
     * arrive as they would on a real launch.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity home() {
        return Robolectric.buildActivity(OldUI_Home.class).setup().get();
    }

    /**
     * Collects Shayari ids in adapter order, so assertions see the sorting the screen applied.
     * Every item must be a Shayari or the cast fails.
     */
    static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((Shayari) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    /**
     * Builds a fresh row from the adapter instead of reading laid-out children, so rows off screen
     * can be checked too.
     */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * Passes the adapter's own item id, so the click listener gets the same arguments as on a real
     * tap.
     */
    static void tap(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
    }

    static String text(View view) {
        return ((TextView) view.findViewById(R.id.item_id)).getText().toString();
    }

    /**
     * findViewById returns the first textView2 in the pager's subtree, and the tests compare it
     * against the shayari they expect to be current.
     */
    static String page(Activity view) {
        return ((TextView) view.findViewById(R.id.pager).findViewById(R.id.textView2)).getText().toString();
    }

    /**
     * Replays a gesture at y = 20, with events 50 ms apart from one start time. With (300, 200,
     * 100) the finger moves 200 px left over 100 ms, a swipe toward the next page. With (10, 10)
     * it is a DOWN and an UP at the same point, a tap.
     */
    static void touch(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first index is checked first, so a single x sends only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 20, 0));
        }
    }

    @Test
    public void categoryListsItsShayarisNewestFirstAndOpensTheTappedOne() {
        // the list marks shayaris from id last_sms on as new
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_sms", 2).commit();
        // The list that imageButton1 opens holds ids 2 and 1, highest id first.
        Activity home = home();
        home.findViewById(R.id.imageButton1).performClick();
        OldUI_SMSList list = follow(home, OldUI_SMSList.class);
        ListView listView = list.findViewById(R.id.listview);
        assertEquals(List.of(2, 1), ids(listView));
        // With last_sms at 2, row 0 (id 2) shows the marker and row 1 (id 1) hides it as
        // INVISIBLE, which keeps its layout space.
        assertEquals(View.VISIBLE, row(listView, 0).findViewById(R.id.updimg).getVisibility());
        assertEquals(View.INVISIBLE, row(listView, 1).findViewById(R.id.updimg).getVisibility());
        tap(listView, 1);
        OldUI_ViewShayari view = follow(list, OldUI_ViewShayari.class);
        // The viewer opens at the tapped position, 1, whose page is shayari 1.
        assertEquals(1, ((ViewPager) view.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(S1, page(view));

        // othercat lists categories with Zindagi Shayari first; tapping it lists ids 28 then 27.
        home.findViewById(R.id.othercat).performClick();
        OldUI_CatList cats = follow(home, OldUI_CatList.class);
        ListView catView = cats.findViewById(R.id.listview);
        assertEquals("Zindagi Shayari", ((Category) catView.getAdapter().getItem(0)).getCategory());
        tap(catView, 0);
        assertEquals(List.of(28, 27), ids(follow(cats, OldUI_SMSList.class).findViewById(R.id.listview)));
    }

    @Test
    public void shayariIsSwipedAndPassedOn() {
        // The viewer's extras are built by hand, starting at position 0.
        Intent intent = new Intent(app, OldUI_ViewShayari.class).putExtra("cat", 1).putExtra("pos", 0).putExtra("sms_id", 2);
        OldUI_ViewShayari view = Robolectric.buildActivity(OldUI_ViewShayari.class, intent).setup().get();
        ViewPager pager = view.findViewById(R.id.pager);
        // A 200 px leftward drag moves the pager from item 0 to item 1. Every button below acts on
        // that page, hence S1 in each intent.
        touch(pager, 300, 200, 100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(S1, page(view));

        // Each button starts one intent, and the queue is read right after each click, so every
        // check sees the intent from the click just before it.
        view.findViewById(R.id.sendmessage).performClick();
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals(S1, sms.getStringExtra("sms_body"));
        view.findViewById(R.id.copy).performClick();
        assertEquals(S1, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        view.findViewById(R.id.share).performClick();
        assertEquals(S1, shadowOf(view).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        view.findViewById(R.id.ref).performClick();
        assertTrue(shadowOf(view).getNextStartedActivity().getStringExtra("sms_body").startsWith("Check out this Android"));
        view.findViewById(R.id.watsapp).performClick();
        // This button wraps its send intent in a chooser; the inner intent in EXTRA_INTENT carries
        // the target package and the text.
        Intent wa = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(S1, wa.getStringExtra(Intent.EXTRA_TEXT));
        view.findViewById(R.id.facebook).performClick();
        // This button goes through FBActivity, which in turn starts a chooser around its own send
        // intent.
        FBActivity fb = follow(view, FBActivity.class);
        Intent fbSend = shadowOf(fb).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", fbSend.getPackage());
        assertEquals(S1, fbSend.getStringExtra(Intent.EXTRA_TEXT));

        // The second click on the same shayari hits the duplicate check and shows the other toast.
        pager.findViewById(R.id.favbt).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.favbt).performClick();
        assertEquals("Already added to favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsTextAndCategoryMatchesAndOpensThem() {
        Activity home = home();
        home.findViewById(R.id.searchicon).performClick();
        OldUI_SearchInfo search = follow(home, OldUI_SearchInfo.class);
        ListView listView = search.findViewById(R.id.listview);
        // A word from the text finds only id 15. The category name Bewafa finds ids 25 and 26, and
        // tapping row 1 opens 26.
        assertEquals(List.of(15), search(search, "नशा"));
        assertEquals(List.of(25, 26), search(search, "Bewafa"));
        tap(listView, 1);
        Activity view = follow(search, OldUI_ViewShayari.class);
        // Search results open with cat -2 instead of a real category id.
        assertEquals(-2, view.getIntent().getIntExtra("cat", 0));
        assertEquals(S26, page(view));
        // A search with no match empties the list instead of keeping the previous hits.
        assertEquals(List.of(), search(search, "xyz"));
    }

    /**
     * Touches the box before typing, as a user would, then submits and reads back the ids in the
     * list's order.
     */
    static List<Integer> search(Activity search, String text) {
        EditText box = search.findViewById(R.id.searchbox);
        touch(box, 10, 10);
        box.setText(text);
        search.findViewById(R.id.searchbutton).performClick();
        return ids(search.findViewById(R.id.listview));
    }

    @Test
    public void favouritesAreListedOpenedAndDeleted() {
        // Adds every shayari of category 1 straight through the database, passing each list index
        // as its position.
        ConnectionMonitor db = new ConnectionMonitor(app);
        db.openDatabse();
        List<Shayari> romantic = db.getAllShayaris(1);
        for (int i = 0; i < romantic.size(); i++)
            db.addtoFavourites(romantic.get(i).getSms(), 1, romantic.get(i).getId(), i);
        db.closeDatabse();
        // one more from a search result: OldUI_ViewShayari stores it under cat -2
        Intent found = new Intent(app, OldUI_ViewShayari.class).putExtra("cat", -2).putExtra("pos", 1)
                .putExtra("sms", "Bewafa").putExtra("sms_id", 26);
        // This click adds a third favourite after the two from category 1.
        Robolectric.buildActivity(OldUI_ViewShayari.class, found).setup().get().findViewById(R.id.favbt).performClick();
        Activity home = home();
        home.findViewById(R.id.fav).performClick();
        OldUI_FavList favs = follow(home, OldUI_FavList.class);
        ListView listView = favs.findViewById(R.id.listview);
        // Three favourite rows are laid out: two from category 1, then the search result.
        assertEquals(3, listView.getChildCount());
        assertEquals(S1, text(listView.getChildAt(0)));
        String second = text(listView.getChildAt(1));
        // Clicking a row's text opens the viewer on that favourite.
        listView.getChildAt(1).findViewById(R.id.item_id).performClick();
        assertEquals(second, page(follow(favs, OldUI_ViewShayari.class)));
        listView.getChildAt(2).findViewById(R.id.item_id).performClick();
        assertEquals(S26, page(follow(favs, OldUI_ViewShayari.class)));
        // Deleting row 0 updates the adapter count at once. The child views change only after the
        // main looper runs the pending layout, hence the idle before the children are counted.
        listView.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(2, listView.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listView.getChildCount());
        assertEquals(second, text(listView.getChildAt(0)));
    }
}
