/*
 * Shows a two-column grid of article previews scraped from one news site's category page, plus a
 * full-screen dialog that pages through the full articles of that same list. onCreate reads the
 * site key and page URL from the Intent and builds the dialog and its pager. It then calls
 * Scarping, which picks a per-site parser, fills the shared articleList and refreshes both the
 * grid adapter and the dialog's pager adapter. When a pager page needs content, GetNews serves it
 * from a cached VisitedNews row, or downloads and parses the article, shows it and writes a
 * VisitedNews row. The dialog's heart buttons turn the cached row for selectedLink into a
 * SavedNews row or delete it, and both paths post a RefreshData event. One Realm instance, opened
 * in onCreate and closed in onDestroy, serves every query and transaction.
 */
package telvora.aos.com.telvora.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvora.aos.com.telvora.Adapter.CategoryArticaleRecycleAdapter;
import telvora.aos.com.telvora.Adapter.ImgPagerAdapter;
import telvora.aos.com.telvora.Adapter.ItemRecycleAdapter;
import telvora.aos.com.telvora.Adapter.NewsPagerAdapter;
import telvora.aos.com.telvora.Interface.INewsPreview;
import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.Model.NewspaperCategory;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.Model.realm.VisitedNews;
import telvora.aos.com.telvora.Model.realtime.RefreshData;
import telvora.aos.com.telvora.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryNewsListActivity extends AppCompatActivity implements INewsPreview, ISaveNews {

    /**
     * websiteName is the site key from the Intent's name extra. Scarping and GetNews compare it
     * against fixed strings to pick a parser, and saveNews stores it in each SavedNews row.
     * loadUrl is the category page that Scarping or a loadX method downloads; the same value is
     * also logged by those methods.
     */
    String websiteName = "", loadUrl = "";
    /**
     * Backs both the grid adapter and the dialog's pager adapter, so every clear or add must be
     * followed by notifyDataSetChanged on both. Positions handed to OpenNews and onPageSelected
     * index straight into this list.
     */
    ArrayList<News> articleList = new ArrayList<>();
    RecyclerView most_viewed_recycler, category_recycler, recycler_view;
    ItemRecycleAdapter categoryAdapter;
    CategoryArticaleRecycleAdapter articaleAdapter;
    View view;
    /**
     * Callback-based client used for the first three site keys, both for the category page and for
     * article pages. Its handlers are created on the main thread in asynchronous mode, so their
     * callbacks run there and can touch views and Realm directly.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Activity-level spinner that covers the grid while a category page loads. It is looked up
     * again at the start of Scarping and of each loadX method. GetNews declares a local with the
     * same name for a pager page's own spinner.
     */
    LinearLayout progress_container;
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    /**
     * Full-screen dialog holding the article pager. It is built once in initDialog and only shown,
     * never rebuilt, by OpenNews.
     */
    private Dialog dialog;
    ViewPager viewPager;
    /**
     * Outline heart, filled heart and open-in-browser buttons inside the dialog. Every handler
     * that shows one heart hides the other, so the visible one says whether a SavedNews row exists
     * for selectedLink.
     */
    ImageView news_love, news_love_fill, news_open_source;
    /**
     * Created in initDialog over articleList. Scarping calls notifyDataSetChanged on it before any
     * request, so initDialog has to run first.
     */
    private NewsPagerAdapter newsPagerAdapter;
    /**
     * Opened in onCreate and closed in onDestroy; every query and transaction in this activity
     * uses it.
     */
    private Realm realm;
    /**
     * Link of the article currently shown in the dialog, set by OpenNews and by onPageSelected.
     * saveNews, the filled-heart handler and the browser button all act on it. It starts empty,
     * and saveNews returns without doing anything while it is empty.
     */
    String selectedLink = "";
    /**
     * Heading view above the grid, filled from the Intent's title extra.
     */
    TextView titleName;

    /**
     * Lays out the toolbar and grid, opens Realm, reads the extras, builds the dialog and then
     * starts the first category download; the grid fills later, when that download's callback
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is enabled only when an action bar exists, so a null action bar is skipped
        // instead of dereferenced.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This is the instance every later Realm call uses, including the writes made from network
        // callbacks after they return to the main thread.
        realm = Realm.getDefaultInstance();
        titleName = findViewById(R.id.titleName);
        // Reads the three extras. If anything in this block throws, a fixed error toast is shown,
        // and loading still goes ahead with whatever values were assigned before the throw.
        try {
            titleName.setText(getIntent().getStringExtra("title"));
            loadUrl = getIntent().getStringExtra("url");
            websiteName = getIntent().getStringExtra("name");
        } catch (Exception e) {
            Toast.makeText(this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        recycler_view = findViewById(R.id.recycler_view);
        // The grid adapter gets articleList and this activity. The activity later mutates that
        // list and calls notifyDataSetChanged on the adapter, and taps reach OpenNews through the
        // activity.
        articaleAdapter = new CategoryArticaleRecycleAdapter(articleList, this, this);
        // Two previews per row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
        recycler_view.setAdapter(articaleAdapter);
        // Must come before Scarping. Scarping calls newsPagerAdapter.notifyDataSetChanged right
        // away, and newsPagerAdapter is created only inside initDialog, so swapping these two
        // calls would throw a NullPointerException.
        initDialog();

        // Starts the category download. The grid stays hidden behind the spinner until a parser
        // finishes.
        Scarping();
    }

    // Links already listed, used to skip duplicates
    HashSet<String> allUniqueNews = new HashSet<>();

    /**
     * Resets the duplicate-link set, shows the spinner, hides the grid, then dispatches on
     * websiteName. The first three keys are fetched with the shared AsyncHttpClient and parsed
     * inline. The other five empty the list and hand off to a loadX method that uses OkHttp. A key
     * that matches no branch leaves the spinner showing and the grid hidden. allUniqueNews is
     * declared below onCreate, but it is a field initializer, so it exists before onCreate runs.
     */
    @Override
    public void Scarping() {
        // Without this reset, a second call would skip every link seen in an earlier load and
        // produce an almost empty grid.
        allUniqueNews.clear();
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        if (websiteName.equals("prothomalo")) {
            // Emptying the list and notifying both adapters before the request goes out means
            // neither adapter keeps drawing positions that no longer exist while the page
            // downloads.
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();

            // The handler is constructed here on the main thread, which is where its onSuccess and
            // onFailure will run.
            client.get(loadUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded as UTF-8 whatever charset the response headers
                        // declare; the headers are not read.
                        Document doc = Jsoup.parse(new String(responseBody, "UTF-8"));
                        // Each element with class each is treated as one article teaser.
                        for (Element divs : doc.select(".each")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            // First nested div of the teaser. The title is searched only inside
                            // it. When there is no nested div this is null, so the title lookup
                            // below throws and the title falls back to empty.
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                Elements a_tag = bodys.getElementsByTag("a");
                                link = a_tag.attr("href");
                                // HashSet.add returns false when the href is already present, and
                                // the teaser is then skipped entirely. For example, two teasers
                                // that both link to /a/1 yield a single News item. The set holds
                                // the raw href, before the host is added.
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }

                            try {
                                final Element bodys = contentDiv;
                                // html() keeps inner markup and entities, unlike text(), so the
                                // stored title may contain tags.
                                title = bodys.getElementsByClass("title").html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                // A teaser without this class gives an empty string from text();
                                // no exception is raised.
                                short_description = bodys.getElementsByClass("summery").text();
                            } catch (Exception e) {
                                short_description = "";
                            }


                            try {
                                final Element bodys = divs;
                                // first() returns null when the teaser has no image block. The
                                // next line then throws, and image_url keeps its initial empty
                                // value.
                                Element imgElument = bodys.getElementsByClass("image").first();
                                image_url = imgElument.getElementsByTag("img").attr("src");
                                image_url = "http:" + image_url;
                            } catch (Exception e) {
                            }
                            // The href is treated as root-relative, and the host is prepended only
                            // after the duplicate check. An empty href produces a link that is
                            // just the host.
                            link = "https://www.prothomalo.com" + link;

                            // This branch has no empty-title filter, so teasers with an empty
                            // title or image are still listed. The first News argument is always
                            // empty here.
                            articleList.add(new News("", image_url, title, short_description, link));
                        }
                        // The grid and pager are refreshed and the grid is shown only after the
                        // whole page has parsed. onFailure hides the progress view and says so.
                        articaleAdapter.notifyDataSetChanged();
                        newsPagerAdapter.notifyDataSetChanged();
                        progress_container.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }

                // Returning false keeps asynchronous mode. The library then posts the callbacks
                // back to the creating thread's Looper, here the main thread, which is why
                // onSuccess can change views.
                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only the spinner is hidden, and the grid stays hidden, so the screen shows
                    // just the fixed error toast until Scarping runs again.
                    progress_container.setVisibility(View.GONE);
                    Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (websiteName.equals("banglatribune")) {
            // Same reset as the branch above, so stale items vanish before the new page arrives.
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();

            // Same flow as the branch above. The only extraction difference is the image, which is
            // read from any img in the teaser instead of from an image block.
            client.get(loadUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Document doc = Jsoup.parse(new String(responseBody, "UTF-8"));
                        for (Element divs : doc.select(".each")) {
                            // Prints each teaser's markup to standard output.
                            System.out.println(divs.html());
                            String link = "", title = "", image_url = "", short_description = "";
                            // As above, the title is looked up only inside this first nested div.
                            // A null here ends in an empty title.
                            Element contentDiv = divs.getElementsByTag("div").first();

                            try {
                                final Element bodys = divs;
                                Elements a_tag = bodys.getElementsByTag("a");
                                link = a_tag.attr("href");
                                // Duplicate hrefs are skipped before any other field is read. The
                                // set stores the href before the host is added.
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }

                            try {
                                final Element bodys = contentDiv;
                                // Inner HTML of the title class, so markup inside the title is
                                // kept.
                                title = bodys.getElementsByClass("title").html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                // A missing class gives an empty description, not an exception.
                                short_description = bodys.getElementsByClass("summery").text();
                            } catch (Exception e) {
                                short_description = "";
                            }


                            try {
                                final Element bodys = divs;
                                // Elements.attr returns the src of the first img that has one, or
                                // an empty string, so this line does not throw. With no image the
                                // final value is just the scheme prefix followed by nothing.
                                image_url = bodys.getElementsByTag("img").attr("src");
                                image_url = "http:" + image_url;
                            } catch (Exception e) {
                            }
                            // The host is prepended after deduplication, as in the first branch.
                            link = "http://www.banglatribune.com" + link;
                            articleList.add(new News("", image_url, title, short_description, link));
                        }
                        // Refresh happens only after every teaser has been appended, so both
                        // adapters see the complete list at once.
                        articaleAdapter.notifyDataSetChanged();
                        newsPagerAdapter.notifyDataSetChanged();
                        progress_container.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Asynchronous mode, so the callbacks land on the main thread.
                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // As before, the grid stays hidden and only the toast is shown.
                    progress_container.setVisibility(View.GONE);
                    Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (websiteName.equals("ittefaq")) {
            // Clears the list and notifies both adapters before the request.
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();

            // This category page is read from five section classes in a fixed order, lead teasers
            // first. Because the set is shared across all five loops, a link that appears in
            // several sections is kept only at its first, earliest position.
            client.get(loadUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String html = new String(responseBody, "UTF-8");
                        // Prints the whole downloaded page to standard output.
                        System.out.println(html);
                        Document doc = Jsoup.parse(html);
                        // Lead teaser blocks come first in the list.
                        for (Element divs : doc.select(".menuNewsLead")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            // Unused by the extraction below; every field here is read from the
                            // block itself.
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                // first() is null when the block has no anchor. The
                                // NullPointerException is caught and the link becomes empty, and
                                // that empty value never reaches the set because add was not
                                // called.
                                link = bodys.getElementsByTag("a").first().attr("href");
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }
                            try {
                                final Element bodys = divs;
                                // The title is the first anchor's inner HTML.
                                title = bodys.getElementsByTag("a").first().html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                // The description is the whole block's text, so it repeats the
                                // title text along with anything else in the block.
                                short_description = bodys.text();
                            } catch (Exception e) {
                                short_description = "";
                            }

                            try {
                                final Element bodys = divs;
                                // Empty when the block has no img; the catch is only for
                                // unexpected errors.
                                image_url = bodys.getElementsByTag("img").attr("src");
                            } catch (Exception e) {
                                image_url = "";
                            }
                            // Unlike the first two branches, no host is prepended, so the href is
                            // stored exactly as the page gives it, relative or absolute.
                            articleList.add(new News("", image_url, title, short_description, link));
                        }

                        // Secondary teasers, extracted in the same way and appended after the lead
                        // ones.
                        for (Element divs : doc.select(".menuNewsMore")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                link = bodys.getElementsByTag("a").first().attr("href");
                                // A link already taken from the lead section is skipped here.
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }
                            try {
                                final Element bodys = divs;
                                title = bodys.getElementsByTag("a").first().html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                short_description = bodys.text();
                            } catch (Exception e) {
                                short_description = "";
                            }

                            try {
                                final Element bodys = divs;
                                image_url = bodys.getElementsByTag("img").attr("src");
                            } catch (Exception e) {
                                image_url = "";
                            }
                            articleList.add(new News("", image_url, title, short_description, link));
                        }

                        // Large menu teasers, appended third.
                        for (Element divs : doc.select(".homeMenuNewsBig")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                link = bodys.getElementsByTag("a").first().attr("href");
                                // Skips links seen in either earlier section.
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }
                            try {
                                final Element bodys = divs;
                                title = bodys.getElementsByTag("a").first().html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                short_description = bodys.text();
                            } catch (Exception e) {
                                short_description = "";
                            }

                            try {
                                final Element bodys = divs;
                                image_url = bodys.getElementsByTag("img").attr("src");
                            } catch (Exception e) {
                                image_url = "";
                            }
                            articleList.add(new News("", image_url, title, short_description, link));
                        }

                        // Headline bullets that carry an image, appended fourth.
                        for (Element divs : doc.select(".headlinenewsbullet_img")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                link = bodys.getElementsByTag("a").first().attr("href");
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }
                            try {
                                final Element bodys = divs;
                                title = bodys.getElementsByTag("a").first().html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                short_description = bodys.text();
                            } catch (Exception e) {
                                short_description = "";
                            }

                            try {
                                final Element bodys = divs;
                                image_url = bodys.getElementsByTag("img").attr("src");
                            } catch (Exception e) {
                                image_url = "";
                            }
                            articleList.add(new News("", image_url, title, short_description, link));
                        }

                        // Plain headline bullets, appended last. When they have no img, image_url
                        // comes back empty.
                        for (Element divs : doc.select(".headlinenewsbullet_b")) {
                            String link = "", title = "", image_url = "", short_description = "";
                            Element contentDiv = divs.getElementsByTag("div").first();
                            try {
                                final Element bodys = divs;
                                link = bodys.getElementsByTag("a").first().attr("href");
                                // By this point the set holds links from all four earlier
                                // sections.
                                if (!allUniqueNews.add(link)) continue;
                            } catch (Exception e) {
                                link = "";
                            }
                            try {
                                final Element bodys = divs;
                                title = bodys.getElementsByTag("a").first().html();
                            } catch (Exception e) {
                                title = "";
                            }
                            try {
                                final Element bodys = divs;
                                short_description = bodys.text();
                            } catch (Exception e) {
                                short_description = "";
                            }

                            try {
                                final Element bodys = divs;
                                image_url = bodys.getElementsByTag("img").attr("src");
                            } catch (Exception e) {
                                image_url = "";
                            }
                            articleList.add(new News("", image_url, title, short_description, link));
                        }


                        // All five sections are appended before the single refresh, so the grid
                        // appears once with the full list.
                        articaleAdapter.notifyDataSetChanged();
                        newsPagerAdapter.notifyDataSetChanged();
                        progress_container.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Asynchronous mode again, so the callbacks run on the main thread.
                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The spinner hides, the grid stays hidden, and the fixed toast is shown.
                    progress_container.setVisibility(View.GONE);
                    Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (websiteName.equals("prio.com")) {
            // The remaining keys use OkHttp inside dedicated methods. The list is emptied here,
            // and each method shows its own spinner.
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();

            // Returns at once; parsing happens later in that method's callback.
            loadPrioCom();
        } else if (websiteName.equals("bdnews24")) {
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();

            // Same hand-off for the next key.
            loadBdnews24();
        } else if (websiteName.equals("kalerkantho")) {
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();
            // Same hand-off; list already cleared above.
            loadKalerkontho();
        } else if (websiteName.equals("bonikbarta")) {
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();
            // Same hand-off; list already cleared above.
            loadBanicBarta();
        } else if (websiteName.equals("jugantor")) {
            articleList.clear();
            articaleAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();
            // Same hand-off; list already cleared above.
            loadJugantor();
        }
    }

    /**
     * Downloads loadUrl with a fresh OkHttpClient and parses five selectors in order into
     * articleList. OkHttp runs its callbacks on a background thread, so the body is read there and
     * all parsing, list changes and view updates go through runOnUiThread. That keeps articleList
     * and both adapters on the main thread. Blocks whose heading text is empty are dropped.
     */
    public void loadJugantor() {
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url(loadUrl)
                .build();
        // Logs the category URL at error level under a fixed tag.
        Log.e("LINK CATEGORY ", loadUrl);
        // A local client that shadows the AsyncHttpClient field for the rest of this method.
        OkHttpClient client = new OkHttpClient();
        // enqueue sends the request off the main thread and returns immediately.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts and view changes must run on the main thread, so the failure handling
                // hops there.
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the entire body here on OkHttp's thread. Only the finished string
                // is passed to the main-thread runnable, so no network reading happens on the main
                // thread.
                final String finalRes = response.body().string();
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document doc = Jsoup.parse(finalRes);
                            Element body = doc.body();
                            // Top lead blocks are listed first.
                            Elements all_container = doc.select(".cat_topLead");
                            for (Element top_lead : all_container) {
                                String title = "", image = "", link = "";
                                // selectFirst returns null when the block has no anchor. The read
                                // below then throws, and the link stays empty without entering the
                                // set.
                                Element a = top_lead.selectFirst("a");
                                try {
                                    link = a.attr("href");
                                    // The link is recorded before the title check, so a block
                                    // dropped for having no heading still blocks later blocks with
                                    // the same link.
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // Text of every h2 in the block, joined with spaces when there
                                    // are several.
                                    title = top_lead.select("h2").text();
                                } catch (Exception e) {
                                    title = "";
                                }
                                try {
                                    image = top_lead.getElementsByTag("img").attr("src");
                                    // The src is site-relative, so the host is prepended. With no
                                    // img, attr gives an empty string and the result is the host
                                    // alone.
                                    image = "https://www.jugantor.com" + image;
                                } catch (Exception e) {
                                    image = "";
                                }
                                // Blocks without heading text are not listed.
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, "", link));
                            }

                            // Right-hand lead column, appended second.
                            Elements other_news = doc.select(".lead_right_dtl_img");
                            for (Element lead_right_detail : other_news) {
                                String title = "", image = "", link = "";
                                Element a = lead_right_detail.selectFirst("a");
                                try {
                                    link = a.attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    title = lead_right_detail.select("h2").text();
                                } catch (Exception e) {
                                    title = "";
                                }
                                try {
                                    image = lead_right_detail.getElementsByTag("img").attr("src");
                                    image = "https://www.jugantor.com" + image;
                                } catch (Exception e) {
                                    image = "";
                                }
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, "", link));
                            }

                            // Editor picks, appended third. These use h4 headings instead of h2.
                            other_news = doc.select(".editor_picks_list");
                            for (Element lead_right_detail : other_news) {
                                String title = "", image = "", link = "";
                                Element a = lead_right_detail.selectFirst("a");
                                try {
                                    link = a.attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // h4 here; an h2 inside these blocks is ignored.
                                    title = lead_right_detail.select("h4").text();
                                } catch (Exception e) {
                                    title = "";
                                }
                                try {
                                    image = lead_right_detail.getElementsByTag("img").attr("src");
                                    image = "https://www.jugantor.com" + image;
                                } catch (Exception e) {
                                    image = "";
                                }
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, "", link));
                            }

                            // Selects divs carrying all three col-*-3 classes. A div with only
                            // some of them is not matched.
                            other_news = doc.select("div.col-md-3.col-sm-3.col-xs-3");
                            for (Element lead_right_detail : other_news) {
                                String title = "", image = "", link = "";
                                Element a = lead_right_detail.selectFirst("a");
                                try {
                                    link = a.attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    title = lead_right_detail.select("h2").text();
                                } catch (Exception e) {
                                    title = "";
                                }
                                try {
                                    image = lead_right_detail.getElementsByTag("img").attr("src");
                                    image = "https://www.jugantor.com" + image;
                                } catch (Exception e) {
                                    image = "";
                                }
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, "", link));
                            }

                            // Same extraction for divs carrying all three col-*-4 classes,
                            // appended last.
                            other_news = doc.select("div.col-md-4.col-sm-4.col-xs-4");
                            for (Element lead_right_detail : other_news) {
                                String title = "", image = "", link = "";
                                Element a = lead_right_detail.selectFirst("a");
                                try {
                                    link = a.attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    title = lead_right_detail.select("h2").text();
                                } catch (Exception e) {
                                    title = "";
                                }
                                try {
                                    image = lead_right_detail.getElementsByTag("img").attr("src");
                                    image = "https://www.jugantor.com" + image;
                                } catch (Exception e) {
                                    image = "";
                                }

                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, "", link));
                            }

                            // One refresh after all five selectors have been processed.
                            articaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same request and thread pattern as loadJugantor. It parses every .news block in the body.
     * The title and image come from a .thumbs block when one exists, and otherwise from the first
     * anchor's text. The description comes from elements with class p.
     */
    public void loadBanicBarta() {
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url(loadUrl)
                .build();
        // Logs the category URL under the same fixed tag.
        Log.e("LINK CATEGORY ", loadUrl);
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read on OkHttp's thread before the main-thread runnable is
                // posted.
                final String finalRes = response.body().string();
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document doc = Jsoup.parse(finalRes);
                            Element body = doc.body();
                            // Selecting from body excludes anything in the document head.
                            Elements all_container = body.select(".news");
                            for (Element top_lead : all_container) {
                                // Prints each block to standard output.
                                System.out.println(top_lead);
                                String title = "", image = "", link = "", detail = "";
                                Element thumbnail = top_lead.selectFirst(".thumbs");
                                // Items without a thumbnail take their title from the link text
                                if (thumbnail == null) {
                                    try {
                                        title = top_lead.selectFirst("a").text();
                                    } catch (Exception e) {
                                        title = "";
                                    }
                                }else{
                                    try {
                                        // The image is searched only inside the thumbnail block.
                                        // Elsewhere in the block it is not looked for.
                                        image = thumbnail.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        image = "";
                                    }
                                    try {
                                        // A thumbnail block with no .heading makes selectFirst
                                        // return null. The title then falls back to empty and the
                                        // item is dropped below.
                                        title = top_lead.selectFirst(".heading").text();
                                    } catch (Exception e) {
                                        title = "";
                                    }
                                }

                                try {
                                    // Deduplication happens after the title has been chosen but
                                    // before the empty-title filter, so a dropped block still
                                    // records its link.
                                    link = top_lead.selectFirst("a").attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }

                                try {
                                    // getElementsByClass matches elements whose class is p, not
                                    // paragraph tags.
                                    detail = top_lead.getElementsByClass("p").text();
                                } catch (Exception e) {
                                    detail = "";
                                }

                                // Items without a title are not listed.
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, detail, link));
                            }

                            // The grid is revealed only after every block has been handled.
                            articaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same request and thread pattern as loadJugantor. It parses .top_news blocks and then .n_row
     * blocks. Each link is rewritten into an absolute URL before deduplication, and the title is
     * the first anchor's text.
     */
    public void loadKalerkontho() {
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url(loadUrl)
                .build();
        Log.e("LINK CATEGORY ", loadUrl);
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String finalRes = response.body().string();
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document doc = Jsoup.parse(finalRes);
                            Element body = doc.body();
                            // Top news blocks are listed before the row listings.
                            Elements all_container = body.select(".top_news");

                            for (Element top_lead : all_container) {
                                String title = "", image = "", link = "", detail = "";
                                // Null when the block has no anchor. Both the link and title reads
                                // below then throw and end empty, which drops the item.
                                Element a_tag = top_lead.getElementsByTag("a").first();
                                try {
                                    // Relative links are turned into absolute ones
                                    link = a_tag.attr("href").replace(".", "");
                                    // Example: ./national/article/123 loses its dot and becomes
                                    // /national/article/123, which already starts with a slash.
                                    // country/7 gains a leading slash and becomes /country/7.
                                    // replace removes every dot in the href, not only the leading
                                    // one.
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    // Deduplication in this method uses the absolute link.
                                    link = "http://www.kalerkantho.com" + link;
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // The title is the same anchor's visible text.
                                    title = a_tag.text();
                                } catch (Exception e) {
                                    title = "";
                                }

                                try {
                                    // Matches class p, not paragraph tags.
                                    detail = top_lead.getElementsByClass("p").text();
                                } catch (Exception e) {
                                    detail = "";
                                }

                                try {
                                    // Absolute or relative, the src is stored as given; no host is
                                    // prepended here.
                                    image = top_lead.getElementsByTag("img").attr("src");
                                } catch (Exception e) {
                                    image = "";
                                }
                                // Blocks with no anchor text are dropped, after their link was
                                // recorded.
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, detail, link));
                            }

                            // Row listings, parsed the same way and appended after the top news.
                            // The set already contains every top-news link.
                            all_container = body.select(".n_row");
                            for (Element top_lead : all_container) {
                                String title = "", image = "", link = "", detail = "";
                                Element a_tag = top_lead.getElementsByTag("a").first();
                                try {
                                    // Same dot removal and slash rule as the loop above.
                                    link = a_tag.attr("href").replace(".", "");
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    link = "http://www.kalerkantho.com" + link;
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    title = a_tag.text();
                                } catch (Exception e) {
                                    title = "";
                                }

                                try {
                                    detail = top_lead.getElementsByClass("p").text();
                                } catch (Exception e) {
                                    detail = "";
                                }

                                try {
                                    image = top_lead.getElementsByTag("img").attr("src");
                                } catch (Exception e) {
                                    image = "";
                                }
                                if (title.length() == 0) continue;
                                articleList.add(new News("", image, title, detail, link));
                            }

                            // One refresh after both selectors have been processed.
                            articaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same request and thread pattern. It reads two kinds of blocks: .pb-2 items, titled from
     * .article-title or their first paragraph, and then .pb-4 items, titled from their first
     * paragraph. Every link is built by prefixing the site host to the anchor href.
     */
    public void loadPrioCom() {
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url(loadUrl)
                .build();
        // Logs the category URL under the fixed tag.
        Log.e("LINK CATEGORY ", loadUrl);
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String finalRes = response.body().string();
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document doc = Jsoup.parse(finalRes);
                            // Both selections are taken up front from the same document. The .pb-2
                            // items are appended before the .pb-4 items.
                            Elements items = doc.select(".pb-2");
                            Elements other_news = doc.select(".pb-4");

                            for (Element item : items) {
                                Elements titleDIV = item.getElementsByClass("article-title");
                                Elements summaryDIV = item.getElementsByTag("p");
                                String link = "", title = "", imgUrl = "", details = "";
                                try {
                                    // Elements.attr gives the href of the first anchor that has
                                    // one, so this rarely throws. With no anchor the link is just
                                    // the host, and that value also enters the set, so only one
                                    // such block can pass.
                                    link = "https://www.priyo.com" + item.getElementsByTag("a").attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // Prefers the .article-title text and falls back to the first
                                    // paragraph. With neither, the title stays empty and the item
                                    // is dropped below.
                                    if (titleDIV.size() > 0) {
                                        title = titleDIV.first().text();
                                    } else if (summaryDIV.size() > 0) {
                                        title = summaryDIV.first().text();
                                    }
                                } catch (Exception e) {
                                    title = "";
                                }

                                try {
                                    // Empty when the item has no element of this class.
                                    details = item.getElementsByClass("summery").text();
                                } catch (Exception e) {
                                    details = "";
                                }

                                try {
                                    // The first img src, as given, or empty.
                                    imgUrl = item.getElementsByTag("img").attr("src");
                                } catch (Exception e) {
                                    imgUrl = "";
                                }
                                // Untitled items are not listed; their link is already in the set.
                                if (title.length() == 0) continue;
                                articleList.add(new News("", imgUrl, title, details, link));
                            }

                            for (Element item : other_news) {
                                Elements summaryDIV = item.getElementsByTag("p");
                                String link = "", title = "", imgUrl = "", details = "";
                                try {
                                    // Here first() is used, so a block without an anchor throws
                                    // and the link stays empty.
                                    link = "https://www.priyo.com" + item.getElementsByTag("a").first().attr("href");
                                    if (link.length() == 1) {
                                        link = item.getElementsByTag("a").get(1).attr("href");
                                    }
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // The only title source for these blocks is the first
                                    // paragraph.
                                    if (summaryDIV.size() > 0) {
                                        title = summaryDIV.first().text();
                                    }
                                } catch (Exception e) {
                                    title = "";
                                }

                                try {
                                    details = item.getElementsByClass("summery").text();
                                } catch (Exception e) {
                                    details = "";
                                }

                                try {
                                    imgUrl = item.getElementsByTag("img").attr("src");
                                } catch (Exception e) {
                                    imgUrl = "";
                                }
                                // Blocks without a paragraph end here.
                                if (title.length() == 0) continue;
                                articleList.add(new News("", imgUrl, title, details, link));
                            }


                            // One refresh after both block kinds have been appended.
                            articaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same request and thread pattern, without the log line. Each .article block gives one item,
     * titled by the anchors inside its first nested div. Hrefs are stored as given, with no host
     * prefix.
     */
    public void loadBdnews24() {
        progress_container = findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url(loadUrl)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(CategoryNewsListActivity.this, "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on OkHttp's thread before parsing is handed to the main
                // thread.
                final String finalRes = response.body().string();
                CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Document doc = Jsoup.parse(finalRes);
                            Elements items = doc.select(".article");

                            for (Element divs : items) {
                                // description_link_time is never changed here and is passed as the
                                // first News field, empty.
                                String short_description = "", description_link_time = "", image_url = "", link, title_wrapper = "";
                                // Null when the block has no nested div. The title read then
                                // throws, and the item is dropped by the empty-title check.
                                Element title = divs.getElementsByTag("div").first();
                                try {
                                    // The href of the first anchor that has one, or empty. It
                                    // enters the set even if the item is dropped later.
                                    link = divs.getElementsByTag("a").attr("href");
                                    if (!allUniqueNews.add(link)) continue;
                                } catch (Exception e) {
                                    link = "";
                                }
                                try {
                                    // text() on several anchors joins their texts with spaces, so
                                    // a div holding two anchors gives both in one title.
                                    title_wrapper = title.getElementsByTag("a").text();
                                } catch (Exception e) {
                                    title_wrapper = "";
                                }
                                try {
                                    short_description = divs.getElementsByClass("summery").text();
                                } catch (Exception e) {
                                    short_description = "";
                                }
                                try {
                                    image_url = divs.getElementsByTag("img").attr("src");
                                } catch (Exception e) {
                                    image_url = "";
                                }
                                // Items without anchor text in the first div are not listed.
                                if (title_wrapper.length() == 0) continue;
                                articleList.add(new News(description_link_time, image_url, title_wrapper, short_description, link));
                            }

                            // One refresh once every block has been handled.
                            articaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the full-screen article dialog once: no title bar, white background and full-screen
     * size. It wires the close, browser and two heart buttons, and attaches the ViewPager with a
     * NewsPagerAdapter over articleList. The page-change listener keeps selectedLink and the
     * hearts in step with the visible page. Scarping and OpenNews both use objects created here,
     * so this must run before either.
     */
    public void initDialog() {
        // This empty layout is set as content first. It is replaced by the real layout further
        // down.
        RelativeLayout viewGroup = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        viewGroup.setLayoutParams(params);
        dialog = new Dialog(this);

        // Must be requested before any content view is set. The platform throws if a window
        // feature is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewGroup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Both dimensions MATCH_PARENT, so the dialog covers the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Replaces the placeholder. Every findViewById below searches this layout.
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
        dialog.findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog. Its pager, adapter and listeners stay in place for the
                // next OpenNews.
                dialog.dismiss();
            }
        });

        news_love = dialog.findViewById(R.id.news_love);
        news_love_fill = dialog.findViewById(R.id.news_love_fill);
        news_open_source = dialog.findViewById(R.id.news_open_source);

        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens selectedLink in whatever app handles a VIEW intent for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(intent);
            }
        });

        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons switch right after saveNews returns, in every case. saveNews itself
                // writes only when a cached VisitedNews row exists for the link.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });
        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Finds the saved row by link. If none exists, sn is null and deleteFromRealm
                    // throws after the transaction has begun.
                    SavedNews sn = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    sn.deleteFromRealm();
                    // Committing makes the deletion visible before the icons and subscribers are
                    // updated.
                    realm.commitTransaction();
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    // Tells EventBus subscribers that the saved items changed.
                    EventBus.getDefault().post(new RefreshData("save_item"));
                } catch (Exception e) {
                    // Rolls back a transaction left open by a failed delete. Without this, the
                    // next beginTransaction on this Realm would throw because transactions cannot
                    // nest.
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }
            }
        });

        // Created here, over the same list the grid adapter uses, so both views show the same
        // articles in the same order.
        newsPagerAdapter = new NewsPagerAdapter(this, articleList, this);
        viewPager = dialog.findViewById(R.id.view_pager_news_containner);

        // The pager lives inside the dialog, so its pages exist only while the dialog's layout
        // does.
        viewPager.setAdapter(newsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes articleList directly. This stays valid only because the
                // pager adapter is notified every time the list changes.
                selectedLink = articleList.get(position).link;
                // The heart shown reflects whether this link already has a SavedNews row.
                SavedNews sn = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                if (sn != null) {
                    news_love.setVisibility(View.GONE);
                    news_love_fill.setVisibility(View.VISIBLE);
                    // Prints the selected position to standard output in both branches.
                    System.out.println("res called " + position);
                } else {
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    System.out.println(" called " + position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void GoToCategory(NewspaperCategory category) {

    }

    /**
     * Turns the cached VisitedNews for selectedLink into a SavedNews row holding the link, images,
     * title, current websiteName and body HTML. Nothing is fetched here, so an article can be
     * saved only after GetNews has cached it. Otherwise a fixed toast is shown and nothing is
     * written.
     */
    public void saveNews() {
        // Nothing has been opened in the dialog yet.
        if (selectedLink.length() == 0)
            return;

        VisitedNews news = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();
        if (news != null) {
            try {
                // The realmGet$ accessors read the managed row's fields. The site key saved here
                // is the activity's current websiteName, not the key stored in the VisitedNews
                // row.
                SavedNews n = new SavedNews(selectedLink, news.realmGet$imageUrls(), news.realmGet$title(), websiteName, news.realmGet$totalData());
                realm.beginTransaction();
                // Inserts a managed copy of the new row. The commit below makes it visible to
                // other Realm instances.
                realm.copyToRealm(n);
                realm.commitTransaction();

                // Subscribers reload their saved items after the commit.
                EventBus.getDefault().post(new RefreshData("save_item"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(CategoryNewsListActivity.this, "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives a position in articleList. It moves the pager to that page, shows the dialog, then
     * sets selectedLink and the hearts directly. ViewPager fires onPageSelected only when the
     * current item actually changes, so opening the page that is already current would otherwise
     * leave the link and hearts from before.
     */
    @Override
    public void OpenNews(int position) {
        // Moving the pager first lets it create that page's view, which GetNews then fills.
        viewPager.setCurrentItem(position);
        dialog.show();
        // Same lookup as onPageSelected, repeated for the case where the page did not change.
        selectedLink = articleList.get(position).link;
        SavedNews sn = realm.where(SavedNews.class)
                .equalTo("link", selectedLink)
                .findFirst();
        if (sn != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one pager page inside container. It finds the page's views, attaches a fresh image
     * pager, hides the content and shows the page's own spinner. A cached VisitedNews row is then
     * shown at once; otherwise websiteName picks a per-site fetch. That fetch extracts the title,
     * images and body HTML, shows them, writes a VisitedNews row and reveals the content. On
     * failure the error text appears while the page's spinner stays visible.
     */
    @Override
    public void GetNews(int position, final String finalLink, final ViewGroup container) {
        // Prints the requested link to standard output.
        System.out.println(finalLink);
        // These locals shadow the activity's progress_container; they belong to this page.
        final LinearLayout content_container, progress_container;
        final TextView error_notification,
                titleTextView, news_details_text_view;
        final ViewPager imgPager;
        content_container = container.findViewById(R.id.content_container);
        progress_container = container.findViewById(R.id.progress_container);
        error_notification = container.findViewById(R.id.error_notification);
        titleTextView = container.findViewById(R.id.titleTextView);
        news_details_text_view = container.findViewById(R.id.news_details_text_view);
        imgPager = container.findViewById(R.id.viewPager);

        // Each call creates a new list and adapter, so no images from an earlier call on the same
        // container stay in the image pager.
        final ArrayList<String> imgList = new ArrayList<>();
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(this, imgList);
        imgPager.setAdapter(imgPagerAdapter);
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        // Already visited articles are shown from the local cache
        VisitedNews news = realm.where(VisitedNews.class)
                .equalTo("link", finalLink)
                .findFirst();
        if (news != null) {
            // copyFromRealm returns a detached copy, whose fields are read as plain values below.
            VisitedNews vn = realm.copyFromRealm(news);
            // API 24 and newer use the flag form of fromHtml; the single-argument form is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(vn.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(vn.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(vn.realmGet$title()));
                news_details_text_view.setText(Html.fromHtml(vn.realmGet$totalData()));
            }
            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);
            // Images cached with the row feed the pager, and an empty list hides it.
            imgList.addAll(vn.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();
            if (imgList.size() == 0) {
                imgPager.setVisibility(View.GONE);
            }


        } else if (websiteName.equals("prothomalo")) {

            // Uses the shared AsyncHttpClient. The handler runs on the main thread, so views and
            // Realm are used directly.
            client.get(finalLink, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Document doc = Jsoup.parse(new String(responseBody, "UTF-8"));

                        // Either element may be null. Its first dereference then throws, and the
                        // catch shows the error text.
                        Element titleElement = doc.selectFirst(".right_title");
                        Element articleDOM = doc.selectFirst("article");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            titleTextView.setText(Html.fromHtml(titleElement.text()));
                        }

                        // Embedded media holders are removed before the images are collected.
                        articleDOM.select(".jw_media_holder").remove();
                        // remove() detaches the images from the article but returns them, so their
                        // src values are still readable while they stay out of the body HTML.
                        Elements imgs = articleDOM.select("img").remove();
                        for (Element e : imgs) {
                            imgList.add(e.attr("src"));
                        }
                        imgPagerAdapter.notifyDataSetChanged();
                        if (imgList.size() == 0) {
                            imgPager.setVisibility(View.GONE);
                        }

                        // The body is the HTML of the children of the first element carrying an
                        // itemprop attribute. That string is both displayed and cached.
                        String details = articleDOM
                                .getElementsByAttribute("itemprop")
                                .first()
                                .children()
                                .toString();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            news_details_text_view.setText(Html.fromHtml(details));
                        }


                        // VisitedNews takes a RealmList, so the collected URLs are copied into
                        // one.
                        RealmList<String> imgRealmList = new RealmList<String>();
                        imgRealmList.addAll(imgList);

                        // The row is written after the views are filled, but content_container is
                        // revealed only after the commit. If the write throws, the catch shows the
                        // error text and the filled content stays hidden.
                        VisitedNews vn = new VisitedNews(finalLink, imgRealmList, titleElement.text(), websiteName, details);
                        realm.beginTransaction();
                        realm.copyToRealm(vn);
                        realm.commitTransaction();
                        // The content is revealed only after the row is stored.
                        progress_container.setVisibility(View.GONE);
                        content_container.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                        error_notification.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }

                // Asynchronous mode keeps onSuccess and onFailure on the main thread.
                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The spinner is left visible, and the error text appears next to it.
                    error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                    error_notification.setVisibility(View.VISIBLE);
                }
            });
        } else if (websiteName.equals("banglatribune")) {
            // Same steps as the branch above, except that the title comes from .title_holder.
            client.get(finalLink, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Document doc = Jsoup.parse(new String(responseBody, "UTF-8"));

                        Element titleElement = doc.selectFirst(".title_holder");
                        Element articleDOM = doc.selectFirst("article");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            titleTextView.setText(Html.fromHtml(titleElement.text()));
                        }

                        // Media holders go first, then images, exactly as in the previous branch.
                        articleDOM.select(".jw_media_holder").remove();
                        Elements imgs = articleDOM.select("img").remove();
                        for (Element e : imgs) {
                            imgList.add(e.attr("src"));
                        }
                        imgPagerAdapter.notifyDataSetChanged();
                        if (imgList.size() == 0) {
                            imgPager.setVisibility(View.GONE);
                        }

                        // The body again comes from the first itemprop element's children. Without
                        // one, first() is null and the page shows the error text.
                        String details = articleDOM
                                .getElementsByAttribute("itemprop")
                                .first()
                                .children()
                                .toString();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            news_details_text_view.setText(Html.fromHtml(details));
                        }

                        RealmList<String> imgRealmList = new RealmList<String>();
                        imgRealmList.addAll(imgList);

                        // Cached under the current websiteName, so a later visit to the same link
                        // skips the network.
                        VisitedNews vn = new VisitedNews(finalLink, imgRealmList, titleElement.text(), websiteName, details);
                        realm.beginTransaction();
                        realm.copyToRealm(vn);
                        realm.commitTransaction();
                        progress_container.setVisibility(View.GONE);
                        content_container.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                        error_notification.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Same error display: the spinner stays and the error text shows.
                    error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                    error_notification.setVisibility(View.VISIBLE);
                }
            });
        } else if (websiteName.equals("ittefaq")) {
            // The title comes from .headline2 and the body from inside .detailsNews.
            client.get(finalLink, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Document doc = Jsoup.parse(new String(responseBody, "UTF-8"));

                        Element titleElement = doc.selectFirst(".headline2");
                        Element articleDOM = doc.selectFirst(".detailsNews");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            titleTextView.setText(Html.fromHtml(titleElement.text()));
                        }

                        // Images come only from the .detailsimage wrappers, one per wrapper. Every
                        // other image in the article is then removed without being collected.
                        Elements imgFlashnews = articleDOM.select(".detailsimage").remove();
                        articleDOM.select("img").remove();
                        for (Element e : imgFlashnews) {
                            // A wrapper without an img makes selectFirst return null, and the
                            // whole page then shows the error text.
                            imgList.add(e.selectFirst("img").attr("src"));
                        }
                        imgPagerAdapter.notifyDataSetChanged();
                        if (imgList.size() == 0) {
                            imgPager.setVisibility(View.GONE);
                        }

                        // Scripts are stripped so their source does not end up in the body HTML.
                        articleDOM.select("script").remove();
                        // The body is the children of the first .details element inside the
                        // article.
                        String details = articleDOM
                                .getElementsByClass("details")
                                .first()
                                .children()
                                .toString();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            news_details_text_view.setText(Html.fromHtml(details));
                        }

                        RealmList<String> imgRealmList = new RealmList<String>();
                        imgRealmList.addAll(imgList);

                        VisitedNews vn = new VisitedNews(finalLink, imgRealmList, titleElement.text(), websiteName, details);
                        realm.beginTransaction();
                        realm.copyToRealm(vn);
                        realm.commitTransaction();
                        progress_container.setVisibility(View.GONE);
                        content_container.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                        error_notification.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the error text shows while the spinner stays.
                    error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                    error_notification.setVisibility(View.VISIBLE);
                }
            });
        } else if (websiteName.equals("prio.com")) {
            // OkHttp with a per-call client. Its callbacks move to the main thread before touching
            // views or Realm.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();
            // Logs the article URL under the same fixed tag.
            Log.e("LINK CATEGORY ", finalLink);
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on OkHttp's thread and passed to the runnable as a final
                    // string.
                    final String finalRes = response.body().string();
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.parse(finalRes);
                                Element titleElement = doc.selectFirst(".article-title");
                                Element summaryElement = doc.selectFirst(".article-summary");
                                // Container of the article body and its images. If it is missing,
                                // the first dereference below throws into the catch.
                                Element articleDOM = doc.selectFirst(".pr-4");

                                String title = titleElement.text();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title));
                                }

                                // All images are collected first. Their .article-image and figure
                                // wrappers are then removed so those wrappers do not appear in the
                                // body.
                                Elements imgs = articleDOM.select("img").remove();
                                for (Element e : imgs) {
                                    imgList.add(e.attr("src"));
                                }
                                articleDOM.select(".article-image").remove();
                                articleDOM.select("figure").remove();
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // The body is the children of the first article element inside the
                                // container.
                                String details = articleDOM.getElementsByTag("article")
                                        .first()
                                        .children()
                                        .toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }

                                RealmList<String> imgRealmList = new RealmList<String>();
                                imgRealmList.addAll(imgList);

                                // The site key is written as a literal here; it equals websiteName
                                // on this path, since the branch was chosen by it.
                                VisitedNews vn = new VisitedNews(finalLink, imgRealmList, title, "prio.com", details);
                                realm.beginTransaction();
                                realm.copyToRealm(vn);
                                realm.commitTransaction();

                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } else if (websiteName.equals("bdnews24")) {

            // Asks the server to close the connection after this response.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .addHeader("Connection", "close")
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read before switching threads.
                    final String finalRes = response.body().string();
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.parse(finalRes);
                                // The title is the text of every descendant of the element with
                                // this id.
                                Element titleElement = doc.selectFirst("#news-details-page");
                                Element articleDOM = doc.selectFirst("#main");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(titleElement.text()));
                                }

                                // Styles, scripts, videos and the #belowinlineimage block are
                                // removed before any extraction, so none of them reach the body.
                                articleDOM.select("style").remove();
                                articleDOM.select("script").remove();
                                articleDOM.select("video").remove();
                                articleDOM.select("#belowinlineimage").remove();
                                // Gallery images are added to imgList first, one per gallery
                                // block, and each block must contain an img. Images inside
                                // .wrappingContent follow.
                                Elements imgs = articleDOM.select("#single_gallery_customize").remove();
                                for (Element e : imgs) {
                                    imgList.add(e.selectFirst("img").attr("src"));
                                }
                                imgPagerAdapter.notifyDataSetChanged();

                                // Inline body images are collected next and removed from the body
                                // HTML.
                                imgs = articleDOM.select(".wrappingContent").select("img").remove();
                                for (Element e : imgs) {
                                    imgList.add(e.attr("src"));
                                }
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // The body is the children of the first .wrappingContent element.
                                String details = articleDOM.getElementsByClass("wrappingContent")
                                        .first()
                                        .children()
                                        .toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }

                                RealmList<String> imgRealmList = new RealmList<String>();
                                imgRealmList.addAll(imgList);

                                // Cached under a literal key equal to the branch's websiteName.
                                VisitedNews vn = new VisitedNews(finalLink, imgRealmList, titleElement.text(), "bdnews24", details);
                                realm.beginTransaction();
                                realm.copyToRealm(vn);
                                realm.commitTransaction();
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } else if (websiteName.equals("kalerkantho")) {
            // Same request setup as the branch above, including the Connection: close header.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .addHeader("Connection", "close")
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String finalRes = response.body().string();
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.parse(finalRes);
                                // The title is the first h2 inside .details, so it can only be
                                // found after the container.
                                Element articleDOM = doc.selectFirst(".details");
                                Element titleElement = articleDOM.selectFirst("h2");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(titleElement.text()));
                                }

                                // Styles, scripts and videos are removed before the image and body
                                // are read.
                                articleDOM.select("style").remove();
                                articleDOM.select("script").remove();
                                articleDOM.select("video").remove();
                                // A missing .img element is tolerated here. The
                                // NullPointerException is logged and the article is shown without
                                // images.
                                try {
                                    imgList.add(articleDOM.selectFirst(".img").attr("src"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // The remaining images are removed after the one above was read,
                                // so they stay out of the body.
                                articleDOM.select("img").remove();
                                // The body is the children of the first element with class
                                // some-class-name2. Without that element, the whole page shows the
                                // error text.
                                String details = articleDOM.getElementsByClass("some-class-name2")
                                        .first()
                                        .children()
                                        .toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }

                                RealmList<String> imgRealmList = new RealmList<String>();
                                imgRealmList.addAll(imgList);

                                VisitedNews vn = new VisitedNews(finalLink, imgRealmList, titleElement.text(), "kalerkantho", details);
                                realm.beginTransaction();
                                realm.copyToRealm(vn);
                                realm.commitTransaction();
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else if (websiteName.equals("bonikbarta")) {
            // Plain request without extra headers.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String finalRes = response.body().string();
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.parse(finalRes);
                                // The title is the first h1 with class heading.
                                Element titleElement = doc.selectFirst("h1.heading");
                                Element articleDOM = doc.selectFirst(".content");

                                String title = titleElement.text();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title));
                                }

                                // Every image under .content is collected and removed, and then
                                // the .figure wrappers are dropped too.
                                Elements imgs = articleDOM.select("img").remove();
                                for (Element e : imgs) {
                                    imgList.add(e.attr("src"));
                                }
                                articleDOM.select(".figure").remove();
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // The body is every child of .content left after image and figure
                                // removal.
                                String details = articleDOM
                                        .children()
                                        .toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }

                                RealmList<String> imgRealmList = new RealmList<String>();
                                imgRealmList.addAll(imgList);

                                // Cached under a literal key equal to the branch's websiteName.
                                VisitedNews vn = new VisitedNews(finalLink, imgRealmList, title, "bonikbarta", details);
                                realm.beginTransaction();
                                realm.copyToRealm(vn);
                                realm.commitTransaction();
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else if (websiteName.equals("jugantor")) {
            // Plain request, with the same thread hand-off as the other OkHttp branches.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String finalRes = response.body().string();
                    CategoryNewsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.parse(finalRes);

                                Element titleElement = doc.selectFirst(".headline_section");
                                Element articleDOM = doc.selectFirst("#myText");
                                // Scripts inside #myText are removed first, so they are excluded
                                // from the body.
                                articleDOM.select("script").remove();

                                String title = titleElement.text();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title));
                                }

                                Elements imgs = articleDOM.select("img").remove();
                                for (Element e : imgs) {
                                    // The src is site-relative, so the host is prepended to each
                                    // collected image.
                                    imgList.add("https://www.jugantor.com" + e.attr("src"));
                                }

                                // Searched across the whole document, not only #myText, so images
                                // outside the body block are included as well. Each match must
                                // contain an img, or the page shows the error text.
                                Elements media_imgs = doc.select(".dtl_img_section");
                                for (Element e : media_imgs) {
                                    imgList.add("https://www.jugantor.com" + e.selectFirst("img").attr("src"));
                                }

                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // The body is every child of #myText after its scripts and images
                                // were removed.
                                String details = articleDOM
                                        .children()
                                        .toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }

                                RealmList<String> imgRealmList = new RealmList<String>();
                                imgRealmList.addAll(imgList);

                                // Cached with a literal key equal to websiteName on this path.
                                VisitedNews vn = new VisitedNews(finalLink, imgRealmList, title, "jugantor", details);
                                realm.beginTransaction();
                                realm.copyToRealm(vn);
                                realm.commitTransaction();
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with Realm.getDefaultInstance in onCreate, releasing the instance every query in
        // this activity used.
        realm.close();
    }
}
