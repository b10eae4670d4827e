/*
 * For each paper, frontPage loads the tab's grid and compares its titles and summaries with the
 * Paper's lists, and the image addresses of the Paper's articles with the expected addresses. It
 * then counts the tab's category chips and checks that the chosen chip has a label. A last test
 * stops the server and checks that every tab's spinner goes away and that the failure toast
 * appears.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Model.News;

/** Each paper's tab fills its grid from the sample front page, and its category chips. */
public class FrontPageTest extends AppTest {

    private void frontPage(Paper paper, int chips) throws Exception {
        MainActivity main = launchMain();
        RecyclerView grid = loadedGrid(main, paper.tab);
        assertEquals(paper.titles, titles(grid));
        assertEquals(paper.summaries, texts(grid, R.id.tv_course_footer));
        List<String> imageUrls = new ArrayList<>();
        // Image addresses come from paper.articles() rather than from the row views; only titles
        // and summaries are read off the rows.
        for (News news : paper.articles()) imageUrls.add(news.imageUrl);
        assertEquals(paper.imageUrls, imageUrls);
        List<String> chipNames = texts((RecyclerView) showTab(main, paper.tab).getView().findViewById(R.id.category_recycler), R.id.tv_course_name);
        // The chip count differs per paper, for example 15 on the first tab and 32 on the fourth,
        // so each test passes its own number.
        assertEquals(chips, chipNames.size());
        assertTrue(chipNames.get(paper.chip).length() > 0);
    }

    @Test
    public void prothomAlo() throws Exception {
        frontPage(Paper.PROTHOM_ALO, 15);
    }

    @Test
    public void ittefaq() throws Exception {
        frontPage(Paper.ITTEFAQ, 15);
    }

    @Test
    public void jugantor() throws Exception {
        frontPage(Paper.JUGANTOR, 24);
    }

    @Test
    public void kalerKantho() throws Exception {
        frontPage(Paper.KALER_KANTHO, 32);
    }

    @Test
    public void bdnews24() throws Exception {
        frontPage(Paper.BDNEWS24, 13);
    }

    @Test
    public void bonikBarta() throws Exception {
        frontPage(Paper.BONIK_BARTA, 14);
    }

    @Test
    public void banglaTribune() throws Exception {
        frontPage(Paper.BANGLA_TRIBUNE, 15);
    }

    @Test
    public void priyo() throws Exception {
        frontPage(Paper.PRIYO, 10);
    }

    @Test
    public void withTheSitesDownEachTabStopsLoadingAndSaysSo() throws Exception {
        sites.SitesServer.stop();
        MainActivity main = launchMain();
        for (Paper paper : Paper.ALL) {
            final View progress = showTab(main, paper.tab).getView().findViewById(R.id.progress_container);
            // Each tab is shown in turn so that its fragment starts loading, and the loop only
            // moves on once that tab's spinner is gone; one toast check after the loop covers the
            // failures.
            waitFor("the spinner of " + paper.name + " to stop", () -> progress.getVisibility() == View.GONE);
        }
        assertEquals(LIST_FAILED, ShadowToast.getTextOfLatestToast());
    }
}
