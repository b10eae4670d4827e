/*
 * Shows a news site's front page as a two-column grid of stories and a horizontal strip of fixed
 * categories, and opens each story in a full-screen dialog whose pages can be swiped. onCreateView
 * builds the dialog before initData, so the dialog's pager adapter exists by the time Scarping
 * finishes. Scarping downloads the home page with OkHttp, parses it with Jsoup into the
 * application-wide article list, and then notifies both the grid adapter and the dialog's pager
 * adapter, which share that list. GetNews fetches story bodies on demand and caches them in Realm
 * as VisitedNews, while the heart icons save or delete SavedNews rows keyed by the selected link
 * and post a RefreshData event. Network callbacks move to the UI thread before they touch views or
 * the Realm instance opened in onCreateView, and a "swipe_down" event triggers a new scrape only
 * while this tab is visible.
 */
package telvora.aos.com.telvora.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvora.aos.com.telvora.Activity.CategoryNewsListActivity;
import telvora.aos.com.telvora.Adapter.ArticaleRecycleAdapter;
import telvora.aos.com.telvora.Adapter.ImgPagerAdapter;
import telvora.aos.com.telvora.Adapter.ItemRecycleAdapter;
import telvora.aos.com.telvora.Adapter.NewsPagerAdapter;
import telvora.aos.com.telvora.BaseApplication.MyApplication;
import telvora.aos.com.telvora.Interface.INewsPreview;
import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.Model.NewspaperCategory;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.Model.realm.VisitedNews;
import telvora.aos.com.telvora.Model.realtime.RefreshData;
import telvora.aos.com.telvora.R;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This fragment is passed as the listener to the category, article and pager adapters it builds.
 * The interface methods it overrides (Scarping, OpenNews, GetNews, GoToCategory) are the entry
 * points those adapters and the refresh event lead back into.
 */
public class KalerKanthoFragment extends Fragment implements INewsPreview, ISaveNews {
    /**
     * Kept after the first inflate, so a later onCreateView returns the same tree instead of
     * opening Realm and scraping again. Scarping and the toasts also read it.
     */
    View view;
    RecyclerView category_recycler;
    RecyclerView most_viewed_recycler;
    ImageView news_open_source;
    ImageView news_love;
    ImageView news_love_fill;
    ItemRecycleAdapter categoryAdapter;
    LinearLayout progress_container;
    /**
     * Built once per view in initDialog and shown again by every OpenNews. Its pages, buttons and
     * icons live for as long as the fragment's view does.
     */
    private Dialog dialog;
    /**
     * Opened on the UI thread in onCreateView and closed in onDestroy. Every query and transaction
     * in this class runs on that thread, which is why the network callbacks go through
     * runOnUiThread before using it.
     */
    private Realm realm;
    /**
     * Pages of the story dialog, built over the same application-wide list as the grid, so a
     * scrape must notify it as well.
     */
    private NewsPagerAdapter newsPagerAdapter;
    ViewPager viewPager;
    /**
     * Backing list of the category strip. loadCategoryData clears and refills this instance, the
     * one handed to categoryAdapter, and then notifies the adapter.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    /**
     * One client shared by the home page download, the story downloads in GetNews and the
     * downloads in saveNews.
     */
    OkHttpClient client =new OkHttpClient();

    /**
     * Link of the story currently shown in the dialog. OpenNews and onPageSelected set it, and the
     * browser button, the heart buttons and saveNews read it. It stays empty until a story is
     * opened, and saveNews treats empty as nothing to save.
     */
    String selectedLink = "";
    /**
     * Absolute links already accepted during the current scrape. Scarping clears it first, so
     * duplicates are judged within one scrape only.
     */
    HashSet<String> allUniqueNews = new HashSet<>();
    /**
     * Mirrors the last setUserVisibleHint value. updateData uses it so that a refresh event
     * rescrapes only the visible tab.
     */
    boolean isVisibleFragment=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached view means Realm, the dialog and the scrape were already set up for this
        // fragment instance, so all of them are skipped.
        if (view != null) {
            return view;
        }
        // Opened before initDialog and initData, whose listeners and callbacks query this
        // instance.
        realm = Realm.getDefaultInstance();

        view = inflater.inflate(R.layout.fragment_individual_page, container, false);

        initView(view);

        // Runs before initData so that newsPagerAdapter and viewPager exist before Scarping's
        // download can complete and notify them.
        initDialog();

        initData();
        return view;
    }

    private void initView(View view) {

        category_recycler = view.findViewById(R.id.category_recycler);

        most_viewed_recycler = view.findViewById(R.id.most_viewed_recycler);
    }

    private void initData() {
        // The adapter receives allNewspaperCategory while it is still empty. loadCategoryData
        // fills it afterwards and notifies.
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(layoutManager);
        category_recycler.setAdapter(categoryAdapter);


        // The grid adapter is stored in a MyApplication field over the application-wide article
        // list. It is replaced each time initData runs, and Scarping notifies whichever instance
        // is stored there.
        MyApplication.kalerkonthoArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.kalerkonthoArticleList, getContext(), this);

        // Turns off nested scrolling for the grid, so it does not scroll on its own inside its
        // parent.
        most_viewed_recycler.setNestedScrollingEnabled(false);
        // Two columns, so stories are laid out in pairs in the order Scarping added them.
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        most_viewed_recycler.setAdapter(MyApplication.kalerkonthoArticaleAdapter);
        // Must follow the setAdapter call above, because loadCategoryData ends by notifying
        // categoryAdapter.
        loadCategoryData();


        Scarping();
    }


    /**
     * Rebuilds the fixed category list from scratch and refreshes the strip. Clearing first means
     * a repeated call does not duplicate entries.
     */
    private void loadCategoryData() {

        allNewspaperCategory.clear();
        // Each entry gives the path below the site root that GoToCategory appends, the label shown
        // in the strip, and an empty third argument. The order of these adds is the order of the
        // strip.
        allNewspaperCategory.add(new NewspaperCategory("online/national", "\u099c\u09be\u09a4\u09c0\u09af\u09bc", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/Politics", "রাজনীতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/Court", "\u0986\u0987\u09a8-\u0986\u09a6\u09be\u09b2\u09a4", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/world", "বিদেশ", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/country-news", "সারাবাংলা", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/business", "বাণিজ্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/sahitya", "সাহিত্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/2nd-capital", "\u09a6\u09cd\u09ac\u09bf\u09a4\u09c0\u09df \u09b0\u09be\u099c\u09a7\u09be\u09a8\u09c0 \u09aa\u09cd\u09b0\u09a4\u09bf\u09a6\u09bf\u09a8", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/nagorik-montobbo", "নাগরিক মন্তব্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/probash-er-kanna", "প্রবাসের কান্না", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/miscellaneous", "বিবিধ", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/sport", "খেলাধুলা", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/readers-opinion", "পাঠকের কথা", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/horror-club", "হরর ক্লাব", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/dhaka", "ঢাকা", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/lifestyle", "জীবনযাপন", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/entertainment", "বিনোদন", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/culture", "সংস্কৃতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/info-tech", "তথ্যপ্রযুক্তি", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/hot-jobs", "হট জবস", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/nrb", "\u09aa\u09b0\u09ac\u09be\u09b8", ""));

        allNewspaperCategory.add(new NewspaperCategory("online/jokes", "জোকস", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/travel", "\u099a\u09b2\u09cb, \u0998\u09c1\u09b0\u09c7 \u0986\u09b8\u09bf", ""));

        allNewspaperCategory.add(new NewspaperCategory("online/prescription", " স্বাস্থ্য ও প্রেসক্রিপশন", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/reporters-diary", " \u09b0\u09bf\u09aa\u09cb\u09b0\u09cd\u099f\u09be\u09b0\u09cd\u09b8 \u09a1\u09be\u09af\u09bc\u09c7\u09b0\u09bf", ""));

        allNewspaperCategory.add(new NewspaperCategory("online/search", "অনুসন্ধান", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/election-politics", "\u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8\u09c0 \u09b0\u09be\u099c\u09a8\u09c0\u09a4\u09bf", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/rohingyas-killing", "রোহিঙ্গা নিধন", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/Islamic-lifestylie", "ইসলাম ও জীবনযাপন", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/book-fair", "বই মেলা", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/corporatecorner", "\u0995\u09b0\u09cd\u09aa\u09cb\u09b0\u09c7\u099f \u0995\u09b0\u09cd\u09a8\u09be\u09b0", ""));
        allNewspaperCategory.add(new NewspaperCategory("online/campus-online", "শিক্ষাঙ্গন", ""));


        // A single full refresh after all adds, because the list was cleared and rebuilt rather
        // than edited item by item.
        categoryAdapter.notifyDataSetChanged();
    }


    /**
     * Reloads the front page. It resets the shared list, shows the spinner, then enqueues a
     * download whose callback parses five groups of story blocks into
     * MyApplication.kalerkonthoArticleList and refreshes the grid and the dialog pager. It is
     * called from initData and from updateData.
     */
    @Override
    public void Scarping() {
        // Both the duplicate set and the shared list start empty, so a refresh replaces the old
        // stories instead of adding to them.
        allUniqueNews.clear();
        MyApplication.kalerkonthoArticleList.clear();

        // Notified right after clearing, so the grid stops showing items that are no longer in its
        // list while the download runs.
        MyApplication.kalerkonthoArticaleAdapter.notifyDataSetChanged();
        progress_container = view.findViewById(R.id.progress_container);
        // The spinner stays up and the grid stays hidden until the success path below reverses
        // both.
        progress_container.setVisibility(View.VISIBLE);
        most_viewed_recycler.setVisibility(View.GONE);
        Request request = new Request.Builder()
                .url("http://www.kalerkantho.com/")
                .build();

        // enqueue returns at once. OkHttp runs both callbacks on its own worker thread, not on the
        // UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A null activity means the fragment is no longer attached, so there is no UI
                // thread to post to and the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the spinner is hidden, and the grid stays gone, so after a failure
                        // the screen shows the toast over an empty area until the next Scarping.
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(view.getContext(), "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // The body is read here on the worker thread because reading it is network I/O
                // that must not run on the UI thread. Only the finished string is passed on.
                final String finalRes = response.body().string();

                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Parsing runs on the UI thread because it writes the shared list and
                        // notifies adapters, both of which must happen on that thread.
                        try {
                            Document document = Jsoup.parse(finalRes);

                            // Removes every .socail_hover element before any selection, so nothing
                            // inside them can become a block's first anchor, title or image.
                            document.select(".socail_hover").remove();
                            Element body = document.body();
                            // Five passes follow in a fixed order: .home-lead-item, .more_news,
                            // .lead-more-news, .lead_news, then each li of .lead_news_list. The
                            // grid shows stories in that order, and when a link appears in more
                            // than one pass, the first pass to reach it keeps it.
                            Elements elements = body.select(".home-lead-item");
                            for (Element element : elements) {
                                // element1 is null when the block has no anchor. Every later
                                // access then throws into its empty catch, leaving link and title
                                // empty, and the empty-title check drops the block.
                                Element element1 = element.getElementsByTag("a").first();

                                // Links are relative: strip the dots and make them absolute; skip duplicates
                                String link = "";
                                try {
                                    // Every dot in the href is removed, not only the leading ones.
                                    // For example, ./online/sport/abc becomes /online/sport/abc,
                                    // and online/sport/abc gets a slash prepended, so both end up
                                    // as the site root followed by /online/sport/abc.
                                    link = element1.attr("href").replace(".", "");
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    link = "http://www.kalerkantho.com" + link;

                                    // add returns false for a link already accepted in this
                                    // scrape, and the block is skipped. Because this check runs
                                    // before the title check, a link first met in a block with an
                                    // empty title is recorded, and a later block with the same
                                    // link is skipped even if it has a title.
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                } catch (Exception ignored) {

                                }

                                String title = "";
                                try {
                                    title = element1.text();

                                } catch (Exception ignored) {

                                }

                                String context = "";
                                try {
                                    // Collects the text of all descendants whose class is "p" (a
                                    // class, not the p tag), joined with spaces. The result is
                                    // empty when there are none.
                                    context = element.getElementsByClass("p").text();
                                } catch (Exception ignored) {

                                }
                                String imageUrls = "";
                              try{
                                  // attr on a set of elements returns the src of the first img
                                  // that has one, or an empty string, so a block without an image
                                  // still produces a story.
                                  imageUrls=element.getElementsByTag("img").attr("src");
                              }catch (Exception ignored){

                            }
                                // A block with no usable title is skipped even when it has a link
                                // or an image.
                                if (title.length() == 0) {
                                    continue;
                                }

                                // The first argument is always passed empty. The remaining
                                // arguments are the image, title, summary and absolute link
                                // gathered above.
                                MyApplication.kalerkonthoArticleList.add(new News("", imageUrls, title, context, link));


                            }

                            // Same extraction as the first pass, applied to .more_news blocks,
                            // with the same duplicate set so links seen earlier are skipped.
                            elements = body.select(".more_news");

                            for (Element element : elements) {

                                Element element1 = element.getElementsByTag("a").first();

                                String link = "";
                                try {
                                    link = element1.attr("href").replace(".", "");
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    link = "http://www.kalerkantho.com" + link;

                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                } catch (Exception ignored) {

                                }

                                String title = "";
                                try {
                                    title = element1.text();

                                } catch (Exception ignored) {

                                }

                                String context = "";
                                try {
                                    context = element.getElementsByClass("p").text();
                                } catch (Exception ignored) {

                                }
                                String imageUrls = "";
                                try{
                                    imageUrls=element.getElementsByTag("img").attr("src");
                                }catch (Exception ignored){

                                }
                                if (title.length() == 0) {
                                    continue;
                                }

                                MyApplication.kalerkonthoArticleList.add(new News("", imageUrls, title, context, link));


                            }


                            // Same extraction again, for .lead-more-news blocks.
                            elements = body.select(".lead-more-news");

                            for (Element element : elements) {

                                Element element1 = element.getElementsByTag("a").first();

                                String link = "";
                                try {
                                    link = element1.attr("href").replace(".", "");
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    link = "http://www.kalerkantho.com" + link;

                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                } catch (Exception ignored) {

                                }

                                String title = "";
                                try {
                                    title = element1.text();


                                } catch (Exception ignored) {

                                }

                                String context = "";
                                try {
                                    context = element.getElementsByClass("p").text();
                                } catch (Exception ignored) {

                                }
                                String imageUrls = "";
                                try{
                                    imageUrls=element.getElementsByTag("img").attr("src");
                                }catch (Exception ignored){

                                }
                                if (title.length() == 0) {
                                    continue;
                                }

                                MyApplication.kalerkonthoArticleList.add(new News("", imageUrls, title, context, link));


                            }


                            // Same extraction again, for .lead_news blocks.
                            elements = body.select(".lead_news");

                            for (Element element : elements) {

                                Element element1 = element.getElementsByTag("a").first();

                                String link = "";
                                try {
                                    link = element1.attr("href").replace(".", "");
                                    if (!link.startsWith("/")) {
                                        link = "/" + link;
                                    }
                                    link = "http://www.kalerkantho.com" + link;
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }

                                } catch (Exception ignored) {

                                }

                                String title = "";
                                try {
                                    title = element1.text();

                                } catch (Exception ignored) {

                                }

                                String context = "";
                                try {
                                    context = element.getElementsByClass("p").text();
                                } catch (Exception ignored) {

                                }
                                String imageUrls = "";
                                try{
                                    imageUrls=element.getElementsByTag("img").attr("src");
                                }catch (Exception ignored){

                                }
                                if (title.length() == 0) {
                                    continue;
                                }

                                MyApplication.kalerkonthoArticleList.add(new News("", imageUrls, title, context, link));


                            }

                            // Each of these containers holds several stories, so entries are read
                            // per li. A duplicate or untitled li skips only that li, not the rest
                            // of its list.
                            elements = body.select(".lead_news_list");

                            for (Element element : elements) {

                                // Each list entry is read separately: link, title, summary and
                                // image all come from the entry.
                                Elements elements2 = element.select("li");
                                for (Element element2 : elements2) {
                                    Element element1 = element2.getElementsByTag("a").first();

                                    String link = "";
                                    try {
                                        link = element1.attr("href").replace(".", "");
                                        if (!link.startsWith("/")) {
                                            link = "/" + link;
                                        }
                                        link = "http://www.kalerkantho.com" + link;

                                        if(!allUniqueNews.add(link)){
                                            continue;
                                        }
                                    } catch (Exception ignored) {

                                    }

                                    String title = "";
                                    try {
                                        title = element1.text();

                                    } catch (Exception ignored) {

                                    }

                                    String context = "";
                                    try {
                                        context = element2.getElementsByClass("p").text();
                                    } catch (Exception ignored) {

                                    }
                                    String imageUrls = "";
                                    try{
                                        imageUrls=element2.getElementsByTag("img").attr("src");
                                    }catch (Exception ignored){

                                    }
                                    if (title.length() == 0) {
                                        continue;
                                    }

                                    MyApplication.kalerkonthoArticleList.add(new News("", imageUrls, title, context, link));


                                }
                            }


                            // Both adapters wrap MyApplication.kalerkonthoArticleList, so one
                            // notify each refreshes the grid and the dialog pages. This is the
                            // only path that shows the grid again.
                            MyApplication.kalerkonthoArticaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            most_viewed_recycler.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            // An exception that escapes the per-field catches skips the notifies
                            // and visibility changes above. The spinner then stays up, and any
                            // stories added before the throw remain in the list without a notify.
                            e.printStackTrace();
                        }


                    }
                });





            }
        });




    }












    /**
     * Builds the single story dialog: a full-screen, white, untitled window holding the story
     * pager, a close button, an open-in-browser button and two heart icons that act as one save
     * toggle. Every listener reads selectedLink and the shared article list, so it must run after
     * realm is opened and before any OpenNews call.
     */
    public void initDialog() {
        RelativeLayout rl = new RelativeLayout(getContext());
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The RelativeLayout is set first and then replaced when the window's content becomes
        // new_news_details_dialog. Every findViewById below looks in that layout.
        dialog.setContentView(rl);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Applied to the window so the dialog fills the screen in both directions instead of using
        // the default dialog size.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
        ImageView dialog_close_btn = dialog.findViewById(R.id.dialog_close_btn);

        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // news_love shows while the selected story is unsaved and news_love_fill while it is
        // saved. Every handler here makes exactly one of the two visible.
        news_love = dialog.findViewById(R.id.news_love);
        news_love_fill = dialog.findViewById(R.id.news_love_fill);
        news_open_source = dialog.findViewById(R.id.news_open_source);
        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current story's link to whatever app handles ACTION_VIEW, usually a
                // browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(browserIntent);

            }
        });


        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons flip at once, before saveNews finishes. saveNews's failure paths flip
                // them back to the unsaved state.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });

        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no saved row matches, the call on the null result throws after the
                    // transaction has begun. The catch then rolls the transaction back so the
                    // Realm is not left open in it, and the icons stay as they were.
                    SavedNews mSavedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    mSavedNews.deleteFromRealm();
                    realm.commitTransaction();
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    // Tells subscribers that saved items changed. This fragment's own updateData
                    // ignores the event because its tabName is not "swipe_down".
                    EventBus.getDefault().post(new RefreshData("save_item"));
                } catch (Exception e) {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }

            }
        });
        // Built over the same list the grid uses, so a position in the grid is the same position
        // in the pager.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.kalerkonthoArticleList, this);
        viewPager = dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps selectedLink in step with the visible page, so the browser and
                // heart buttons act on the story now shown.
                selectedLink = MyApplication.kalerkonthoArticleList.get(position).link;


                // A saved row for this link decides which heart is visible. The same check is
                // repeated in OpenNews.
                SavedNews mSavedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                if (mSavedNews != null) {
                    news_love.setVisibility(View.GONE);
                    news_love_fill.setVisibility(View.VISIBLE);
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
    public void OpenNews(int position) {
        // Moves the pager to the tapped story before the dialog appears, so the dialog opens on
        // that page.
        viewPager.setCurrentItem(position);

        dialog.show();
        // When position is already the current page, the pager reports no page change and
        // onPageSelected does not run. The link and the heart state are therefore also set here.
        selectedLink = MyApplication.kalerkonthoArticleList.get(position).link;
        Log.e("Link BanglaTribune", selectedLink);
        SavedNews mSavedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
        if (mSavedNews != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }


    }


    /**
     * Saves the current story as a SavedNews row under a fixed source label. It copies the fields
     * of the VisitedNews cache when that exists; otherwise it downloads and parses the page the
     * same way GetNews does. It only reports success by posting RefreshData, and each failure
     * shows the unsaved heart again.
     */
    public void saveNews() {
        // Nothing is saved before a story has been opened, since selectedLink starts empty.
        if (selectedLink.length() == 0) {
            return;
        }

        // A cached visit already holds the parsed title, images and body, so no network request is
        // needed.
        VisitedNews vn = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();
        if (vn != null) {

            SavedNews savedNews = new SavedNews(selectedLink, vn.imageUrls, vn.title, "kalerkantho", vn.totalData);
            // This write runs synchronously on the UI thread, which is the thread realm was opened
            // on.
            realm.beginTransaction();
            realm.copyToRealm(savedNews);
            realm.commitTransaction();
            EventBus.getDefault().post(new RefreshData("save_item"));
        } else {
            // The link is taken now, so a page swiped to before the download ends keeps its own.
            final String link = selectedLink;
            Request request = new Request.Builder()
                    .url(selectedLink)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the unsaved heart that the click handler showed in advance,
                            // so the icon matches the stored state.
                            news_love.setVisibility(View.VISIBLE);
                            news_love_fill.setVisibility(View.GONE);
                            Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    // Read on the worker thread, as in Scarping. Only the string reaches the UI
                    // thread.
                    final String finalRes = response.body().string();

                    if (getActivity() == null) return;
                    // Realm writes happen inside this runnable because realm belongs to the UI
                    // thread and onResponse runs on an OkHttp thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                Document document = Jsoup.parse(finalRes);


                                // Parsed as in GetNews: the title is the first h2 of .details,
                                // the image its first .img, and the body the children of
                                // .some-class-name2.
                                Element mainElement = document.selectFirst(".details");
                                // If .details is missing, mainElement is null and this line
                                // throws. If it has no h2, the throw comes later at
                                // newsTitle.text(). Either way the catch restores the unsaved
                                // heart.
                                Element newsTitle = mainElement.selectFirst("h2");

                                // style, script and video elements are stripped so their contents
                                // do not end up in the stored body HTML.
                                mainElement.select("style").remove();
                                mainElement.select("script").remove();
                                mainElement.select("video").remove();

                                RealmList<String> allImageUrls = new RealmList<>();
                                // The image source is read before every img is removed on the next
                                // step, because that removal would otherwise delete it.
                                Element image = mainElement.selectFirst(".img");
                                if (image != null) {
                                    allImageUrls.add(image.attr("src"));
                                }
                                mainElement.select("img").remove();

                                // first() gives null when no .some-class-name2 element exists. The
                                // resulting exception lands in the catch below.
                                String totalData = mainElement.getElementsByClass("some-class-name2").first().children().toString();



                                // Uses the link captured before the request rather than
                                // selectedLink, for the reason given above.
                                SavedNews savedNews = new SavedNews(link, allImageUrls, newsTitle.text(), "kalerkantho", totalData);

                                realm.beginTransaction();
                                realm.copyToRealm(savedNews);
                                realm.commitTransaction();

                                EventBus.getDefault().post(new RefreshData("save_item"));
                            } catch (Exception e) {
                                // Any parse or Realm failure shows the unsaved heart again with
                                // the same toast as a network failure.
                                news_love.setVisibility(View.VISIBLE);
                                news_love_fill.setVisibility(View.GONE);
                                Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }


    }


    /**
     * Fills one dialog page for finalLink inside container. A cached VisitedNews is shown
     * immediately; otherwise the page is downloaded, its .details block parsed into title, first
     * image and body HTML, shown, and then stored as VisitedNews so later opens and saveNews skip
     * the network. The position argument is not used.
     */
    @Override
    public void GetNews(int position, final String finalLink, ViewGroup container) {
        LinearLayout content_container = container.findViewById(R.id.content_container);
        LinearLayout progress_container = container.findViewById(R.id.progress_container);
        TextView error_notification = container.findViewById(R.id.error_notification);


        TextView titleTextView = container.findViewById(R.id.titleTextView);
        TextView news_details_text_view = container.findViewById(R.id.news_details_text_view);
        ViewPager imgPager = container.findViewById(R.id.viewPager);
        // A fresh list and image adapter are created for each call, so a page never shows images
        // left over from an earlier story.
        ArrayList<String> imgList = new ArrayList<>();
        ImgPagerAdapter mImgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);
        imgPager.setAdapter(mImgPagerAdapter);
        // The page shows only the spinner until one of the branches below fills it.
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        // Looks the link up in the visit cache that the download branch below writes.
        VisitedNews visitedNews = realm.where(VisitedNews.class).equalTo("link", finalLink).findFirst();

        if (visitedNews != null) {
            // A detached copy, so the fields below are read as plain Java values rather than
            // through the live Realm object.
            VisitedNews v = realm.copyFromRealm(visitedNews);
            // Uses the two-argument fromHtml with legacy mode on Android N and later, and the
            // older single-argument form below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(v.title, Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(v.totalData, Html.FROM_HTML_MODE_LEGACY));

            } else {
                titleTextView.setText(Html.fromHtml(v.title));
                news_details_text_view.setText(Html.fromHtml(v.totalData));
            }
            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);
            imgList.addAll(v.imageUrls);
            mImgPagerAdapter.notifyDataSetChanged();
            // The image pager is hidden when the story has no images, so the page has no empty
            // gallery.
            if (imgList.size() == 0) {
                imgPager.setVisibility(View.GONE);
            }

        } else {


            // Asks the server to close the connection after this response instead of keeping it
            // open for reuse.
            Request request = new Request.Builder()
                    .url(finalLink)
                    .addHeader("Connection", "close")
                    .build();


            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the error text is shown. The spinner and the hidden content are
                            // left as they were.
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    // Read on the worker thread, and only the string is handed to the UI thread.
                    final String finalRes = response.body().string();

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                Document document = Jsoup.parse(finalRes);

                                // A missing .details element makes the next line throw. The outer
                                // catch then shows the error text instead of the story.
                                Element details = document.selectFirst(".details");
                                Element newsTitle = details.selectFirst("h2");


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(newsTitle.text(), Html.FROM_HTML_MODE_LEGACY));

                                } else {
                                    titleTextView.setText(Html.fromHtml(newsTitle.text()));
                                }


                                // Stripped before both the image lookup and the body extraction,
                                // so their contents appear in neither the shown text nor the
                                // cache.
                                details.select("style").remove();
                                details.select("script").remove();
                                details.select("video").remove();

                                try{
                                    // If there is no .img element, the result is null and the add
                                    // throws. The inner catch keeps the story going with an empty
                                    // image list, and the pager is hidden below.
                                    Element imageUrl = details.selectFirst(".img");
                                    imgList.add(imageUrl.attr("src"));
                                }catch (Exception ignored){
                                    ignored.printStackTrace();
                                }


                                mImgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // Images are removed after the first one was read, so inline
                                // pictures do not show up inside the body text.
                                details.select("img").remove();
                                // Only the children of the first .some-class-name2 element become
                                // the body. If that element is absent, the outer catch shows the
                                // error.
                                Element content = details.getElementsByClass("some-class-name2").first();
                                String totalData = content.children().toString();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(totalData, Html.FROM_HTML_MODE_LEGACY));

                                } else {
                                    news_details_text_view.setText(Html.fromHtml(totalData));
                                }


                                // The shown image list is copied into a RealmList because
                                // VisitedNews stores its images in that type.
                                RealmList<String> temp_imageUrls = new RealmList<>();
                                temp_imageUrls.addAll(imgList);
                                VisitedNews news = new VisitedNews(finalLink,
                                        temp_imageUrls,
                                        newsTitle.text(),
                                        "kalerkantho",
                                        totalData
                                );
                                // Written on the UI thread that owns realm. From then on, GetNews
                                // and saveNews for this link use the cache.
                                realm.beginTransaction();
                                realm.copyToRealm(news);
                                realm.commitTransaction();

                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                                error_notification.setVisibility(View.VISIBLE);
                                ex.printStackTrace();
                            }

                        }
                    });


                }
            });
        }


    }

    /**
     * Opens the category list screen for the tapped category. The extras carry the label as title,
     * a fixed source name, and the full category address.
     */
    @Override
    public void GoToCategory(NewspaperCategory newspaperCategory) {
        Intent i = new Intent(getContext(), CategoryNewsListActivity.class);
        i.putExtra("title", newspaperCategory.name);
        i.putExtra("name", "kalerkantho");
        // The category id is appended to the site root. For example, the id online/sport gives the
        // root followed by online/sport.
        i.putExtra("url", "http://www.kalerkantho.com/" + newspaperCategory.id);
        getContext().startActivity(i);
    }





    /**
     * The host calls this when the tab becomes visible or hidden. The flag stays false until the
     * first call, so refresh events are ignored before then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment=isVisibleToUser;


    }


    /**
     * Handles RefreshData posted through EventBus. Only "swipe_down" triggers a new scrape, and
     * only while this tab is visible, so other tabs and "save_item" events do nothing here.
     */
    @Subscribe
    public void updateData(RefreshData data){
        if(isVisibleFragment){
            if(data.tabName.equals("swipe_down")){
                Scarping();
            }
        }


    }

    /**
     * Registered in onStart and unregistered in onStop, so updateData receives events only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the Realm opened in onCreateView. The early return there means it is opened once per
     * fragment instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }
}
