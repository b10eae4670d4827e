/*
 * Exercises saving from the article dialog. A grid card opens the dialog; the empty heart
 * (news_love) stores a SavedNews row, and the filled heart (news_love_fill) deletes it. The saved
 * tab, index 8, follows both without being reopened. Other tests cover: a heart click with no
 * article selected; a filled-heart click with nothing saved; saves that fail on a 404 page and
 * then with the sample server stopped; saving while the pager moves on; and the open-source
 * button's ACTION_VIEW intent.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import io.realm.Realm;
import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Model.realm.SavedNews;

/** The dialog's heart saves and unsaves the article, and its open-source button views the link. */
public class SaveTest extends AppTest {

    private static Dialog openFirstArticle(MainActivity main, Paper paper) throws Exception {
        return openArticle(main, paper, 0);
    }

    /**
     * Relies on the card click showing the dialog synchronously, so the latest dialog is the one
     * just opened.
     */
    private static Dialog openArticle(MainActivity main, Paper paper, int card) throws Exception {
        final RecyclerView grid = loadedGrid(main, paper.tab);
        rows(grid).get(card).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Gives null when no row has that link; otherwise the first match.
     */
    private static SavedNews saved(String link) {
        return Realm.getDefaultInstance().where(SavedNews.class).equalTo("link", link).findFirst();
    }

    @Test
    public void heartSavesAndFilledHeartUnsaves() throws Exception {
        MainActivity main = launchMain();
        Dialog dialog = openFirstArticle(main, Paper.PROTHOM_ALO);
        final ViewPager pager = dialog.findViewById(R.id.view_pager_news_containner);
        // Waiting for the parsed page first means the heart click saves an article that is already
        // loaded.
        waitFor("the article", () -> page(pager, Paper.PROTHOM_ALO.title) != null);
        dialog.findViewById(R.id.news_love).performClick();
        assertEquals(1, Realm.getDefaultInstance().where(SavedNews.class).equalTo("link", Paper.PROTHOM_ALO.link).findAll().size());
        // Tab 8 comes after the eight paper tabs, 0 to 7.
        RecyclerView savedGrid = showTab(main, 8).getView().findViewById(R.id.recycler_view);
        assertEquals(Collections.singletonList(Paper.PROTHOM_ALO.title), titles(savedGrid));

        dialog.findViewById(R.id.news_love_fill).performClick();
        assertNull(saved(Paper.PROTHOM_ALO.link));
        // The saved grid drops the row while still showing, with no reload of the tab.
        assertEquals(0, savedGrid.getAdapter().getItemCount());
    }

    @Test
    public void heartWithNoArticleSelectedSavesNothing() throws Exception {
        Fragment tab = showTab(launchMain(), 0);
        // Reads the fragment's private field named dialog by reflection, so renaming that field
        // breaks this test; no card was clicked, so the dialog has no article.
        Field field = tab.getClass().getDeclaredField("dialog");
        field.setAccessible(true);
        ((Dialog) field.get(tab)).findViewById(R.id.news_love).performClick();
        // Lets any posted work run before asserting that nothing was stored.
        idle();
        assertEquals(0, Realm.getDefaultInstance().where(SavedNews.class).findAll().size());
    }

    @Test
    public void filledHeartWithNothingSavedLeavesSavingWorking() throws Exception {
        MainActivity main = launchMain();
        for (final Paper paper : Paper.ALL) {
            Dialog dialog = openFirstArticle(main, paper);
            final ViewPager pager = dialog.findViewById(R.id.view_pager_news_containner);
            waitFor("the article of " + paper.name, () -> page(pager, paper.title) != null);
            dialog.findViewById(R.id.news_love_fill).performClick();
            // Gives any background work started by the unsave click time to finish before idle
            // runs its callbacks.
            Thread.sleep(200);
            idle();
            dialog.findViewById(R.id.news_love).performClick();
            // Polled because the save finishes asynchronously.
            waitFor("the saved row of " + paper.name, () -> saved(paper.link) != null);
            // Closing matters because the next iteration reads the latest dialog.
            dialog.findViewById(R.id.dialog_close_btn).performClick();
        }
    }

    @Test
    public void aSaveThatFailsShowsTheEmptyHeartAgain() throws Exception {
        MainActivity main = launchMain();
        // The fourth Prothom Alo card links a page that answers 404, which can't be parsed.
        final Dialog missing = openArticle(main, Paper.PROTHOM_ALO, 3);
        missing.findViewById(R.id.news_love).performClick();
        waitFor("the empty heart", () -> missing.findViewById(R.id.news_love).getVisibility() == View.VISIBLE);
        assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
        missing.findViewById(R.id.dialog_close_btn).performClick();

        // Every grid is loaded while the sample server still runs, so the cards exist after it
        // stops and only the article downloads fail.
        for (Paper paper : Paper.ALL) {
            loadedGrid(main, paper.tab);
        }
        sites.SitesServer.stop();
        for (Paper paper : Paper.ALL) {
            final Dialog dialog = openFirstArticle(main, paper);
            dialog.findViewById(R.id.news_love).performClick();
            // The filled heart shows at once, before the save resolves, and must flip back to the
            // empty heart once the download fails.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.news_love_fill).getVisibility());
            waitFor("the empty heart of " + paper.name, () -> dialog.findViewById(R.id.news_love).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, dialog.findViewById(R.id.news_love_fill).getVisibility());
            assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.dialog_close_btn).performClick();
        }
    }

    @Test
    public void savingBeforeThePageLoadsParsesAsThePaperDoesUnderItsOwnLink() throws Exception {
        MainActivity main = launchMain();
        for (final Paper paper : Paper.ALL) {
            Dialog dialog = openFirstArticle(main, paper);
            dialog.findViewById(R.id.news_love).performClick();
            // Swiped to the next article before the download ends.
            ((ViewPager) dialog.findViewById(R.id.view_pager_news_containner)).setCurrentItem(1);
            waitFor("the saved row of " + paper.name, () -> saved(paper.link) != null);
            SavedNews row = saved(paper.link);
            assertEquals(paper.title, row.realmGet$title());
            assertEquals(paper.images, row.realmGet$imageUrls());
            // totalData holds more than the body text, so contains is used.
            assertTrue(row.realmGet$totalData().contains(paper.body));
            dialog.findViewById(R.id.dialog_close_btn).performClick();
        }
    }

    @Test
    public void openSourceViewsTheArticleLink() throws Exception {
        MainActivity main = launchMain();
        openFirstArticle(main, Paper.BDNEWS24).findViewById(R.id.news_open_source).performClick();
        // Reads the intent that the button started, not an activity actually launched.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Paper.BDNEWS24.link, view.getDataString());
    }
}
