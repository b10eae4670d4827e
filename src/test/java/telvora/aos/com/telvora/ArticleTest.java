/*
 * Opens articles in the news dialog and checks what it shows and stores. readArticle taps the
 * first card of a paper's tab, waits for the page and checks its body and image count against the
 * Paper values. It then checks the VisitedNews row and that a reopened article is shown from that
 * row. The remaining tests cover the error text when the server is stopped, when a card has an
 * empty link and when the article page is missing, each waiting through waitForTheErrorText.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import telvora.aos.com.telvora.Activity.CategoryNewsListActivity;
import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Model.realm.VisitedNews;

/** A tapped card opens the article in the dialog, which stores it and shows it again from the store. */
public class ArticleTest extends AppTest {

    /**
     * Cards are the row views that AppTest.rows builds from the grid's adapter, so index 0 is the
     * first article of the paper's front page and index 2 the third.
     */
    private void readArticle(Paper paper) throws Exception {
        final RecyclerView grid = loadedGrid(launchMain(), paper.tab);
        List<View> cards = rows(grid);
        cards.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ViewPager pager = dialog.findViewById(R.id.view_pager_news_containner);
        // page() only returns a page whose title matches and whose content container is visible,
        // so this waits for the fetched article to be laid out, not merely for the dialog to
        // exist.
        waitFor("the article", () -> page(pager, paper.title) != null);
        ViewGroup page = page(pager, paper.title);
        assertTrue(text(page, R.id.news_details_text_view).contains(paper.body));
        // The page's image pager must hold one slide per address in the Paper's image list, so
        // three addresses give a count of three.
        assertEquals(paper.images.size(), ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());

        Realm realm = Realm.getDefaultInstance();
        // The stored row is found by the article's link; if nothing was stored, findFirst gives
        // null and the next line throws.
        VisitedNews row = realm.where(VisitedNews.class).equalTo("link", paper.link).findFirst();
        assertEquals(paper.title, row.realmGet$title());
        assertEquals(paper.images, row.realmGet$imageUrls());
        assertTrue(row.realmGet$totalData().contains(paper.body));

        // Opened again, the page comes from the stored row, not from the site.
        realm.beginTransaction();
        // The stored title is changed inside a write transaction so that a read from the row can
        // be told apart from the site's version.
        row.realmSet$title("Stored copy");
        realm.commitTransaction();
        dialog.findViewById(R.id.dialog_close_btn).performClick();
        cards.get(2).performClick();
        idle();
        cards.get(0).performClick();
        // This wait only ends when a visible page reads the changed title, which shows the page
        // came from the VisitedNews row and not from a new fetch; the body check then shows the
        // stored totalData is what is displayed.
        waitFor("the stored copy", () -> page(pager, "Stored copy") != null);
        assertTrue(text(page(pager, "Stored copy"), R.id.news_details_text_view).contains(paper.body));
    }

    @Test
    public void prothomAlo() throws Exception {
        readArticle(Paper.PROTHOM_ALO);
    }

    @Test
    public void ittefaq() throws Exception {
        readArticle(Paper.ITTEFAQ);
    }

    @Test
    public void jugantor() throws Exception {
        readArticle(Paper.JUGANTOR);
    }

    @Test
    public void kalerKantho() throws Exception {
        readArticle(Paper.KALER_KANTHO);
    }

    @Test
    public void bdnews24() throws Exception {
        readArticle(Paper.BDNEWS24);
    }

    @Test
    public void bonikBarta() throws Exception {
        readArticle(Paper.BONIK_BARTA);
    }

    @Test
    public void banglaTribune() throws Exception {
        readArticle(Paper.BANGLA_TRIBUNE);
    }

    @Test
    public void priyo() throws Exception {
        readArticle(Paper.PRIYO);
    }

    /** Waits until a page of the pager shows the error text. */
    private static void waitForTheErrorText(final ViewPager pager) throws Exception {
        // The condition decides on the first page whose error view is visible: if that page's text
        // differs from ARTICLE_FAILED the poll is false and later pages are not looked at. If no
        // page shows an error, the poll is also false and polling goes on until the timeout.
        waitFor("the error text", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View error = pager.getChildAt(i).findViewById(R.id.error_notification);
                if (error.getVisibility() == View.VISIBLE)
                    return text(pager.getChildAt(i), R.id.error_notification).equals(ARTICLE_FAILED);
            }
            return false;
        });
    }

    @Test
    public void aPageThatLoopjCantFetchShowsTheErrorText() throws Exception {
        MainActivity main = launchMain();
        // Both the tab grid and the category list are filled while the server is running, so each
        // has cards to tap once the server is gone.
        final RecyclerView grid = loadedGrid(main, Paper.ITTEFAQ.tab);
        // The intent carries the three extras the category screen reads: title, name and url, here
        // the first paper's category address.
        Intent intent = new Intent().putExtra("title", "t").putExtra("name", "prothomalo").putExtra("url", Paper.PROTHOM_ALO.categoryUrl);
        CategoryNewsListActivity category = launch(Robolectric.buildActivity(CategoryNewsListActivity.class, intent));
        final RecyclerView list = category.findViewById(R.id.recycler_view);
        waitFor("the category list", () -> list.getAdapter().getItemCount() > 0);
        // The server is stopped only after both lists hold cards, so the failure reaches the
        // article fetch and not the lists.
        sites.SitesServer.stop();

        rows(grid).get(0).performClick();
        waitForTheErrorText(ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_news_containner));
        // A card from the category screen's list must take the same error path as a card from the
        // tab.
        rows(list).get(0).performClick();
        waitForTheErrorText(ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_news_containner));
    }

    @Test
    public void anArticleWithoutALinkShowsTheErrorTextAndOpensNothing() throws Exception {
        MainActivity main = launchMain();
        // With checkActivities on, startActivity throws when no activity resolves the intent, so a
        // source button that tried to open an empty link could not pass unnoticed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Paper paper : Arrays.asList(Paper.ITTEFAQ, Paper.JUGANTOR, Paper.PRIYO)) {
            final RecyclerView grid = loadedGrid(main, paper.tab);
            int card = 0;
            while (paper.articles().get(card).link.length() > 0) card++;
            rows(grid).get(card).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitForTheErrorText(dialog.findViewById(R.id.view_pager_news_containner));
            dialog.findViewById(R.id.news_open_source).performClick();
            // No intent may have been started by the source button when the article has no link.
            assertNull(shadowOf(main).getNextStartedActivity());
            dialog.findViewById(R.id.dialog_close_btn).performClick();
        }
    }

    @Test
    public void aMissingPageShowsTheErrorText() throws Exception {
        final RecyclerView grid = loadedGrid(launchMain(), 0);
        // The fourth card's article can't be fetched; the final check shows that a failed article
        // leaves no VisitedNews row for its link.
        rows(grid).get(3).performClick();
        waitForTheErrorText(ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_news_containner));
        assertNull(Realm.getDefaultInstance().where(VisitedNews.class).equalTo("link", "https://www.prothomalo.com/opinion/article/1099").findFirst());
    }
}
