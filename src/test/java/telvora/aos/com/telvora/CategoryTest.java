/*
 * Drives the category screen for each paper. openCategory taps a chip on the paper's tab, checks
 * the intent's title, name and url extras, launches CategoryNewsListActivity with that same intent
 * and waits for its list to match the expected titles. categoryList then opens the first article,
 * saves it and checks the SavedNews row. Other tests cover lists that fail to load, saving before
 * the article has loaded, the Up button, and a heart that reflects a save made from a tab.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.realm.Realm;
import telvora.aos.com.telvora.Activity.CategoryNewsListActivity;
import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Model.realm.SavedNews;

/** A category chip opens the paper's category list, whose articles open and save as on the tab. */
public class CategoryTest extends AppTest {

    private CategoryNewsListActivity openCategory(MainActivity main, Paper paper) throws Exception {
        Fragment tab = showTab(main, paper.tab);
        // The chip is picked by the paper's chip index among the category rows, and its
        // tv_course_name text becomes the title extra expected below.
        View chip = rows((RecyclerView) tab.getView().findViewById(R.id.category_recycler)).get(paper.chip);
        chip.findViewById(R.id.btn_read).performClick();
        // Robolectric records startActivity instead of running it, so the recorded intent is taken
        // here and launched by hand, giving the screen exactly the extras that were checked.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryNewsListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(text(chip, R.id.tv_course_name), started.getStringExtra("title"));
        assertEquals(paper.name, started.getStringExtra("name"));
        assertEquals(paper.categoryUrl, started.getStringExtra("url"));
        CategoryNewsListActivity category = launch(Robolectric.buildActivity(CategoryNewsListActivity.class, started));
        // The screen must show the title extra in its titleName view.
        assertEquals(started.getStringExtra("title"), text(category.getWindow().getDecorView(), R.id.titleName));
        final RecyclerView grid = category.findViewById(R.id.recycler_view);
        waitFor("the category grid", () -> grid.getAdapter().getItemCount() > 0);
        // The titles are compared as a whole list in order, so an extra, missing or reordered
        // article fails the test.
        assertEquals(paper.categoryTitles, titles(grid));
        return category;
    }

    private void categoryList(Paper paper) throws Exception {
        CategoryNewsListActivity category = openCategory(launchMain(), paper);
        rows((RecyclerView) category.findViewById(R.id.recycler_view)).get(0).performClick();
        final ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_news_containner);
        final String title = paper.categoryTitles.get(0);
        waitFor("the article", () -> page(pager, title) != null);
        // The filled heart with nothing saved leaves saving working.
        ShadowDialog.getLatestDialog().findViewById(R.id.news_love_fill).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news_love).performClick();
        // The saved row is found by the category article's link and must carry that article's
        // title and the paper's name as publisher.
        SavedNews saved = Realm.getDefaultInstance().where(SavedNews.class).equalTo("link", paper.categoryLink).findFirst();
        assertEquals(title, saved.realmGet$title());
        assertEquals(paper.name, saved.realmGet$newsPublisherName());
    }

    @Test
    public void prothomAlo() throws Exception {
        categoryList(Paper.PROTHOM_ALO);
    }

    @Test
    public void ittefaq() throws Exception {
        categoryList(Paper.ITTEFAQ);
    }

    @Test
    public void jugantor() throws Exception {
        categoryList(Paper.JUGANTOR);
    }

    @Test
    public void kalerKantho() throws Exception {
        categoryList(Paper.KALER_KANTHO);
    }

    @Test
    public void bdnews24() throws Exception {
        categoryList(Paper.BDNEWS24);
    }

    @Test
    public void bonikBarta() throws Exception {
        categoryList(Paper.BONIK_BARTA);
    }

    @Test
    public void banglaTribune() throws Exception {
        categoryList(Paper.BANGLA_TRIBUNE);
    }

    @Test
    public void priyo() throws Exception {
        categoryList(Paper.PRIYO);
    }

    /** Opens the category screen on the given address and waits for it to stop loading. */
    private void failingList(Paper paper, String url) throws Exception {
        // Both title and name get the paper's name; the url alone decides whether the list can
        // load.
        Intent intent = new Intent().putExtra("title", paper.name).putExtra("name", paper.name).putExtra("url", url);
        final CategoryNewsListActivity category = launch(Robolectric.buildActivity(CategoryNewsListActivity.class, intent));
        // Waiting for the spinner to go, rather than for rows, keeps the test from hanging on a
        // list that never fills, and the toast check then shows the stop came from a failure.
        waitFor("the spinner of " + paper.name + " to stop", () -> category.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        assertEquals(LIST_FAILED, ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the next paper's toast check can't pass on this paper's toast.
        ShadowToast.reset();
    }

    @Test
    public void aListThatFailsToLoadStopsTheSpinnerAndSaysSo() throws Exception {
        // These three load with loopj, which fails on a missing page.
        for (Paper paper : Arrays.asList(Paper.PROTHOM_ALO, Paper.BANGLA_TRIBUNE, Paper.ITTEFAQ))
            failingList(paper, paper.categoryUrl + "/missing");
        // The others load with OkHttp, which fails when the site can't be reached.
        sites.SitesServer.stop();
        // The server stays stopped for these five, so their requests fail even though the real
        // category address is used.
        for (Paper paper : Arrays.asList(Paper.JUGANTOR, Paper.KALER_KANTHO, Paper.BDNEWS24, Paper.BONIK_BARTA, Paper.PRIYO))
            failingList(paper, paper.categoryUrl);
    }

    @Test
    public void savingAnUnopenedArticleAsksToTryAgainAndUpFinishes() throws Exception {
        CategoryNewsListActivity category = openCategory(launchMain(), Paper.PROTHOM_ALO);
        rows((RecyclerView) category.findViewById(R.id.recycler_view)).get(0).performClick();
        // The heart is tapped right after the card, before any idle, so the article hasn't loaded
        // yet: the save must be refused with the try-again toast, and no SavedNews row may exist.
        ShadowDialog.getLatestDialog().findViewById(R.id.news_love).performClick();
        assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(0, Realm.getDefaultInstance().where(SavedNews.class).findAll().size());
        // clickMenuItem with android.R.id.home acts as the toolbar's Up button, to which the
        // screen must respond by finishing.
        shadowOf(category).clickMenuItem(android.R.id.home);
        assertTrue(category.isFinishing());
    }

    @Test
    public void anArticleSavedInTheTabShowsAFilledHeartInTheCategory() throws Exception {
        MainActivity main = launchMain();
        final RecyclerView grid = loadedGrid(main, 0);
        rows(grid).get(0).performClick();
        final ViewPager tabPager = ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_news_containner);
        waitFor("the article", () -> page(tabPager, Paper.PROTHOM_ALO.title) != null);
        // Saving from the tab's dialog stores a SavedNews row for the first paper's first
        // front-page article.
        ShadowDialog.getLatestDialog().findViewById(R.id.news_love).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close_btn).performClick();

        CategoryNewsListActivity category = openCategory(main, Paper.PROTHOM_ALO);
        // The category list's second row is expected to be that same article, so its dialog must
        // open straight away with the filled heart shown and the empty one hidden.
        rows((RecyclerView) category.findViewById(R.id.recycler_view)).get(1).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.news_love_fill).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.news_love).getVisibility());
    }
}
