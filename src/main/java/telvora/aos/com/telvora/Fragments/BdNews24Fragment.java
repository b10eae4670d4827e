/*
 * Scrapes the news site's home page into a shared article list, which is shown in a two-column
 * grid and in a full-screen dialog pager. A fixed row of categories opens a separate list activity
 * for each category. For each article opened in the dialog, its page is fetched with OkHttp and
 * parsed with Jsoup, or read from a Realm VisitedNews record cached on the first visit. Heart
 * icons save the article to, or remove it from, Realm SavedNews records. Network callbacks hand
 * their results to the UI thread and are dropped once the fragment has no activity. EventBus
 * "swipe_down" events re-run the scrape, but only while the fragment is started and visible.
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

public class BdNews24Fragment extends Fragment implements INewsPreview, ISaveNews {
    /**
     * Root view kept across onCreateView calls, so that the views, the dialog and the first scrape
     * are only built once per fragment instance.
     */
    View view;

    RecyclerView category_recycler;
    ItemRecycleAdapter categoryAdapter;
    /**
     * Category chips shown in category_recycler; refilled by loadCategoryData and read by
     * categoryAdapter.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    RecyclerView most_viewed_recycler;


    /**
     * One HTTP client shared by the home-page scrape, the per-article loads in GetNews and the
     * downloads in saveNews.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * Looked up in Scarping rather than initView, and hidden again by the scrape's failure or
     * success callback.
     */
    LinearLayout progress_container;


    // views for dialog
    private Dialog dialog;
    /**
     * Dialog pager whose adapter reads the same MyApplication.bdNews24ArticleList as the grid, so
     * a grid position is also a pager position.
     */
    ViewPager viewPager;
    private NewsPagerAdapter newsPagerAdapter;

    /**
     * news_love and news_love_fill form a toggle: exactly one of them is set visible, depending on
     * whether a SavedNews row exists for selectedLink.
     */
    ImageView news_love;
    ImageView news_love_fill;
    ImageView news_open_source;

    /**
     * Opened in onCreateView only on the first inflate and closed in onDestroy; every query and
     * transaction here runs on the UI thread that opened it.
     */
    private Realm realm;
    /**
     * Link of the article currently in the dialog; it stays empty until OpenNews or a page change
     * sets it, and saveNews does nothing while it is empty.
     */
    String selectedLink = "";

    /**
     * Links already taken during the current scrape. HashSet.add returns false on a repeat, which
     * is how duplicates are skipped.
     */
    HashSet<String> allUniqueNews = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A fragment in a pager can have its view recreated; returning the cached view skips
        // opening Realm again and scraping again.
        if (view != null) {
            return view;
        }
        realm = Realm.getDefaultInstance();

        view = inflater.inflate(R.layout.fragment_individual_page, container, false);
        initView(view);
        initDialog();
        initData();
        return view;
    }

    private void initView(View v) {
        category_recycler = (RecyclerView) v.findViewById(R.id.category_recycler);
        most_viewed_recycler = (RecyclerView) v.findViewById(R.id.most_viewed_recycler);
    }

    private void initData() {
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(layoutManager);
        category_recycler.setAdapter(categoryAdapter);

        // The adapter is stored in a static field on MyApplication, so the shared list and its
        // adapter outlive this view.
        MyApplication.bdNews24ArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.bdNews24ArticleList, getContext(), this);

        // Nested scrolling is turned off so the grid scrolls with its parent layout instead of on
        // its own.
        most_viewed_recycler.setNestedScrollingEnabled(false);
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        most_viewed_recycler.setAdapter(MyApplication.bdNews24ArticaleAdapter);

        loadCategoryData();
        Scarping();
    }

    /**
     * Builds the 13 fixed categories. Each first argument is the path segment that GoToCategory
     * appends to the home URL; the second is the label read as category.name.
     */
    private void loadCategoryData() {
        allNewspaperCategory.clear();
        allNewspaperCategory.add(new NewspaperCategory("bangladesh", "বাংলাদেশ", ""));
        allNewspaperCategory.add(new NewspaperCategory("stocks", "পুঁজিবাজার", ""));
        allNewspaperCategory.add(new NewspaperCategory("tech", "প্রযুক্তি", ""));
        allNewspaperCategory.add(new NewspaperCategory("science", "বিজ্ঞান", ""));
        allNewspaperCategory.add(new NewspaperCategory("politics", "রাজনীতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("world", "বিশ্ব", ""));
        allNewspaperCategory.add(new NewspaperCategory("business", "বাণিজ্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("economy", "অর্থনীতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("lifestyle", "লাইফস্টাইল", ""));
        allNewspaperCategory.add(new NewspaperCategory("probash", "প্রবাস", ""));
        allNewspaperCategory.add(new NewspaperCategory("health", "স্বাস্থ্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("sport", "খেলা", ""));
        allNewspaperCategory.add(new NewspaperCategory("cricket", "ক্রিকেট", ""));


        categoryAdapter.notifyDataSetChanged();
    }


    /**
     * Restarts the home-page scrape. The set, the shared list and the grid are cleared first, so a
     * refresh replaces the articles instead of adding to them.
     */
    @Override
    public void Scarping() {
        allUniqueNews.clear();
        MyApplication.bdNews24ArticleList.clear();
        MyApplication.bdNews24ArticaleAdapter.notifyDataSetChanged();
        progress_container = (LinearLayout) view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        // The grid stays hidden until parsing succeeds; on a network failure only the progress
        // view is hidden.
        most_viewed_recycler.setVisibility(View.GONE);

        Request request = new Request.Builder().url("https://bangla.bdnews24.com/")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on OkHttp's background thread before the activity check.
                // Parsing then runs on the UI thread, because it changes the shared list and the
                // views.
                final String finalRes = response.body().string();
                // A null activity means the fragment was detached while the request was in flight,
                // so the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document document = Jsoup.parse(finalRes);
                            // Each element with class "article" is one candidate card. Every field
                            // is read in its own try so that a missing part leaves that field
                            // empty without dropping the card.
                            Elements elements = document.select(".article");
                            for (Element element : elements
                            ) {
                                // First div of the card, which holds the title link; it is null
                                // when the card has no div, and reading the title below then fails
                                // into its catch.
                                Element e = element.getElementsByTag("div").first();
                                // link
                                String link = "";
                                try {
                                    // Elements.attr returns the href of the first anchor that has
                                    // one, or an empty string. That link is the key used for
                                    // dedupe, for Realm lookups and for the page fetch.
                                    link = element.getElementsByTag("a").attr("href");
                                    // The link is recorded before the title check, so if the first
                                    // copy of a link has no title, a later copy of the same link
                                    // is skipped as well.
                                    if (allUniqueNews.add(link) == false) continue;
                                } catch (Exception es) {
                                }

                                // title
                                String title = "";
                                try {
                                    title = e.getElementsByTag("a").text();
                                } catch (Exception es) {

                                }

                                //details
                                String details = "";
                                try {
                                    details = element.getElementsByClass("summery").text();
                                } catch (Exception es) {

                                }

                                //image url
                                String image = "";
                                try {
                                    image = element.getElementsByTag("img").attr("src");
                                } catch (Exception es) {

                                }

                                // Cards without a title are never listed. For example, a card
                                // whose first div has no anchor gives "" and is skipped here.
                                if (title.length() == 0) continue;

                                // add all data to structure list
                                MyApplication.bdNews24ArticleList.add(new News("", image, title, details, link));
                            }
                            MyApplication.bdNews24ArticaleAdapter.notifyDataSetChanged();
                            // The dialog pager reads the same list, so it must be told about the
                            // change too, or its page count would be stale.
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
     * Builds the article dialog once. It is full screen with a white background and no title, and
     * its content comes from the new_news_details_dialog layout.
     */
    public void initDialog() {

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Setting the window content replaces the RelativeLayout set above, so every view below is
        // looked up in the inflated layout.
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
                // Opens the current article in an outside viewer through an ACTION_VIEW intent,
                // using whatever link the dialog last set.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(intent);
            }
        });

        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once, before saveNews finishes. When saveNews needs a
                // download, its failure paths flip it back.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);

            }
        });


        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // If no row matches, findFirst returns null and deleteFromRealm throws inside
                    // the open transaction. The catch then cancels the transaction so Realm is not
                    // left mid-write.
                    SavedNews savedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    savedNews.deleteFromRealm();
                    realm.commitTransaction();


                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);

                    // Other subscribers get "save_item" so they can reload saved items. updateData
                    // in this fragment ignores that tab name.
                    EventBus.getDefault().post(new RefreshData("save_item"));
                } catch (Exception es) {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    es.printStackTrace();
                }
            }
        });

        // The dialog pager's adapter gets this fragment as its INewsPreview, so each page's
        // content goes through GetNews.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.bdNews24ArticleList, this);

        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedLink and the heart toggle in step with the page the user swiped
                // to. Both the save and delete handlers act on this link.
                selectedLink = MyApplication.bdNews24ArticleList.get(position).link;
                SavedNews savedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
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
        viewPager.setCurrentItem(position);
        dialog.show();
        selectedLink = MyApplication.bdNews24ArticleList.get(position).link;

        Log.e("Link BanglaTribune", selectedLink);

        SavedNews savedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
        if (savedNews != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }


    }

    /**
     * Saves the current article. If GetNews already cached it as a VisitedNews row, the row is
     * copied at once; otherwise the page is downloaded and parsed the same way GetNews does.
     */
    public void saveNews() {
        if (selectedLink.length() == 0) return;

        VisitedNews visitedNews = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();
        if (visitedNews != null) {
            // The fields are copied from the managed VisitedNews, and the row is saved with the
            // fixed source key "bdnews24".
            SavedNews savedNews = new SavedNews(
                    selectedLink,
                    visitedNews.realmGet$imageUrls(),
                    visitedNews.realmGet$title(), "bdnews24", visitedNews.realmGet$totalData());

            realm.beginTransaction();
            realm.copyToRealm(savedNews);
            realm.commitTransaction();

            EventBus.getDefault().post(new RefreshData("save_item"));
        } else {
            // The link is taken now, so a page swiped to before the download ends keeps its own.
            final String link = selectedLink;
            Request request = new Request.Builder().url(selectedLink)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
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
                public void onResponse(Call call, Response response) throws IOException {

                    final String finalRes = response.body().string();
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Same extraction as GetNews: the title comes from
                                // #news-details-page, and the body comes from #main after style,
                                // script, video and #belowinlineimage nodes are removed.
                                Document content = Jsoup.parse(finalRes);

                                Element titleElement = content.selectFirst("#news-details-page");
                                Element main = content.selectFirst("#main");

                                //clear style
                                main.select("style").remove();

                                //clear script
                                main.select("script").remove();

                                //clean video
                                main.select("video").remove();

                                //clean belowinlineimage
                                main.select("#belowinlineimage").remove();


                                // get image list
                                RealmList<String> imgList = new RealmList<>();

                                // Elements.remove takes the gallery blocks out of the document and
                                // returns them. Each block adds the src of its first img to the
                                // list, and a block with no img throws into the catch.
                                Elements single_gallery = main.select("#single_gallery_customize").remove();
                                for (Element s : single_gallery
                                ) {
                                    String s1 = s.selectFirst("img").attr("src");
                                    imgList.add(s1);
                                }

                                Elements wrappingContent = main.select(".wrappingContent");
                                // Inline images are removed from the body before it is turned into
                                // text, so the stored HTML holds no img tags and their sources go
                                // into imgList.
                                Elements imgs = wrappingContent.select("img").remove();
                                for (Element img : imgs
                                ) {
                                    String s1 = img.attr("src");
                                    imgList.add(s1);
                                }

                                // The stored details are the HTML of the children of the first
                                // wrappingContent element. If there is none, first() is null and
                                // the save fails into the catch.
                                String details_text = main.getElementsByClass("wrappingContent").first().children().toString();


                                SavedNews savedNews = new SavedNews(
                                        link,
                                        imgList,
                                        titleElement.text(),
                                        "bdnews24", details_text);

                                realm.beginTransaction();
                                realm.copyToRealm(savedNews);
                                realm.commitTransaction();

                                EventBus.getDefault().post(new RefreshData("save_item"));
                            } catch (Exception e) {
                                // Any parse or Realm failure undoes the optimistic icon flip done
                                // by the heart click and shows a toast.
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
    public void GetNews(int position, String link, ViewGroup container) {
        // views
        final LinearLayout content_container = (LinearLayout) container.findViewById(R.id.content_container);
        final LinearLayout progress_container = (LinearLayout) container.findViewById(R.id.progress_container);
        final TextView error_notification = (TextView) container.findViewById(R.id.error_notification);

        final TextView titleTextView = (TextView) container.findViewById(R.id.titleTextView);
        final TextView news_details_text_view = (TextView) container.findViewById(R.id.news_details_text_view);
        final ViewPager imgPager = (ViewPager) container.findViewById(R.id.viewPager);

        // Each call gets its own image list and adapter, so pages never share image state.
        final ArrayList<String> imgList = new ArrayList<>();
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);
        imgPager.setAdapter(imgPagerAdapter);

        final String finalLink = link;
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);


        // here we have to get data
        VisitedNews savedNews = realm.where(VisitedNews.class).equalTo("link", link).findFirst();
        if (savedNews != null) {
            // A detached copy is taken, so the fields can be read without the managed Realm
            // object.
            savedNews = realm.copyFromRealm(savedNews);
            // we got saved News so load it on ui
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(savedNews.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(savedNews.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(savedNews.realmGet$title()));
                news_details_text_view.setText(Html.fromHtml(savedNews.realmGet$totalData()));
            }

            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);


            imgList.addAll(savedNews.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();

            // With no stored images the image pager is hidden, leaving only the title and text.
            if (imgList.size() == 0) {
                imgPager.setVisibility(View.GONE);
            }
        } else {

            // The article is fetched with a "Connection: close" header, so the connection is not
            // kept open after the page loads.
            Request request = new Request.Builder().url(link)
                    .addHeader("Connection", "close")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure only the error text is shown; the progress and
                            // content containers keep their state.
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final String finalRes = response.body().string();
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Document content = Jsoup.parse(finalRes);

                                Element titleElement = content.selectFirst("#news-details-page");
                                Element main = content.selectFirst("#main");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(titleElement.text(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(titleElement.text()));
                                }


                                //clear style
                                main.select("style").remove();

                                //clear script
                                main.select("script").remove();

                                //clean video
                                main.select("video").remove();

                                //clean belowinlineimage
                                main.select("#belowinlineimage").remove();


                                // Gallery images are added and the pager refreshed first; inline
                                // images from the body are added afterwards, so gallery images
                                // come first in the pager.
                                Elements single_gallery = main.select("#single_gallery_customize").remove();
                                for (Element s : single_gallery
                                ) {
                                    String s1 = s.selectFirst("img").attr("src");
                                    imgList.add(s1);
                                }
                                imgPagerAdapter.notifyDataSetChanged();


                                Elements wrappingContent = main.select(".wrappingContent");
                                Elements imgs = wrappingContent.select("img").remove();
                                for (Element img : imgs
                                ) {
                                    String s1 = img.attr("src");
                                    imgList.add(s1);
                                }
                                imgPagerAdapter.notifyDataSetChanged();

                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                // Built after the images are removed, so the text view shows the
                                // body without images, which are shown in the image pager instead.
                                String details_text = main.getElementsByClass("wrappingContent").first().children().toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(details_text, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(details_text));
                                }

                                RealmList<String> newData = new RealmList<>();
                                newData.addAll(imgList);
                                // The result is cached as a VisitedNews row keyed by the link, so
                                // reopening the page, or saving it with saveNews, needs no
                                // download.
                                VisitedNews savedNews = new VisitedNews(
                                        finalLink,
                                        newData,
                                        titleElement.text(),
                                        "bdnews24", details_text);

                                realm.beginTransaction();
                                realm.copyToRealm(savedNews);
                                realm.commitTransaction();

                                // The content is revealed only after the Realm write commits; any
                                // exception before this point shows the error text instead.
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
        // Opens the category list. For example, the "tech" category sends the home URL with "tech"
        // appended, the label as "title" and "bdnews24" as "name".
        Intent categoryIntent = new Intent(getContext(), CategoryNewsListActivity.class);
        categoryIntent.putExtra("title", category.name);
        categoryIntent.putExtra("name", "bdnews24");
        categoryIntent.putExtra("url", "https://bangla.bdnews24.com/" + category.id);

        getContext().startActivity(categoryIntent);
    }


    /**
     * Set from setUserVisibleHint, so only the tab the user is looking at reacts to a swipe-down
     * refresh.
     */
    boolean isVisibleFragment = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
    }

    @Subscribe
    public void updateData(final RefreshData refreshData) {
        if (isVisibleFragment) {
            if (refreshData.tabName.equals("swipe_down")) {
                Scarping();
            }
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so refresh events are only delivered while
     * the fragment is started.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView opened Realm.
        if (realm != null) realm.close();
    }
}
