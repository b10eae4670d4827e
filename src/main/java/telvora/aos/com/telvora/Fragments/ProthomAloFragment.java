/*
 * Scrapes the Prothom Alo front page with OkHttp and Jsoup, fills the shared article list held on
 * MyApplication, and shows it as a two-column grid under a horizontal row of fixed categories.
 * Tapping an item opens a full-screen dialog whose ViewPager runs over that same list. Each page
 * loads its article body through GetNews, which first looks for a VisitedNews row cached in Realm
 * and otherwise downloads and parses the page, then caches it. Heart icons in the dialog add or
 * remove a SavedNews row and post a RefreshData event. A "swipe_down" event re-runs the scrape
 * while this tab is visible, and the Realm instance opened on the first onCreateView is closed in
 * onDestroy.
 */
package telvora.aos.com.telvora.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
 * Acts as the callback target for three adapters: the category row calls GoToCategory, the grid
 * calls OpenNews, and the dialog pager calls GetNews for each page it builds.
 */
public class ProthomAloFragment extends Fragment implements INewsPreview, ISaveNews {

    View view;
    /**
     * Backing list of the category adapter, rebuilt by loadCategoryData.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    RecyclerView category_recycler, most_viewed_recycler;
    ViewPager viewPager;
    private NewsPagerAdapter newsPagerAdapter;
    ItemRecycleAdapter categoryAdapter;
    private Dialog dialog;
    LinearLayout progress_container;
    ImageView news_love, news_love_fill, news_open_source;
    /**
     * Absolute URL of the article the dialog currently shows; it stays "" until OpenNews first
     * runs, and saveNews returns early in that case.
     */
    String selectedLink = "";
    /**
     * Hrefs already scraped in this pass, so an article linked from several front-page blocks is
     * listed only once.
     */
    HashSet<String> allUniqueNews = new HashSet<>();
    /**
     * Mirrors the ViewPager visibility hint so that only the tab on screen reacts to a
     * "swipe_down" refresh.
     */
    boolean isVisibleFragment = false;

    private Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built, so a recreated view hierarchy does not inflate the
        // layout again, reopen Realm or start another scrape.
        if (view != null) {
            return view;
        } else {
            realm = Realm.getDefaultInstance();
            view = inflater.inflate(R.layout.fragment_individual_page, container, false);
            InitView(view);
            // initDialog must run before InitData, because InitData reaches Scarping, and Scarping
            // calls notifyDataSetChanged on newsPagerAdapter, which initDialog creates; in the
            // other order that call would hit a null adapter.
            initDialog();
            InitData();
            return view;
        }
    }

    private void InitView(View view) {
        category_recycler = (RecyclerView) view.findViewById(R.id.category_recycler);
        most_viewed_recycler = (RecyclerView) view.findViewById(R.id.most_viewed_recycler);
    }

    private void InitData() {
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(mLayoutManager);
        category_recycler.setAdapter(categoryAdapter);

        // The grid adapter is stored on MyApplication next to the shared article list, and both
        // the grid and the dialog pager are notified whenever that list changes.
        MyApplication.prothomAloArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.prothomAloArticleList, getContext(), this);
        // Nested scrolling is turned off so the grid scrolls as one piece with the enclosing
        // layout instead of scrolling on its own.
        most_viewed_recycler.setNestedScrollingEnabled(false);
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        most_viewed_recycler.setAdapter(MyApplication.prothomAloArticaleAdapter);

        loadCategoryData();
        Scarping();

    }

    private void loadCategoryData() {
        // Each entry holds the URL path segment and the label to display; the first entry's empty
        // id points at the site root when GoToCategory builds its URL.
        allNewspaperCategory.clear();
        allNewspaperCategory.add(new NewspaperCategory("", "প্রচ্ছদ", ""));
        allNewspaperCategory.add(new NewspaperCategory("bangladesh", "বাংলাদেশ", ""));
        allNewspaperCategory.add(new NewspaperCategory("international", "আন্তর্জাতিক", ""));
        allNewspaperCategory.add(new NewspaperCategory("economy", "অর্থনীতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("opinion", "মতামত", ""));
        allNewspaperCategory.add(new NewspaperCategory("entertainment", "বিনোদন", ""));
        allNewspaperCategory.add(new NewspaperCategory("cartoon", "কার্টুন", ""));
        allNewspaperCategory.add(new NewspaperCategory("features", "ফিচার", ""));
        allNewspaperCategory.add(new NewspaperCategory("technology", "বিজ্ঞান ও প্রযুক্তি", ""));
        allNewspaperCategory.add(new NewspaperCategory("life-style", "জীবনযাপন", ""));
        allNewspaperCategory.add(new NewspaperCategory("art-and-literature", "শিল্প ও সাহিত্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("we-are", "আমরা", ""));
        allNewspaperCategory.add(new NewspaperCategory("pachmisheli", "পাঁচমিশালি", ""));
        allNewspaperCategory.add(new NewspaperCategory("special-supplement", "বিশেষ সংখ্যা", ""));
        allNewspaperCategory.add(new NewspaperCategory("northamerica", "উত্তর আমেরিকা", ""));
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void Scarping() {
        // The dedupe set, the shared list and both adapters are reset before the request goes out,
        // so the grid and the dialog pager never hold positions from the previous scrape while the
        // new one loads.
        allUniqueNews.clear();
        MyApplication.prothomAloArticleList.clear();
        MyApplication.prothomAloArticaleAdapter.notifyDataSetChanged();
        newsPagerAdapter.notifyDataSetChanged();
        // The progress panel is looked up here rather than in InitView; the grid stays hidden
        // until parsing finishes.
        progress_container = (LinearLayout) view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        most_viewed_recycler.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url("https://www.prothomalo.com")
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(view.getContext(), "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's background thread. Only the parsing and view
                // updates are moved to the UI thread, and they are skipped when the fragment no
                // longer has an activity.
                final String finalRes = response.body().string();

                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Every element with class "each" is one article teaser; its first div
                            // holds the title, and its first anchor href is the article path,
                            // which is relative to the site root.
                            Elements myDivs = Jsoup.parse(finalRes).select(".each");
                            for (Element each : myDivs) {
                                Element oneDiv = each.getElementsByTag("div").first();
                                // Each field starts as "", so a teaser missing a part is still
                                // added with that part empty rather than being dropped.
                                String link = "", title = "", summary = "", imageUrl = "";

                                try {
                                    link = each.getElementsByTag("a").attr("href");
                                    // HashSet.add returns false for a href already seen, and the
                                    // teaser is skipped. Jsoup's attr returns "" when no anchor
                                    // carries an href, so all link-less teasers share the key ""
                                    // and only the first of them is kept.
                                    if (allUniqueNews.add(link) == false)
                                        continue;
                                } catch (Exception e) {
                                }

                                try {
                                    // html() keeps any inline markup inside the title element,
                                    // while the summary below is taken as plain text.
                                    title = oneDiv.getElementsByClass("title").html();
                                } catch (Exception e) {
                                }

                                try {
                                    summary = each.getElementsByClass("summery").text();
                                } catch (Exception e) {
                                }

                                try {
                                    // The src found here is scheme-relative, and the next step
                                    // puts "http:" in front of it.
                                    imageUrl = each.getElementsByClass("image").first().getElementsByTag("img").attr("src");
                                    try {
                                        imageUrl = "http:" + imageUrl;
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                                // The link is stored relative; OpenNews, onPageSelected and
                                // GetNews each prepend the site root to it.
                                MyApplication.prothomAloArticleList.add(new News("", imageUrl, title, summary, link));
                            }
                            // Both adapters share the list, so both are refreshed together, and
                            // only then is the progress panel swapped back for the grid.
                            MyApplication.prothomAloArticaleAdapter.notifyDataSetChanged();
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

    public void initDialog() {
        //New News Dialouge
        RelativeLayout linearLayout = new RelativeLayout(getContext());
        // The window is sized to MATCH_PARENT on both axes and given a white background, so the
        // dialog covers the whole screen.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linearLayout);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The details layout replaces the placeholder RelativeLayout, so every findViewById on the
        // dialog below resolves against that layout.
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
        ImageView dialog_close_btn = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        news_love = (ImageView) dialog.findViewById(R.id.news_love);
        news_love_fill = (ImageView) dialog.findViewById(R.id.news_love_fill);
        news_open_source = (ImageView) dialog.findViewById(R.id.news_open_source);

        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the current article's absolute URL in whatever app handles ACTION_VIEW for
                // it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(i);
            }
        });
        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icons flip right away; if saveNews has to download and then fails, it flips
                // them back and shows a toast.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });
        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When no SavedNews row matches, findFirst returns null and the delete throws
                    // inside the open transaction; the catch then cancels that transaction so the
                    // Realm is not left in a write.
                    SavedNews savedNews = realm.where(SavedNews.class)
                            .equalTo("link", selectedLink)
                            .findFirst();
                    realm.beginTransaction();
                    savedNews.deleteFromRealm();
                    realm.commitTransaction();
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    // The "save_item" event tells subscribers elsewhere that the saved-news set
                    // has changed.
                    EventBus.getDefault().post(new RefreshData("save_item"));

                } catch (Exception e) {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }
            }
        });


        // The dialog pager reads the same shared list as the grid, so a grid position passed to
        // OpenNews is also the pager position.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.prothomAloArticleList, this);
        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping inside the dialog moves selectedLink to the new article and sets the
                // heart icons from whether a SavedNews row exists for it.
                selectedLink = "https://www.prothomalo.com" + MyApplication.prothomAloArticleList.get(position).link;
                SavedNews savedNews = realm.where(SavedNews.class)
                        .equalTo("link", selectedLink)
                        .findFirst();
                if (savedNews != null) {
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
        // A ViewPager gives no page-selected callback when the requested page is already current,
        // so the link and heart state are set here directly instead of relying on onPageSelected.
        viewPager.setCurrentItem(position);
        dialog.show();
        selectedLink = "https://www.prothomalo.com" + MyApplication.prothomAloArticleList.get(position).link;


        SavedNews savedNews = realm.where(SavedNews.class)
                .equalTo("link", selectedLink)
                .findFirst();
        if (savedNews != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a SavedNews row under source key "prothomalo". If GetNews has already cached the
     * article as VisitedNews, its fields are copied straight away; otherwise the article page is
     * fetched and parsed the same way GetNews does it.
     */
    public void saveNews() {
        if (selectedLink.length() == 0)
            return;
        VisitedNews visitedNews = realm.where(VisitedNews.class)
                .equalTo("link", selectedLink)
                .findFirst();
        if (visitedNews != null) {
            // Copies the cached image URLs, title and body HTML, so no network request is needed
            // when the article was already opened in the dialog.
            SavedNews savedNews = new SavedNews(selectedLink, visitedNews.realmGet$imageUrls(), visitedNews.realmGet$title(), "prothomalo", visitedNews.realmGet$totalData());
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

            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            news_love.setVisibility(View.VISIBLE);
                            news_love_fill.setVisibility(View.GONE);
                            Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String finalRes = response.body().string();

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same extraction as GetNews: title from ".right_title", body from
                                // the first article element, with media holders and images taken
                                // out of the body first.
                                Document document = Jsoup.parse(finalRes);

                                //Title
                                Element title = document.selectFirst(".right_title");

                                //Full Text
                                Element content_table = document.selectFirst("article");
                                content_table.select(".jw_media_holder").remove();
                                // remove() detaches the img elements from the article and returns
                                // them, so their src values become the image list while the stored
                                // body HTML no longer contains them.
                                Elements imageHolderDiv = content_table.select("img").remove();
                                ArrayList<String> imgUrls = new ArrayList<>();
                                for (Element ee : imageHolderDiv) {
                                    String url = ee.attr("src");
                                    imgUrls.add(url);
                                }
                                String elementID = "itemprop";
                                // The body is the HTML of the children of the first element inside
                                // the article that has an itemprop attribute; if there is none,
                                // first() is null and the catch below reverts the icons.
                                String data = content_table.getElementsByAttribute(elementID).first().children().toString();

                                RealmList<String> dataList = new RealmList<>();
                                dataList.addAll(imgUrls);

                                SavedNews visitedNews = new SavedNews(link, dataList, title.text(), "prothomalo", data);
                                realm.beginTransaction();
                                realm.copyToRealm(visitedNews);
                                realm.commitTransaction();
                                EventBus.getDefault().post(new RefreshData("save_item"));
                            } catch (Exception e) {
                                // The heart was already shown as filled by the click handler, so a
                                // parse or store failure restores the unfilled state before the
                                // toast.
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

    @Override
    public void GetNews(int viewid, String uri, final ViewGroup container) {
        final ArrayList<String> imgList = new ArrayList<>();
        // Each page gets its own image list and pager adapter; the callbacks below fill that list,
        // and the image strip is hidden when it stays empty.
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);
        final String finalLink = "https://www.prothomalo.com" + uri;
        System.out.println("first " + finalLink);
        final LinearLayout content_container = (LinearLayout) container.findViewById(R.id.content_container);
        // This local panel belongs to the page being filled and shadows the fragment's own
        // progress field.
        final LinearLayout progress_container = (LinearLayout) container.findViewById(R.id.progress_container);
        final TextView error_notification = (TextView) container.findViewById(R.id.error_notification);
        final TextView news_details_text_view = (TextView) container.findViewById(R.id.news_details_text_view);
        final TextView titleTextView = (TextView) container.findViewById(R.id.titleTextView);
        final ViewPager imgPager = (ViewPager) container.findViewById(R.id.viewPager);
        imgPager.setAdapter(imgPagerAdapter);
        // The content is hidden behind the progress panel until one of the two paths below has
        // filled it.
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        VisitedNews visitedNews = realm.where(VisitedNews.class)
                .equalTo("link", finalLink)
                .findFirst();
        if (visitedNews != null) {
            // copyFromRealm returns an unmanaged copy, so the values read below do not depend on
            // the Realm object staying valid.
            visitedNews = realm.copyFromRealm(visitedNews);
            // On API 24 and above, fromHtml needs an explicit mode and FROM_HTML_MODE_LEGACY is
            // used; older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(visitedNews.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(visitedNews.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(visitedNews.realmGet$title()));
                news_details_text_view.setText(Html.fromHtml(visitedNews.realmGet$totalData()));
            }
            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);
            imgList.addAll(visitedNews.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();
            if (imgList.size() == 0)
                imgPager.setVisibility(View.GONE);
        } else {
            System.out.println(finalLink);
            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();

            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure, only the error text is made visible here.
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String finalRes = response.body().string();
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Parsing runs on the UI thread after the body string has been
                                // read in the background; any missing element throws into the
                                // catch, which shows the error text.
                                Document document = Jsoup.parse(finalRes);

                                //Title
                                Element title = document.selectFirst(".right_title");

                                //Full Text
                                Element content_table = document.selectFirst("article");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title.text(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title.text()));
                                }

                                content_table.select(".jw_media_holder").remove();
                                // The removed img elements supply the pager's image URLs and leave
                                // the body text without images, the same way saveNews builds its
                                // row.
                                Elements imageHolderDiv = content_table.select("img").remove();
                                for (Element ee : imageHolderDiv) {
                                    String url = ee.attr("src");
                                    imgList.add(url);
                                }
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0)
                                    imgPager.setVisibility(View.GONE);

                                String elementID = "itemprop";

                                // The children of the first itemprop element are serialised back
                                // to HTML, and that string is both rendered and stored.
                                String data = content_table.getElementsByAttribute(elementID).first().children().toString();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(data));
                                }

                                RealmList<String> dataList = new RealmList<>();
                                dataList.addAll(imgList);
                                // Caching the article here lets a later GetNews for the same link
                                // take the cache path, and lets saveNews copy it without a second
                                // download.
                                VisitedNews visitedNews = new VisitedNews(finalLink, dataList, title.text(), "prothomalo", data);
                                realm.beginTransaction();
                                realm.copyToRealm(visitedNews);
                                realm.commitTransaction();
                                // The content replaces the progress panel only after the Realm
                                // write has committed; if the write throws, the catch shows the
                                // error text instead.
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
    public void GoToCategory(NewspaperCategory category) {
        Intent intent = new Intent(getContext(), CategoryNewsListActivity.class);
        intent.putExtra("title", category.name);
        intent.putExtra("name", "prothomalo");
        intent.putExtra("url", "https://www.prothomalo.com/" + category.id);
        getContext().startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ViewPager hosting this fragment updates the hint as tabs change, and updateData
        // reads it.
        isVisibleFragment = isVisibleToUser;
    }

    @Subscribe
    public void updateData(RefreshData refreshData) {
        // Only a "swipe_down" event received while this tab is visible restarts the scrape; other
        // tab names, including "save_item", are ignored here.
        if (isVisibleFragment)
            if (refreshData.tabName.equals("swipe_down"))
                Scarping();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers only onStart to onStop, so refresh events posted while the fragment
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Realm is opened only on the first onCreateView, so the null check covers a fragment
        // destroyed before any view was created.
        if (realm != null) realm.close();
    }

}
