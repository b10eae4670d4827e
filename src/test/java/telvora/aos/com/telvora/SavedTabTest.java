/*
 * Seeds SavedNews rows directly and checks the saved tab, index 8. The grid lists newest first,
 * and opening a row shows the stored title, body and single image. The filled heart unsaves, and
 * the grid follows. Further cases: clicking the filled heart twice and then re-saving; unsaving
 * the first of three rows and opening the next; and unsaving after the activity has been paused,
 * stopped and restarted.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmList;
import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.Model.realm.VisitedNews;

/** The saved tab lists saved articles newest first and shows the saved copy. */
public class SavedTabTest extends AppTest {

    /**
     * The .invalid host is reserved and never resolves, so anything the dialog shows must come
     * from the stored row.
     */
    private static SavedNews saved(String name) {
        RealmList<String> images = new RealmList<>();
        images.add("http://saved.invalid/" + name + ".png");
        return new SavedNews("http://saved.invalid/" + name, images, "Saved " + name, "prothomalo", "<p>Body of " + name + "</p>");
    }

    /** The page that the pager shows now. */
    private static ViewGroup currentPage(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset; gives
        // null if no child lines up, for example before layout.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ViewGroup) pager.getChildAt(i);
        return null;
    }

    @Test
    public void listsNewestFirstShowsTheSavedCopyAndUnsaves() throws Exception {
        // a is stored before b, so "Saved b" first shows that the grid reverses insertion order.
        store(saved("a"), saved("b"));
        RecyclerView grid = showTab(launchMain(), 8).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Saved b", "Saved a"), titles(grid));

        rows(grid).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        ViewGroup page = currentPage((ViewPager) dialog.findViewById(R.id.view_pager_news_containner));
        assertEquals("Saved b", text(page, R.id.titleTextView));
        assertTrue(text(page, R.id.news_details_text_view).contains("Body of b"));
        // The row holds one image URL, so the inner image pager has one page.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The article is saved, so the dialog opens with the filled heart.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.news_love_fill).getVisibility());

        dialog.findViewById(R.id.news_love_fill).performClick();
        assertNull(Realm.getDefaultInstance().where(SavedNews.class).equalTo("link", "http://saved.invalid/b").findFirst());
        assertEquals(Collections.singletonList("Saved a"), titles(grid));
    }

    @Test
    public void filledHeartWithNothingSavedLeavesSavingWorking() throws Exception {
        SavedNews row = saved("a");
        // A VisitedNews row with the same fields is stored too, so the article is both visited and
        // saved.
        store(row, new VisitedNews(row.realmGet$link(), row.realmGet$imageUrls(), row.realmGet$title(), "prothomalo", row.realmGet$totalData()));
        RecyclerView grid = showTab(launchMain(), 8).getView().findViewById(R.id.recycler_view);
        rows(grid).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        dialog.findViewById(R.id.news_love_fill).performClick();
        // The second click finds no saved row and must do no harm; the next click saves again, so
        // the grid ends with exactly one entry.
        dialog.findViewById(R.id.news_love_fill).performClick();
        dialog.findViewById(R.id.news_love).performClick();
        assertEquals(Collections.singletonList("Saved a"), titles(grid));
    }

    @Test
    public void afterUnsavingTheNextArticleOpensItself() throws Exception {
        // Stored as c, b, a, so the grid shows a, b, c; after a is unsaved, the new first card is
        // b.
        store(saved("c"), saved("b"), saved("a"));
        RecyclerView grid = showTab(launchMain(), 8).getView().findViewById(R.id.recycler_view);
        assertEquals("Saved b", unsaveTheFirstAndOpenTheNext(grid));
    }

    /** Opens the first saved article, unsaves it, closes the dialog, opens the new first one and gives its title. */
    private static String unsaveTheFirstAndOpenTheNext(RecyclerView grid) {
        rows(grid).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        dialog.findViewById(R.id.news_love_fill).performClick();
        dialog.findViewById(R.id.dialog_close_btn).performClick();
        idle();
        rows(grid).get(0).performClick();
        idle();
        // Reads the same Dialog object as before, so this depends on the tab reusing its dialog
        // when a card is reopened.
        return text(currentPage((ViewPager) dialog.findViewById(R.id.view_pager_news_containner)), R.id.titleTextView);
    }

    @Test
    public void unsavingAfterTheAppComesBackKeepsThePagerInStep() throws Exception {
        store(saved("b"), saved("a"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = launch(controller);
        RecyclerView grid = showTab(main, 8).getView().findViewById(R.id.recycler_view);
        // A full pause, stop, restart and resume cycle; the grid found before it must still be the
        // one that the unsave updates.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals("Saved b", unsaveTheFirstAndOpenTheNext(grid));
    }
}
