/*
 * Holds the expected screen contents for each of eight papers, drawn from the sample pages; tests
 * pick one constant or loop over ALL. Each Paper joins a tab index to the card lists that the
 * tab's grid should show. It also holds what the first card's article parses to (link, title,
 * body, images) and the category values (chip, name, URL, titles, link). articles() maps the tab
 * index to the shared MyApplication list that the tab fills.
 */
package telvora.aos.com.telvora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telvora.aos.com.telvora.BaseApplication.MyApplication;
import telvora.aos.com.telvora.Model.News;

/** What each paper's tab, article and category screen show from the sample pages in stubs/sites. */
final class Paper {
    /**
     * Index of the paper's tab in the main screen, 0 to 7; SaveTest passes it to loadedGrid, and
     * articles() switches on it.
     */
    final int tab;
    /**
     * Card-order lists of equal length within one paper. An empty string marks a card that lacks
     * that part: ITTEFAQ's fourth card has no title and no image, and PRIYO's third has no summary
     * or image.
     */
    final List<String> titles, summaries, imageUrls;
    /**
     * The first card's article. body is matched with contains against the saved totalData, so it
     * only needs to be a fragment of the parsed text.
     */
    final String link, title, body;
    /**
     * Compared by equals, in order, with a saved row's imageUrls. The scheme can differ from the
     * grid's: Prothom Alo cards use http, while the article image uses https.
     */
    final List<String> images;
    final int chip;
    final String name, categoryUrl;
    final List<String> categoryTitles;
    /**
     * The last value of each category group, alongside a two-title list whose second entry is the
     * paper's first article title.
     */
    final String categoryLink;

    /**
     * Only stores the arguments. The lists stay the fixed-size Arrays.asList views passed in, so
     * adding to them throws UnsupportedOperationException.
     */
    private Paper(int tab, List<String> titles, List<String> summaries, List<String> imageUrls, String link, String title,
                  String body, List<String> images, int chip, String name, String categoryUrl,
                  List<String> categoryTitles, String categoryLink) {
        this.tab = tab;
        this.titles = titles;
        this.summaries = summaries;
        this.imageUrls = imageUrls;
        this.link = link;
        this.title = title;
        this.body = body;
        this.images = images;
        this.chip = chip;
        this.name = name;
        this.categoryUrl = categoryUrl;
        this.categoryTitles = categoryTitles;
        this.categoryLink = categoryLink;
    }

    /** The app's shared list that this paper's tab fills. */
    ArrayList<News> articles() {
        // Indexes 0 to 6 each name one list; 7, and any other value, fall to the default branch.
        switch (tab) {
            case 0: return MyApplication.prothomAloArticleList;
            case 1: return MyApplication.ittefaqArticleList;
            case 2: return MyApplication.jugantorArticleList;
            case 3: return MyApplication.kalerkonthoArticleList;
            case 4: return MyApplication.bdNews24ArticleList;
            case 5: return MyApplication.bonikbartaArticleList;
            case 6: return MyApplication.banglaTribuneArticleList;
            default: return MyApplication.prioComArticleList;
        }
    }

    /**
     * Returns a fixed-size view backed by the varargs array.
     */
    private static List<String> l(String... s) {
        return Arrays.asList(s);
    }

    /**
     * n copies of s; for example, times(4, "") gives four empty strings, which is how JUGANTOR
     * states that none of its cards has a summary.
     */
    private static List<String> times(int n, String s) {
        String[] a = new String[n];
        Arrays.fill(a, s);
        return Arrays.asList(a);
    }

    /**
     * The fourth card links a page that answers 404; SaveTest opens card index 3 to make a save
     * fail.
     */
    static final Paper PROTHOM_ALO = new Paper(0,
            l("Padma bridge traffic doubles", "Monsoon arrives early in the bay", "Garment exports reach a record", "A column that was taken down"),
            l("Tolls collected in a week passed last month's total.", "Forecasters expect heavy rain through Friday.", "Shipments rose by a fifth over the year.", "Its page now answers 404."),
            times(4, "http://www.prothomalo.com/images/1.png"),
            "https://www.prothomalo.com/bangladesh/article/1001", "Padma bridge traffic doubles",
            "More than forty thousand vehicles crossed the bridge on Sunday.", l("https://www.prothomalo.com/images/1.png"),
            1, "prothomalo", "https://www.prothomalo.com/bangladesh",
            l("New metro stations open in Dhaka", "Padma bridge traffic doubles"), "https://www.prothomalo.com/bangladesh/article/1004");

    /**
     * Each summary here starts with the card's title, as in "Parliament passes the budget Vote
     * held late at night.". The third is the title alone, and the fourth has a summary but no
     * title.
     */
    static final Paper ITTEFAQ = new Paper(1,
            l("Rail link to Cox's Bazar opens", "Parliament passes the budget", "Tigers win the series", ""),
            l("Rail link to Cox's Bazar opens First trains run full.", "Parliament passes the budget Vote held late at night.", "Tigers win the series",
                    "Load-shedding eases in the north"),
            l("http://www.ittefaq.com.bd/images/1.png", "http://www.ittefaq.com.bd/images/1.png", "http://www.ittefaq.com.bd/images/1.png", ""),
            "http://www.ittefaq.com.bd/national/article/2001", "Rail link to Cox's Bazar opens",
            "The first train left Dhaka at dawn with every seat sold.", l("http://www.ittefaq.com.bd/images/1.png"),
            1, "ittefaq", "http://www.ittefaq.com.bd/national",
            l("River erosion threatens three villages", "Rail link to Cox's Bazar opens"), "http://www.ittefaq.com.bd/national/article/2004");

    /**
     * No card has a summary, and the first article has two images, so the saved imageUrls must
     * keep both in this order.
     */
    static final Paper JUGANTOR = new Paper(2,
            l("Dhaka air quality improves after rain", "Rice prices fall at the wholesale market", "Football league starts on Friday",
                    "Load-shedding schedule announced"),
            times(4, ""), times(4, "https://www.jugantor.com/images/1.png"),
            "https://www.jugantor.com/national/3001", "Dhaka air quality improves after rain",
            "The air quality index fell below one hundred for the first time this winter.",
            l("https://www.jugantor.com/images/1.png", "https://www.jugantor.com/images/2.png"),
            0, "jugantor", "https://www.jugantor.com/national",
            l("Bridge over the Meghna gets a second lane", "Dhaka air quality improves after rain"), "https://www.jugantor.com/national/3004");

    static final Paper KALER_KANTHO = new Paper(3,
            l("Schools reopen after the floods", "City polls set for March", "High court upholds river protection order"),
            l("Classes resume in four districts.", "Nominations open next week.", "Encroachers get thirty days."),
            times(3, "http://www.kalerkantho.com/images/1.png"),
            "http://www.kalerkantho.com/online/national/article-4001", "Schools reopen after the floods",
            "Students returned to classrooms that were under water a month ago.", l("http://www.kalerkantho.com/images/1.png"),
            0, "kalerkantho", "http://www.kalerkantho.com/online/national",
            l("Power cuts ease as new plant starts", "Schools reopen after the floods"), "http://www.kalerkantho.com/online/national/article-4004");

    static final Paper BDNEWS24 = new Paper(4,
            l("Ferry services resume on the Padma", "Shares close higher for a third day", "Mobile internet gets cheaper"),
            l("Fog had stopped them overnight.", "Banks led the gains.", "Operators cut data prices."),
            times(3, "https://bangla.bdnews24.com/images/1.png"),
            "https://bangla.bdnews24.com/bangladesh/article5001.bdnews", "Ferry services resume on the Padma",
            "Ferries started again at nine in the morning after the fog lifted.",
            l("https://bangla.bdnews24.com/images/1.png", "https://bangla.bdnews24.com/images/2.png"),
            0, "bdnews24", "https://bangla.bdnews24.com/bangladesh",
            l("Cold wave grips the north", "Ferry services resume on the Padma"), "https://bangla.bdnews24.com/bangladesh/article5004.bdnews");

    /**
     * The category URL carries a non-ASCII path segment, kept exactly as written.
     */
    static final Paper BONIK_BARTA = new Paper(5,
            l("Remittance inflow hits a new high", "Jute mills reopen in Khulna", "Tea auction prices steady"),
            times(3, ""), times(3, "http://bonikbarta.net/images/1.png"),
            "http://bonikbarta.net/bangla/news/6001/", "Remittance inflow hits a new high",
            "Expatriate workers sent home two billion dollars last month.", l("http://bonikbarta.net/images/1.png"),
            0, "bonikbarta", "http://bonikbarta.net/bangla/category/0/15/প্রথম-পাতা/",
            l("Port handles record container traffic", "Remittance inflow hits a new high"), "http://bonikbarta.net/bangla/news/6004/");

    static final Paper BANGLA_TRIBUNE = new Paper(6,
            l("Dengue cases drop in the capital", "New bridge opens in Sylhet", "Cricket squad named for the tour"),
            l("Hospitals report fewer admissions.", "It links two upazilas.", "Two new faces are in."),
            times(3, "http://www.banglatribune.com/images/1.png"),
            "http://www.banglatribune.com/national/7001/dengue-cases-drop", "Dengue cases drop in the capital",
            "Hospitals admitted half as many dengue patients as a month ago.", l("http://www.banglatribune.com/images/1.png"),
            1, "banglatribune", "http://www.banglatribune.com/national",
            l("Fire service holds a city-wide drill", "Dengue cases drop in the capital"), "http://www.banglatribune.com/national/7004/fire-service-drill");

    /**
     * Tab 7 reaches the default branch of articles(). The name string is used as written and does
     * not match the domain.
     */
    static final Paper PRIYO = new Paper(7,
            l("Solar power reaches island schools", "Local councils get new budgets", "Weather office issues a heat alert", "Mango exports begin to Europe"),
            l("Panels on forty schools.", "Funds doubled for roads.", "", "First shipment left today."),
            l("https://www.priyo.com/images/1.png", "https://www.priyo.com/images/1.png", "", "https://www.priyo.com/images/1.png"),
            "https://www.priyo.com/bangladesh/8001", "Solar power reaches island schools",
            "Forty schools on the islands now have solar panels.", l("https://www.priyo.com/images/1.png"),
            0, "prio.com", "https://www.priyo.com/bangladesh",
            l("Hilsa catch rises after the ban", "Solar power reaches island schools"), "https://www.priyo.com/bangladesh/8004");

    /**
     * Listed in tab order 0 to 7, so loops over ALL visit the tabs left to right.
     */
    static final List<Paper> ALL = Arrays.asList(PROTHOM_ALO, ITTEFAQ, JUGANTOR, KALER_KANTHO, BDNEWS24, BONIK_BARTA, BANGLA_TRIBUNE, PRIYO);
}
