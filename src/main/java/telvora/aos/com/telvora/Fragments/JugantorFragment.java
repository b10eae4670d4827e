/*
 * Shows one news site's tab: a horizontal row of fixed categories, a two-column grid of headlines
 * scraped from the site's home page, and a full-screen dialog whose pager loads each article.
 * onCreateView builds the view once and then reuses it, running initView, initDialog and initData
 * in that order. The scraped headlines live in the shared list MyApplication.jugantorArticleList,
 * which both the grid adapter and the dialog's pager adapter read, so each change to it is
 * followed by notifying both adapters. Article pages are fetched with OkHttp, parsed with Jsoup on
 * the UI thread and cached in Realm as VisitedNews, and saving copies them into SavedNews.
 * EventBus "save_item" events announce saved-list changes, and "swipe_down" events trigger a new
 * scrape while the tab is visible.
 */
package telvora.aos.com.telvora.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.WindowManager;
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

import com.loopj.android.http.AsyncHttpClient;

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
import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The adapters are given this fragment as their callback; OpenNews, GetNews, GoToCategory and
 * Scarping are the interface methods they reach it through.
 */
public class JugantorFragment extends Fragment implements INewsPreview, ISaveNews {
    /**
     * Cached root view; once set, onCreateView returns it unchanged, so the inflated layout, the
     * Realm instance and the scraped content are reused.
     */
    View view;
    /**
     * Backing list for categoryAdapter, which holds it by reference, so loadCategoryData fills it
     * in place and then notifies the adapter.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    ItemRecycleAdapter categoryAdapter;
    RecyclerView category_recycler, most_viewed_recycler;
    LinearLayout progress_container;
    /**
     * Configured in onCreateView with 2 retries and a 120000 ms timeout.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Default Realm, opened in onCreateView and closed in onDestroy; every query and write in this
     * class goes through it on the UI thread.
     */
    private Realm realm;
    /**
     * The two heart icons in the dialog are kept so that exactly one is visible: news_love when
     * the selected article has no SavedNews row, news_love_fill when it has one.
     */
    ImageView news_love, news_love_fill, news_open_source;
    /**
     * Built once by initDialog and shown again by each OpenNews call, so the pager and listeners
     * set up there are reused.
     */
    private Dialog dialog;
    /**
     * Link of the article currently shown in the dialog, set by OpenNews and onPageSelected; it
     * stays empty until one is picked, and the empty-link checks in the open-source listener and
     * saveNews return early.
     */
    String selectedLink = "";
    private NewsPagerAdapter newsPagerAdapter;
    ViewPager viewPager;
    /**
     * Links already taken in the current scrape; HashSet.add returns false for a repeat, so an
     * article that appears in several page sections is listed once. Scarping clears it before each
     * run.
     */
    HashSet<String> allUniqueNews = new HashSet<>();
    /**
     * Mirrors setUserVisibleHint so that updateData rescrapes only the tab the user is looking at.
     */
    boolean isVisibleFragment = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a later call the whole setup below is skipped, including opening another Realm
        // instance and starting another scrape.
        if (view != null) {
            return view;
        }

        // Two retries; 120000 ms is a timeout of two minutes.
        client.setMaxRetriesAndTimeout(2,120000);
        realm = Realm.getDefaultInstance();
        view = inflater.inflate(R.layout.fragment_individual_page, container, false);

        // The order matters: initDialog creates newsPagerAdapter, and Scarping, which initData
        // calls, notifies it, so running initData first would meet a null adapter.
        initView(view);
        initDialog();
        initData();

        return view;
    }

    /**
     * Only the two recyclers are found here; progress_container is looked up in Scarping.
     */
    private void initView(View view) {

        category_recycler = view.findViewById(R.id.category_recycler);
        most_viewed_recycler = view.findViewById(R.id.most_viewed_recycler);

    }

    private void initData() {
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(),this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(linearLayoutManager);
        category_recycler.setAdapter(categoryAdapter);

        // The grid adapter is stored in a static MyApplication field and wraps the static list, so
        // the list outlives this fragment, and Scarping changes it in place instead of replacing
        // it.
        MyApplication.jugantorArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.jugantorArticleList, getContext(),this);
        most_viewed_recycler.setNestedScrollingEnabled(false);

        // Two columns, so headline i sits in row i / 2; for example, item 5 is in row 2, right
        // column.
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        most_viewed_recycler.setAdapter(MyApplication.jugantorArticaleAdapter);

        // The categories are filled synchronously, while Scarping only starts an asynchronous
        // request, so the category row appears before any headline.
        loadCategoryData();

        Scarping();
    }

    /**
     * Each entry pairs an id, which GoToCategory appends to the home page URL, with a display name
     * shown in the row; the third argument is always empty. The 24 entries appear in the order
     * they are added.
     */
    private void loadCategoryData() {
        // Cleared first so that repeated calls do not duplicate the entries.
        allNewspaperCategory.clear();
        allNewspaperCategory.add(new NewspaperCategory("national", "\u099c\u09be\u09a4\u09c0\u09df",""));
        allNewspaperCategory.add(new NewspaperCategory("politics", "\u09b0\u09be\u099c\u09a8\u09c0\u09a4\u09bf",""));
        allNewspaperCategory.add(new NewspaperCategory("capital", "\u09b0\u09be\u099c\u09a7\u09be\u09a8\u09c0",""));
        allNewspaperCategory.add(new NewspaperCategory("international", "\u0986\u09a8\u09cd\u09a4\u09b0\u09cd\u099c\u09be\u09a4\u09bf\u0995",""));
        allNewspaperCategory.add(new NewspaperCategory("country-news",  "\u09b8\u09be\u09b0\u09be \u09a6\u09c7\u09b6",""));
        allNewspaperCategory.add(new NewspaperCategory("economics", "\u0985\u09b0\u09cd\u09a5\u09a8\u09c0\u09a4\u09bf",""));
        allNewspaperCategory.add(new NewspaperCategory("sports", "\u0996\u09c7\u09b2\u09be",""));
        allNewspaperCategory.add(new NewspaperCategory("entertainment", "\u09ac\u09bf\u09a8\u09c7\u09be\u09a6\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("lifestyle", "\u09b2\u09be\u0987\u09ab \u09b8\u09cd\u099f\u09be\u0987\u09b2",""));
        allNewspaperCategory.add(new NewspaperCategory("tech", "\u0986\u0987\u099f\u09bf \u09ac\u09bf\u09b6\u09cd\u09ac",""));
        allNewspaperCategory.add(new NewspaperCategory("campus", "\u09b6\u09bf\u0995\u09cd\u09b7\u09be\u0999\u09cd\u0997\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("exile", "\u09aa\u09b0\u09ac\u09be\u09b8",""));
        allNewspaperCategory.add(new NewspaperCategory("everyday", "\u098f\u0995\u09a6\u09bf\u09a8 \u09aa\u09cd\u09b0\u09a4\u09bf\u09a6\u09bf\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("editorial", "\u09b8\u09ae\u09cd\u09aa\u09be\u09a6\u0995\u09c0\u09af\u09bc",""));
        allNewspaperCategory.add(new NewspaperCategory("viewers-opinion", "\u09a6\u09c3\u09b7\u09cd\u099f\u09bf\u09aa\u09be\u09a4",""));
        allNewspaperCategory.add(new NewspaperCategory("opinion", "\u09ac\u09be\u09a4\u09be\u09df\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("islam-life", "\u0987\u09b8\u09b2\u09be\u09ae \u0993 \u099c\u09c0\u09ac\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("all-together", "\u09b8\u09cd\u09ac\u099c\u09a8 \u09b8\u09ae\u09be\u09ac\u09c7\u09b6",""));
        allNewspaperCategory.add(new NewspaperCategory("upstairs", "\u09aa\u09cd\u09b0\u09a4\u09bf\u09ae\u099e\u09cd\u099a",""));
        allNewspaperCategory.add(new NewspaperCategory("social-media",  "\u09b8\u09c7\u09be\u09b6\u09cd\u09af\u09be\u09b2 \u09ae\u09bf\u09a1\u09bf\u09df\u09be",""));
        allNewspaperCategory.add(new NewspaperCategory("literature", "\u09b8\u09be\u09b9\u09bf\u09a4\u09cd\u09af",""));
        allNewspaperCategory.add(new NewspaperCategory("useful", "\u09a6\u09b0\u0995\u09be\u09b0\u09bf",""));
        allNewspaperCategory.add(new NewspaperCategory("doctor-available", "\u09a1\u09be\u0995\u09cd\u09a4\u09be\u09b0 \u0986\u099b\u09c7\u09a8",""));
        allNewspaperCategory.add(new NewspaperCategory("various", "\u099a\u09bf\u09a4\u09cd\u09b0 \u09ac\u09bf\u099a\u09bf\u09a4\u09cd\u09b0",""));

        // Needed because the list was changed in place and the adapter holds the same reference.
        categoryAdapter.notifyDataSetChanged();
    }
    /**
     * Resets the shared list, fetches the home page and rebuilds the list from six page sections.
     * The HTTP callbacks run on OkHttp's thread, so all parsing and view work is posted to the UI
     * thread, and nothing is posted if the fragment has no Activity any more.
     */
    @Override
    public void Scarping() {

        // The dedupe set must be cleared, otherwise every link from the previous scrape would be
        // skipped and the new list would come out empty.
        allUniqueNews.clear();

        MyApplication.jugantorArticleList.clear();
        // Both adapters read the same list, so both are told it is empty before the list refills,
        // keeping their item counts in line with it.
        MyApplication.jugantorArticaleAdapter.notifyDataSetChanged();
        newsPagerAdapter.notifyDataSetChanged();

        // Looked up here because initView does not find this view.
        progress_container = view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        // The grid stays hidden until parsing finishes.
        most_viewed_recycler.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url("https://www.jugantor.com/")
                .build();

        // A new client is created for each call; enqueue returns at once and the callbacks arrive
        // later on a background thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Without an Activity there is no UI thread to post to, so the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the progress view is hidden here; the grid stays GONE and the toast
                        // reports the failure.
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(view.getContext(), "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // The body is read here on the background thread, before posting, because reading
                // it still does network I/O.
                final String finalRes = response.body().string();


                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // If an exception escapes the parsing below, only the stack trace is
                        // printed, so the visibility changes at the end are skipped and the
                        // progress view stays shown.
                        try {
                            Document document = Jsoup.parse(finalRes);

                            // for top lead news
                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // Six sections are read in turn with the same pattern; the order
                                // of the blocks sets the order in the list, and because the set
                                // keeps the first occurrence, a shared link is listed under the
                                // earliest section that contains it.
                                Elements topNews = document.select(".topLead");
                                for (Element refElement : topNews) {

                                    // The first anchor gives the link and, in this section, the
                                    // heading text.
                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        // If the element has no anchor, selectFirst returns null
                                        // and this line throws; the catch sets newsLink to "", and
                                        // the dedupe add is never reached, so anchor-less entries
                                        // are not collapsed into one.
                                        newsLink = infoContainer.attr("href");
                                        // HashSet.add returns false when the link was already
                                        // seen, and the entry is skipped.
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        newsHeading = infoContainer.text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        // src is treated as a path on the site's origin;
                                        // Elements.attr yields the first img's src, or "" when
                                        // there is none, so an entry without an image gets the
                                        // bare origin as its image URL.
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    // Entries without a heading are dropped, but their link is
                                    // already in the set, so a later section with the same link is
                                    // skipped too.
                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    // Only imgLink, newsHeading and newsLink are passed; the first
                                    // and fourth arguments are empty strings.
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // Same pattern as the block above, again taking the heading from
                                // the anchor's text.
                                Elements topNews = document.select(".editor_picks_list");
                                for (Element refElement : topNews) {

                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        newsLink = infoContainer.attr("href");
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        newsHeading = infoContainer.text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // Elements carrying all three column classes; from here on the
                                // heading comes from a heading tag inside the element, not from
                                // the anchor.
                                Elements topNews = document.select("div.col-md-4.col-sm-4.col-xs-4");
                                for (Element refElement : topNews) {

                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        newsLink = infoContainer.attr("href");
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        // When there is no h2, selectFirst returns null and text()
                                        // throws; the heading becomes "" and the check below drops
                                        // the entry.
                                        newsHeading =  refElement.selectFirst("h2").text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // Same pattern, with the heading from the first h2.
                                Elements topNews = document.select(".first_news");
                                for (Element refElement : topNews) {

                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        newsLink = infoContainer.attr("href");
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        newsHeading =  refElement.selectFirst("h2").text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // This section takes its heading from the first h4, so a heading
                                // in h2 alone yields "" and the entry is dropped.
                                Elements topNews = document.select(".menu_news_list");
                                for (Element refElement : topNews) {

                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        newsLink = infoContainer.attr("href");
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        newsHeading =  refElement.selectFirst("h4").text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            {
                                String newsLink;
                                String newsHeading;
                                String imgLink;
                                // Same pattern for elements carrying all three six-column classes,
                                // with the heading from the first h2.
                                Elements topNews = document.select("div.col-md-6.col-sm-6.col-xs-6");
                                for (Element refElement : topNews) {

                                    Element infoContainer = refElement.selectFirst("a");
                                    try {
                                        newsLink = infoContainer.attr("href");
                                        if (allUniqueNews.add(newsLink) == false) {
                                            continue;
                                        }

                                    } catch (Exception e) {
                                        newsLink = "";
                                    }
                                    try {
                                        newsHeading =  refElement.selectFirst("h2").text();
                                    } catch (Exception e) {
                                        newsHeading = "";
                                    }
                                    try {
                                        imgLink = "https://www.jugantor.com" + refElement.getElementsByTag("img").attr("src");
                                    } catch (Exception e) {
                                        imgLink = "";
                                    }

                                    if (newsHeading.length() == 0) {
                                        continue;
                                    }
                                    News news = new News("", imgLink, newsHeading, "", newsLink);

                                    MyApplication.jugantorArticleList.add(news);

                                }
                            }

                            // Both adapters are notified once, after all six sections, and the
                            // grid replaces the progress view.
                            MyApplication.jugantorArticaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            most_viewed_recycler.setVisibility(View.VISIBLE);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        });
    }

    /**
     * Builds the reusable full-screen article dialog: a white, untitled window whose pager wraps
     * the shared list, plus the close, open-in-browser and save/unsave buttons, which all act on
     * selectedLink.
     */
    public void initDialog() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog = new Dialog(getContext());
        // The no-title feature has to be requested before any content is set on the dialog, or
        // Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Sized to match the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // This replaces the RelativeLayout content set above with the dialog layout, and the
        // findViewById calls below search that layout.
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
        ImageView dialog_close_btn = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismissed, not discarded, so OpenNews can show the same dialog again.
                dialog.dismiss();
            }
        });

        news_love = (ImageView) dialog.findViewById(R.id.news_love);
        news_love_fill = (ImageView) dialog.findViewById(R.id.news_love_fill);
        news_open_source = (ImageView)dialog.findViewById(R.id.news_open_source);

        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLink.length() == 0) return;
                // ACTION_VIEW hands the article URL to whichever installed app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(intent);
            }
        });

        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons flip at once, while saving an article that has no VisitedNews row
                // finishes asynchronously; the failure paths in saveNews switch them back to the
                // unfilled heart.
                saveNews();

                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });

        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no saved row matches, findFirst returns null. deleteFromRealm then
                    // throws, the catch cancels the transaction, and the icons are left unchanged.
                    SavedNews savedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    savedNews.deleteFromRealm();
                    realm.commitTransaction();

                    // The icons flip only after the delete commits, and the "save_item" event
                    // tells subscribers that the saved list changed.
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RefreshData("save_item"));
                } catch (Exception e) {
                    // The check ensures that only a transaction actually begun is cancelled.
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }

            }
        });

        // The pager wraps the same list as the grid, so pager page i is grid item i, and this
        // fragment is passed as the callback the adapter uses for each page.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.jugantorArticleList, this);
        viewPager = dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is a position in the shared list; selectedLink follows it so that
                // the heart and the buttons act on the page being shown.
                selectedLink = MyApplication.jugantorArticleList.get(i).link;
                SavedNews news = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                if (news != null) {
                    news_love.setVisibility(View.GONE);
                    news_love_fill.setVisibility(View.VISIBLE);
                    System.out.println("res called " + i);

                } else {
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    System.out.println(" called " + i);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    /**
     * index is a position in the shared list. The pager is moved before the dialog shows, and the
     * link and heart state are also set here, because onPageSelected does not fire when the pager
     * is already on that index.
     */
    @Override
    public void OpenNews(int index) {
        viewPager.setCurrentItem(index);
        dialog.show();

        selectedLink = MyApplication.jugantorArticleList.get(index).link;
        SavedNews news = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
        if (news != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the article at selectedLink in one of two ways: if a VisitedNews row exists, its
     * stored title, images and body are copied into a SavedNews row at once; otherwise the article
     * page is fetched and parsed as GetNews does, and the row is written on the UI thread. Each
     * successful save posts "save_item".
     */
    public void saveNews() {
        if (selectedLink.length() == 0) {
            return;
        }

        // is already exist in visited data
        VisitedNews savedNews = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();
        // A visited article already holds everything a SavedNews row needs, so no request is made.
        if (savedNews != null) {
            // The row is tagged with the fixed source name and copies the images, title and body
            // stored by GetNews.
            SavedNews news = new SavedNews(selectedLink, savedNews.realmGet$imageUrls(), savedNews.realmGet$title(), "jugantor", savedNews.realmGet$totalData());
            realm.beginTransaction();
            realm.copyToRealm(news);
            realm.commitTransaction();
            EventBus.getDefault().post(new RefreshData("save_item"));
        } else {
            // Captured now because the anonymous callback needs a final value, and selectedLink
            // may have changed by the time the response arrives.
            final String link = selectedLink;
            Request request = new Request.Builder()
                    .url(selectedLink)
                    .build();

            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the unfilled heart is restored, undoing the flip the
                            // click handler already made.
                            news_love.setVisibility(View.VISIBLE);
                            news_love_fill.setVisibility(View.GONE);
                            Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    final String finalRes = response.body().string();


                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Document document = Jsoup.parse(finalRes);
                                // If either selector matches nothing it returns null, and the
                                // calls that follow throw into the catch, which restores the icons
                                // and shows the toast.
                                Element columnElements = document.selectFirst(".headline_section");
                                Element bigImageElements = document.selectFirst("#myText");
                                // Scripts are removed so they do not end up in the stored body
                                // HTML.
                                bigImageElements.select("script").remove();

                                String details;

                                ArrayList<String> allImgLinks = new ArrayList<>();
                                String title = columnElements.text();

                                // for News images

                                {
                                    // The body's images are detached from the document, but the
                                    // Elements list still holds them, so their src values can be
                                    // read after removal; the stored body then has no img tags.
                                    Elements elements = bigImageElements.select("img");
                                    elements.remove();

                                    for (Element element : elements) {
                                        allImgLinks.add("https://www.jugantor.com" + element.attr("src"));
                                    }
                                }

                                // for details section
                                // for images
                                {
                                    // Images in separate detail sections are added after the body
                                    // images; a section without an img makes selectFirst return
                                    // null and fails the whole save.
                                    Elements elements = document.select(".dtl_img_section");
                                    for (Element element : elements) {
                                        allImgLinks.add("https://www.jugantor.com" + element.selectFirst("img").attr("src"));
                                    }
                                }
                                // The outer HTML of the body's direct children, joined, becomes
                                // the stored details.
                                details = bigImageElements.children().toString();

                                // The Realm model takes the image links as a RealmList, so the
                                // ArrayList is copied into one.
                                RealmList<String> finalRealmList = new RealmList<>();
                                finalRealmList.addAll(allImgLinks);
                                // The row is keyed by the link taken when the save began, even if
                                // another page has been selected since.
                                SavedNews savedNews1 = new SavedNews(link, finalRealmList, title, "jugantor", details);
                                realm.beginTransaction();
                                realm.copyToRealm(savedNews1);
                                realm.commitTransaction();
                                EventBus.getDefault().post(new RefreshData("save_item"));
                            } catch (Exception e) {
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
     * Called for a pager page with that page's link and root view: it finds the page's views,
     * shows a progress view, then fills the title, body and image pager either from a cached
     * VisitedNews row or by fetching and parsing the article, caching the result as a new
     * VisitedNews row.
     */
    @Override
    public void GetNews(int index, String finalLink, ViewGroup v) {
        final LinearLayout content_container, progress_container;
        final TextView error_notification, titleTextView, news_details_text_view;
        final ViewPager imgPager;

        content_container = v.findViewById(R.id.content_container);
        progress_container = v.findViewById(R.id.progress_container);

        error_notification = v.findViewById(R.id.error_notification);
        titleTextView = v.findViewById(R.id.titleTextView);
        news_details_text_view = v.findViewById(R.id.news_details_text_view);
        imgPager = v.findViewById(R.id.viewPager);
        // A new image list and adapter for each call, so the pages never share images.
        final ArrayList<String> imgList = new ArrayList<>();
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);
        imgPager.setAdapter(imgPagerAdapter);

        // The content stays hidden until either the cache or the network fills it.
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        // if visited before
        VisitedNews news = realm.where(VisitedNews.class).equalTo("link", finalLink).findFirst();

        if (news != null) {
            // copyFromRealm gives a detached plain copy of the row to read the title, body and
            // image list from.
            VisitedNews finalNews = realm.copyFromRealm(news);

            // The flag version of Html.fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(finalNews.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(finalNews.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(finalNews.realmGet$title()));
                news_details_text_view.setText(Html.fromHtml(finalNews.realmGet$totalData()));
            }

            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);

            imgList.addAll(finalNews.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();
            // With no images the image pager is hidden instead of left as an empty area.
            if (imgList.size() == 0) {
                imgPager.setVisibility(View.GONE);
            }


        } else {
            Log.e("link", finalLink);
            // An entry scraped without an anchor has no link to request.
            if (finalLink.length() == 0) {
                error_notification.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4 ! \u098f\u0987 \u09b8\u0982\u09ac\u09be\u09a6\u099f\u09bf \u09a6\u09c7\u0996\u09be\u09a8\u09cb \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u099a\u09cd\u099b\u09c7 \u09a8\u09be !");
                error_notification.setVisibility(View.VISIBLE);
                return;
            }

            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();

            // Same request and background-thread pattern as Scarping; the view references are
            // final locals captured by the callbacks.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress view is left as it was; only the error text is shown.
                            error_notification.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4 ! \u098f\u0987 \u09b8\u0982\u09ac\u09be\u09a6\u099f\u09bf \u09a6\u09c7\u0996\u09be\u09a8\u09cb \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u099a\u09cd\u099b\u09c7 \u09a8\u09be !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    final String finalRes = response.body().string();


                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Document document = Jsoup.parse(finalRes);
                                // A page without the headline section or the #myText body makes
                                // the next calls throw, which leads to the error text in the
                                // catch.
                                Element columnElements = document.selectFirst(".headline_section");
                                Element bigImageElements = document.selectFirst("#myText");
                                bigImageElements.select("script").remove();

                                String details;

                                String title = columnElements.text();

                                // The title is shown before the images and body are processed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title));
                                }

                                // for News images

                                {
                                    // Same extraction as in saveNews: the body's images are
                                    // collected and removed, so the text view shows only the body
                                    // text while the pager shows the images.
                                    Elements elements = bigImageElements.select("img");
                                    elements.remove();

                                    for (Element element : elements) {
                                        imgList.add("https://www.jugantor.com" + element.attr("src"));
                                    }
                                }

                                // for details section
                                // for images
                                {
                                    Elements elements = document.select(".dtl_img_section");
                                    for (Element element : elements) {
                                        imgList.add("https://www.jugantor.com" + element.selectFirst("img").attr("src"));
                                    }
                                }
                                // Notified after both image sources are added, then the pager is
                                // hidden if neither source gave any image.
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // article body html
                                details = bigImageElements.children().toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details));
                                }
                                // Caching the parsed page as VisitedNews lets later GetNews calls
                                // and saveNews skip the network for this link.
                                RealmList<String> finalRealmList = new RealmList<>();
                                finalRealmList.addAll(imgList);
                                VisitedNews visitedNews = new VisitedNews(finalLink, finalRealmList, title, "jugantor", details);
                                realm.beginTransaction();
                                realm.copyToRealm(visitedNews);
                                realm.commitTransaction();

                                // The content appears only after the Realm write; if parsing or
                                // the write throws, the catch shows the error text and the content
                                // stays hidden.
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);


                            } catch (Exception e) {
                                //error view visible here
                                error_notification.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4 ! \u098f\u0987 \u09b8\u0982\u09ac\u09be\u09a6\u099f\u09bf \u09a6\u09c7\u0996\u09be\u09a8\u09cb \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u099a\u09cd\u099b\u09c7 \u09a8\u09be !");
                                error_notification.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }

                        }
                    });
                }

            });
        }
    }

    /**
     * Opens the category list screen with the display name, the fixed source key and a URL made by
     * appending the id to the home page URL; for example, id "sports" gives the home page URL
     * followed by sports.
     */
    @Override
    public void GoToCategory(NewspaperCategory category) {
        Intent intent = new Intent(getContext(), CategoryNewsListActivity.class);
        intent.putExtra("title", category.name);
        intent.putExtra("name", "jugantor");
        intent.putExtra("url", "https://www.jugantor.com/" + category.id);
        getContext().startActivity(intent);
    }

    /**
     * The framework calls this as the tab becomes shown or hidden, and the flag it stores gates
     * updateData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
    }

    /**
     * Only "swipe_down" refreshes the list, and only while this tab is visible; the "save_item"
     * events this fragment posts itself reach it too and are ignored. With EventBus's default
     * thread mode, Scarping runs on the thread that posted the event.
     */
    @Subscribe
    public void updateData(RefreshData refreshData) {
        if (isVisibleFragment && refreshData.tabName.equals("swipe_down")) {
            Scarping();
        }
    }

    /**
     * Registered between onStart and onStop only, so no refresh is handled while the fragment is
     * stopped.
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
     * Realm is closed only here, so the cached view and the Realm instance live as long as the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) realm.close();
    }
}
