/*
 * Exercises the two database helpers directly, with no server. Both connections are opened in
 * @Before and closed in @After, and each test inserts rows by hand, then checks the ordering,
 * filtering and cascading rules the screens depend on. Results are reduced to id lists, so one
 * assertion checks both which rows return and in what order.
 */
package com.bravitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

// The data rules the screens rest on, through sms.db (ConnectionMonitor) and images.db (ConnectionMonitorImages).
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private ConnectionMonitor sms;
    private ConnectionMonitorImages img;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        sms = new ConnectionMonitor(context);
        sms.openDatabse();
        img = new ConnectionMonitorImages(context);
        img.openDatabse();
    }

    @After
    public void close() {
        sms.closeDatabse();
        img.closeDatabse();
    }

    private static List<Integer> catIds(List<Category> cats) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Category c : cats) ids.add(c.getCat_id());
        return ids;
    }

    private static List<Integer> smsIds(List<Shayari> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Shayari s : list) ids.add(s.getId());
        return ids;
    }

    @Test
    public void homeCategoriesAreTheVisibleOnesWithAnImageInOrder() {
        // Only categories with an image reach the home list. Category 14, which has none, appears
        // only in getCategories(false) and (true), and 20 appears both on home and in
        // getCategories(true).
        sms.addtoCategory("Love", 1, 0, 0, 1, 0, "love.png");
        sms.addtoCategory("Dosti", 2, 1, 0, 1, 0, "dosti.png");
        sms.addtoCategory("Misc", 14, 0, 0, 1, 0, null);
        sms.addtoCategory("Holi", 20, 0, 5, 1, 0, "holi.png");

        assertEquals(List.of(2, 20, 1), catIds(sms.getHomeCategories()));
        assertEquals(List.of(14), catIds(sms.getCategories(false)));
        assertEquals(List.of(20, 14), catIds(sms.getCategories(true)));

        // updateOnTop(1, 1, 9) moves category 1 to the front of home, ahead of 2 and 20.
        sms.updateOnTop(1, 1, 9);
        assertEquals(List.of(1, 2, 20), catIds(sms.getHomeCategories()));

        // A click recorded through AppSettings.updateClicks shows up as clicks 1 on category 20,
        // the first entry of getCategories(true).
        AppSettings.updateClicks(20);
        assertEquals(1, sms.getCategories(true).get(0).getClicks());
    }

    @Test
    public void categoryMovedOnTopLeavesTheOtherCategories() {
        // Seventeen categories get fourth-argument values 19 down to 3. Moving 17 on top brings it
        // onto home and pushes 16 off into getCategories(false).
        for (int id = 1; id <= 17; id++)
            sms.addtoCategory("Cat " + id, id, 0, 20 - id, 1, 0, "cat.png");
        sms.updateOnTop(17, 1, 3);
        List<Integer> home = catIds(sms.getHomeCategories());
        assertTrue(home.contains(17) && !home.contains(16));
        assertEquals(List.of(16), catIds(sms.getCategories(false)));
    }

    @Test
    public void searchFindsTextOrCategoryNameAndNothingElse() {
        sms.addtoCategory("Love", 1, 0, 0, 1, 0, "love.png");
        sms.addtoCategory("Yaari", 2, 0, 0, 1, 0, "yaari.png");
        sms.addtoShayari("dil ki baat", 1, 1);
        sms.addtoShayari("sath chalo", 2, 2);

        // Text match on dil returns id 1. The category name Yaari returns id 2, whose text lacks
        // the word but which is filed under category 2.
        assertEquals(List.of(1), smsIds(sms.getSearch("dil")));
        assertEquals(List.of(2), smsIds(sms.getSearch("Yaari")));
        assertTrue(sms.getSearch("xyz").isEmpty());
    }

    @Test
    public void favouriteIsAddedOnceListedAndDeleted() {
        sms.addtoFavourites("dil ki baat", 1, 5, 3);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The identical second call only shows the other toast; the list below still holds one
        // row.
        sms.addtoFavourites("dil ki baat", 1, 5, 3);
        assertEquals("Already added to favourites", ShadowToast.getTextOfLatestToast());

        List<Favourites> favs = sms.getFavourites();
        assertEquals(1, favs.size());
        // The favourite keeps the shayari id as fav_id, and deleteFav(5) removes it by that id.
        assertEquals(5, favs.get(0).getFav_id());
        assertEquals(3, favs.get(0).getPos());
        assertEquals("dil ki baat", favs.get(0).getFav_sms());

        sms.deleteFav(5);
        assertTrue(sms.getFavourites().isEmpty());
    }

    @Test
    public void deleteCategoryTakesItsContentAlong() {
        sms.addtoCategory("Love", 1, 0, 0, 1, 0, "love.png");
        sms.addtoCategory("Yaari", 2, 0, 0, 1, 0, "yaari.png");
        sms.addtoShayari("dil", 1, 1);
        sms.addtoShayari("sath", 2, 2);
        // Deleting category 1 also removes its shayaris. getCatgory returns null for an id that no
        // longer exists.
        sms.deleteCategory(1);
        assertNull(sms.getCatgory(1));
        assertEquals(List.of(2), smsIds(sms.getAllShayaris()));

        img.addCategory(7, "Pics", 1, 0, 0, 1, "pics.png", 1);
        img.addCategory(8, "Cards", 1, 0, 0, 3, "cards.png", 1);
        img.addImage(1, 7, "p1", "i1", "u1", 101, 1);
        img.addECard(1, 7, "g1", "v1");
        img.addECard(2, 8, "g2", "v2");
        // Deleting category 7 in images.db removes its pictures and e-cards but leaves category 8
        // and its card.
        img.deleteCategory(7);
        assertEquals(1, img.getCategory(1, 3).size());
        assertTrue(img.getCategory(1, 1).isEmpty());
        assertTrue(img.getImages(7).isEmpty());
        assertTrue(img.getECatPreview(7).isEmpty());
        assertEquals(1, img.getECatPreview(8).size());
    }

    @Test
    public void lastIdsAreZeroOnEmptyTablesThenTheHighest() {
        // On empty tables the last-id queries return 0. After inserts they return the largest id,
        // not the last one added: 40 over 12, 9 over 3, 6 over 2.
        assertEquals(0, sms.getLastSMS());
        assertEquals(0, img.getLastCat());
        assertEquals(0, img.getLastECard());

        sms.addtoShayari("a", 1, 40);
        sms.addtoShayari("b", 1, 12);
        img.addCategory(9, "Cards", 1, 0, 0, 3, "c.png", 1);
        img.addCategory(3, "Pics", 1, 0, 0, 1, "p.png", 1);
        img.addECard(6, 9, "g6", "v6");
        img.addECard(2, 9, "g2", "v2");
        assertEquals(40, sms.getLastSMS());
        assertEquals(9, img.getLastCat());
        assertEquals(6, img.getLastECard());
    }

    @Test
    public void eCardsOfACategoryUpToTheChosenOneNewestFirst() {
        // Cards 1 to 4 belong to category 9 and card 5 to category 10. The two-argument preview
        // returns ids up to 3, descending, while the one-argument form returns all four of
        // category 9 only.
        for (int e = 1; e <= 4; e++) img.addECard(e, 9, "g" + e, "v" + e);
        img.addECard(5, 10, "g5", "v5");

        List<Integer> ids = new ArrayList<Integer>();
        for (Ecard card : img.getECatPreview(9, 3)) ids.add(card.getEcard_id());
        assertEquals(List.of(3, 2, 1), ids);
        assertEquals(4, img.getECatPreview(9).size());
    }
}
