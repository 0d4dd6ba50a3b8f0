/*
 * Covers Loading's choice of home screen and the switch between the two home screens through the
 * old_ui preference. It also covers the new home's navigation and the messages of UpdateSMS's
 * result dialog. Helpers build activities, read the next started intent, and wait for UpdateSMS's
 * final non-progress dialog. Tests needing content start or sync the shared server, and the update
 * test stops it to reach the error message.
 */
package com.bravitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

// Start and home screens, and the shayari update.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Consumes the next started intent, so two calls in a row read two different starts.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String nextName(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    // Loading's screen after its timer (the ad stand-ins never fill)
    private static Intent launch(String msg) {
        Loading loading = open(Loading.class, new Intent(RuntimeEnvironment.getApplication(), Loading.class)
                .putExtra("msg", msg));
        // Two seconds of looper time let Loading's timer start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(loading);
    }

    private static void setOldUi(boolean old) {
        AppSettings.preferences.edit().putBoolean("old_ui", old).commit();
    }

    private static void click(AbsListView list, int position) {
        // Passes the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String update() throws Exception {
        // The dialog shown before this update is remembered, so an earlier result dialog is not
        // taken for the new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(UpdateSMS.class).setup();
        Callable<Boolean> shown = () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // with the server down the client retries for about 10 s
        for (int i = 0; i < 3 && !shown.call(); i++)
            Server.waitUntil(shown);
        // Each wait lasts up to 800 × 25 ms, about 20 s. If no new dialog appears, the latest
        // dialog's message is read anyway.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loadingOpensTheChosenHomeScreenWithThePushedMessage() {
        // A message passed as msg reaches MainActivity, which shows it in a CustomDialog.
        Intent home = launch("Naya shayari aaya");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        open(MainActivity.class, home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertEquals("Naya shayari aaya", ((TextView) dialog.findViewById(R.id.msg_txt)).getText().toString());

        // With old_ui true, Loading starts OldUI_Home instead.
        setOldUi(true);
        assertEquals(OldUI_Home.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void eachHomeSwitchOpensTheOtherUiAndTheNextStartFollowsIt() {
        setOldUi(true);
        OldUI_Home old = open(OldUI_Home.class, null);
        // The switch both starts the other home screen and flips old_ui, which the next launch
        // reads.
        old.findViewById(R.id.switch_new).performClick();
        assertEquals(MainActivity.class.getName(), nextName(old));
        assertFalse(AppSettings.preferences.getBoolean("old_ui", true));
        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());

        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.switch_new).performClick();
        assertEquals(OldUI_Home.class.getName(), nextName(main));
        assertTrue(AppSettings.preferences.getBoolean("old_ui", false));
        assertEquals(OldUI_Home.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void homeOpensCategoriesOtherListsAndECards() throws Exception {
        Server.sync();
        MainActivity main = open(MainActivity.class, null);
        AbsListView grid = main.findViewById(R.id.home_grid);
        // Grid position 3 is Friendship Shayari. Clicking its card passes cat_id 3, and the list
        // shows the category name as its title.
        View item = grid.getAdapter().getView(3, null, grid);
        assertEquals("Friendship Shayari", ((TextView) item.findViewById(R.id.cat_name)).getText().toString());
        item.findViewById(R.id.cat_card).performClick();
        Intent intent = next(main);
        assertEquals(3, intent.getIntExtra("cat_id", 0));
        assertEquals("Friendship Shayari", open(SMSList.class, intent).getSupportActionBar().getTitle());

        AbsListView nav = main.findViewById(R.id.nav_list);
        // Nav entries 0 and 1 open the other categories and a random shayari.
        click(nav, 0);
        assertEquals(OtherCategories.class.getName(), nextName(main));
        click(nav, 1);
        assertEquals(ViewRandom.class.getName(), nextName(main));

        AbsListView ecards = main.findViewById(R.id.pic_grid);
        // E-card item 1 opens ECardGrid, which shows three cards.
        click(ecards, 1);
        intent = next(main);
        assertEquals(ECardGrid.class.getName(), intent.getComponent().getClassName());
        AbsListView cards = open(ECardGrid.class, intent).findViewById(R.id.imggrid);
        assertEquals(3, cards.getAdapter().getCount());
    }

    @Test
    public void updateAddsNewShayarisThenNothingAndReportsAServerError() throws Exception {
        Server.start();
        String message = update();
        assertTrue(message, message.contains("New category added Dosti Ki Yaad\n")
                && message.contains("2 shayaris added to Sad Shayari\n"));
        ConnectionMonitor db = new ConnectionMonitor(RuntimeEnvironment.getApplication());
        db.openDatabse();
        assertEquals(2, db.getAllShayaris(4).size());
        // records the server has since deleted or edited, as on a device that last synced before the changes
        db.addtoCategory("Holi Shayari", 16, 0, 0, 1, 0, null);
        db.addtoShayari("purani", 1, 29);
        db.updateCategory(14, "Purana naam", 0, 0, 1, 0, "");
        db.closeDatabse();
        // With last_sync_sms removed, the second update reports nothing new yet still applies the
        // server's changes. Category 16 is gone, shayari 29 leaves category 1 and category 14 gets
        // its name back.
        AppSettings.preferences.edit().remove("last_sync_sms").commit();

        assertEquals("No update available", update());
        db.openDatabse();
        assertNull(db.getCatgory(16));
        assertEquals(2, db.getAllShayaris(1).size());
        assertEquals("Bewafa Shayari", db.getCatgory(14));
        db.closeDatabse();

        // With the server stopped, the update ends in the error message once the client's retries
        // run out.
        Server.stop();
        message = update();
        assertTrue(message, message.startsWith("Error in connecting to server"));
    }
}
