/*
 * Scrapes the Bangla Tribune home page into a shared article list and shows it as a two-column
 * grid, with a horizontal row of fixed categories above it. Tapping an article opens a full-screen
 * dialog whose pager is backed by that same list. Each page either loads a cached VisitedNews
 * record or downloads, parses and caches the article. The dialog's heart icons save or delete a
 * SavedNews record keyed by the absolute article URL. selectedLink ties these paths together, and
 * it must be rebuilt from the site root the same way everywhere so that Realm lookups match. The
 * list reloads when a visible tab receives a "swipe_down" RefreshData event.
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

/**
 * Acts as both the category/article click target (INewsPreview) and the save handler (ISaveNews),
 * so the adapters and the pager adapter are given this fragment as their callback.
 */
public class BanglaTribuneFragment extends Fragment implements INewsPreview, ISaveNews {
    View view;
    ItemRecycleAdapter categoryAdapter;
    RecyclerView category_recycler;
    RecyclerView most_viewed_recycler;
    private Dialog dialog;
    ImageView news_love, news_love_fill, news_open_source;
    /**
     * Filled only by loadCategoryData and shown by categoryAdapter. The list object is never
     * replaced, so the adapter keeps seeing the current contents.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    OkHttpClient client = new OkHttpClient();
    private Realm realm;
    /**
     * Absolute URL of the article on the dialog's current page, or empty before any article has
     * been opened. It is the key for every SavedNews lookup, insert and delete in this class.
     */
    String selectedLink = "";
    ViewPager viewPager;
    /**
     * Hrefs already added during the current scrape, used to skip repeated cards. It is cleared at
     * the start of each Scarping call.
     */
    HashSet<String> allUniqueNews = new HashSet<>();
    private NewsPagerAdapter newsPagerAdapter;
    LinearLayout progress_container;

    /**
     * Mirrors setUserVisibleHint so that only the tab the user is looking at reacts to a refresh
     * event.
     */
    boolean isVisibleFragment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned as is, so re-attaching the fragment does not re-inflate,
        // re-scrape or open a second Realm instance.
        if (view != null) {
            return view;
        }

        realm = Realm.getDefaultInstance();
        view = inflater.inflate(R.layout.fragment_individual_page, container, false);
        initView(view);
        // initDialog must run before initData. initData starts Scarping, and Scarping's response
        // handler notifies newsPagerAdapter, which only initDialog creates.
        initDialog();
        initData();
        return view;
    }

    private void initView(View view) {
        category_recycler = view.findViewById(R.id.category_recycler);
        most_viewed_recycler = view.findViewById(R.id.most_viewed_recycler);
    }

    private void initData() {
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(linearLayoutManager);
        category_recycler.setAdapter(categoryAdapter);

        // The adapter is stored in an application-wide field over the application-wide article
        // list. Scarping notifies it through that field, so it has to exist before Scarping runs.
        MyApplication.banglaTribuneArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.banglaTribuneArticleList, getContext(), this);

        // Turning off nested scrolling lets the grid scroll together with its parent instead of on
        // its own.
        most_viewed_recycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        most_viewed_recycler.setLayoutManager(layoutManager);
        most_viewed_recycler.setAdapter(MyApplication.banglaTribuneArticaleAdapter);
        loadCategoryData();
        Scarping();
    }

    /**
     * Each entry is built from a URL path segment and a Bengali label; GoToCategory appends the
     * segment to the site root. The home entry has an empty segment, so it opens the root URL with
     * a trailing slash. Clearing the list first means a repeated call does not duplicate the row.
     */
    private void loadCategoryData() {
        allNewspaperCategory.clear();
        allNewspaperCategory.add(new NewspaperCategory("", "হোম", ""));
        allNewspaperCategory.add(new NewspaperCategory("national", "জাতীয়", ""));
        allNewspaperCategory.add(new NewspaperCategory("country", "দেশ", ""));
        allNewspaperCategory.add(new NewspaperCategory("politics", "রাজনীতি", ""));
        allNewspaperCategory.add(new NewspaperCategory("exclusive", "এক্সক্লুসিভ", ""));
        allNewspaperCategory.add(new NewspaperCategory("foreign", "বিদেশ", ""));
        allNewspaperCategory.add(new NewspaperCategory("columns", "কলাম", ""));
        allNewspaperCategory.add(new NewspaperCategory("business", "বিজনেস", ""));
        allNewspaperCategory.add(new NewspaperCategory("entertainment", "বিনোদন", ""));
        allNewspaperCategory.add(new NewspaperCategory("sport", "খেলা", ""));
        allNewspaperCategory.add(new NewspaperCategory("tech-and-gadget", "টেক", ""));
        allNewspaperCategory.add(new NewspaperCategory("lifestyle", "লাইফ", ""));
        allNewspaperCategory.add(new NewspaperCategory("literature", "সাহিত্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("others", "অন্যান্য", ""));
        allNewspaperCategory.add(new NewspaperCategory("archive", "সব খবর", ""));
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void Scarping() {
        allUniqueNews.clear();
        MyApplication.banglaTribuneArticleList.clear();
        // The list is already empty here, so the grid must be told now; otherwise it could still
        // bind rows for items that are gone.
        MyApplication.banglaTribuneArticaleAdapter.notifyDataSetChanged();
        // progress_container is looked up here rather than in initView because this method can
        // also be reached from updateData.
        progress_container = (LinearLayout)view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        most_viewed_recycler.setVisibility(View.GONE);
        Request request = new Request.Builder()
                .url("http://www.banglatribune.com")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, and the fragment may have been
                // detached by then. Without an activity there is nothing to post the UI update to.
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
                // The body is read here, on OkHttp's worker thread, so that only parsing and view
                // updates run on the main thread.
                final String finalRes = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Document document = Jsoup.parse(finalRes);
                            // Every element with class "each" is treated as one article card.
                            Elements elements = document.select(".each");

                            // Parse Data
                            for (Element element : elements) {
                                // Jsoup's getElementsByTag includes the element itself, so if the
                                // card is itself a div this is the card. If no div exists it is
                                // null, the title lookup throws, and the title falls back to "".
                                Element dummyElement = element.getElementsByTag("div").first();
                                String link;
                                try {
                                    // Elements.attr returns the first matching href, or "" when
                                    // the card has no anchor. Every anchorless card therefore
                                    // shares the key "", and only the first of them is kept.
                                    link = element.getElementsByTag("a").attr("href");
                                    try {
                                        // HashSet.add returns false for a repeat. If two cards
                                        // both link to "/national/123", only the first reaches the
                                        // list.
                                        boolean res = allUniqueNews.add(link);
                                        if (!res) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                    link = "";
                                }
                                String title;
                                try {
                                    // html() keeps the title's inner markup, while the summary
                                    // below uses text() and drops it. The title is later rendered
                                    // through Html.fromHtml.
                                    title = dummyElement.getElementsByClass("title").html();
                                } catch (Exception e) {
                                    title = "";
                                }

                                String summary;
                                try {
                                    summary = element.getElementsByClass("summery").text();
                                } catch (Exception e) {
                                    summary = "";
                                }

                                String imgLink = "";
                                try {
                                    String link1 = element.getElementsByTag("img").attr("src");
                                    try {
                                        imgLink = "http:" + link1;
                                    } catch (Exception e) {
                                        imgLink = link1;
                                    }
                                } catch (Exception e) {
                                    imgLink = "";
                                }

                                // The link is stored as the site-relative href. OpenNews,
                                // onPageSelected and GetNews each prepend the site root to it.
                                MyApplication.banglaTribuneArticleList.add(new News("", imgLink, title, summary, link));
                            }
                            // Both the grid adapter and the dialog's pager adapter read the same
                            // list, so both must be notified.
                            MyApplication.banglaTribuneArticaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();
                            progress_container.setVisibility(View.GONE);
                            most_viewed_recycler.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            // A parse failure only logs. The spinner and the hidden grid stay as
                            // Scarping left them.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds the article dialog once per view creation. It wires the close button, the
     * open-in-browser button, the two heart icons and a pager over the shared article list.
     * news_love and news_love_fill are shown one at a time and swapped to mirror whether
     * selectedLink has a SavedNews record.
     */
    public void initDialog() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The dialog fills the screen with a white background, and its content is then replaced by
        // the news details layout.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
        ImageView dialog_close_btn = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // For News Options Menu
        news_love = (ImageView) dialog.findViewById(R.id.news_love);
        news_love_fill = (ImageView) dialog.findViewById(R.id.news_love_fill);
        news_open_source = (ImageView) dialog.findViewById(R.id.news_open_source);

        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current article's absolute URL in whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(browserIntent);
            }
        });
        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is switched to filled right away, before saveNews finishes. saveNews
                // switches it back if its download or parse fails.
                saveNews();
                // Change Icon
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });
        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If nothing is saved under selectedLink, savedNews is null. deleteFromRealm
                    // then throws inside the open transaction, and the catch below cancels that
                    // transaction so the Realm is not left mid-write.
                    SavedNews savedNews = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    savedNews.deleteFromRealm();
                    realm.commitTransaction();

                    // Change Icon
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);

                    // Tells subscribers that saved items changed. The same event is posted after
                    // each save in saveNews.
                    EventBus.getDefault().post(new RefreshData("save_item"));
                }catch (Exception e){
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }
            }
        });

        // The pager shares MyApplication.banglaTribuneArticleList with the grid, so page i is grid
        // item i and OpenNews can jump straight to a tapped index.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.banglaTribuneArticleList, this);
        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                selectedLink = "http://www.banglatribune.com" + MyApplication.banglaTribuneArticleList.get(i).link;

                // Set Heart Icon
                SavedNews res = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();

                // A saved record shows the filled heart; otherwise the outline heart is shown, so
                // that each swipe reflects the new page's state.
                if (res != null) {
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



    @Override
    public void OpenNews(int index) {
        viewPager.setCurrentItem(index);
        dialog.show();
        selectedLink = "http://www.banglatribune.com" + MyApplication.banglaTribuneArticleList.get(index).link;
        Log.e("Link BanglaTribune", selectedLink);
        SavedNews res = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
        if (res != null) {

            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    public void saveNews() {
        // An empty link means no article has been opened yet, so there is nothing to save.
        if (selectedLink.length() == 0) {
            return;
        }

        // GetNews caches every article it displays as a VisitedNews record. If that record exists,
        // the save copies its images, title and body with no network call.
        VisitedNews visitedNews = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();
        if (visitedNews != null) {
            SavedNews savedNews = new SavedNews(selectedLink, visitedNews.realmGet$imageUrls(),
                    visitedNews.realmGet$title(), "banglatribune", visitedNews.realmGet$totalData());
            realm.beginTransaction();
            realm.copyToRealm(savedNews);
            realm.commitTransaction();
            EventBus.getDefault().post(new RefreshData("save_item"));
        } else {
            // The link is taken now, so a page swiped to before the download ends keeps its own.
            final String link = selectedLink;
            // The article is not cached yet, so the page is downloaded and parsed again using the
            // same rules as GetNews.
            Request req = new Request.Builder()
                    .url(selectedLink)
                    .build();

            client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure restores the outline heart that the click handler had already
                    // hidden, and tells the user the article could not be found.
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
                                // Scraping Data
                                Document document = Jsoup.parse(finalRes);

                                Element titleTextViewElement = document.selectFirst(".title_holder");
                                Element newsDetailsTextViewElement = document.selectFirst("article");
                                // Media-player blocks are removed from the article before images
                                // are collected, so their images are not picked up.
                                newsDetailsTextViewElement.select(".jw_media_holder").remove();
                                Elements imgElements = newsDetailsTextViewElement.select("img");

                                // Jsoup's Elements.remove detaches the images from the document,
                                // but the list still holds them. The loop below can therefore read
                                // their src values, and the body HTML built afterwards contains no
                                // img tags.
                                imgElements.remove();

                                ArrayList<String> imageUrls = new ArrayList<>();
                                for (Element ele : imgElements) {
                                    String imgLink = ele.attr("src");
                                    imageUrls.add(imgLink);
                                }

                                // The body is the HTML of the children of the first element inside
                                // the article that carries an itemprop attribute. If there is
                                // none, first() is null and the resulting exception falls into the
                                // catch below.
                                String newsDetailsText = newsDetailsTextViewElement.getElementsByAttribute("itemprop").first().children().toString();

                                RealmList<String> allImg = new RealmList<>();
                                allImg.addAll(imageUrls);

                                // Uses the link captured before the request, not selectedLink,
                                // which may have changed if the user swiped while the page
                                // downloaded.
                                SavedNews savedNews = new SavedNews(link, allImg, titleTextViewElement.text(),
                                        "banglatribune", newsDetailsText);
                                realm.beginTransaction();
                                realm.copyToRealm(savedNews);
                                realm.commitTransaction();
                                EventBus.getDefault().post(new RefreshData("save_item"));

                            } catch (Exception e) {
                                // Any parse or Realm failure here resets the heart and shows the
                                // same message as a network failure.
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
    public void GetNews(int position, String link, ViewGroup viewGroup) {
        // The key is built the same way as selectedLink, so saveNews can later find this page's
        // VisitedNews record.
        String static_link = "http://www.banglatribune.com" + link;

        LinearLayout content_container = (LinearLayout) viewGroup.findViewById(R.id.content_container);
        LinearLayout progress_container = (LinearLayout) viewGroup.findViewById(R.id.progress_container);
        TextView error_notification = (TextView) viewGroup.findViewById(R.id.error_notification);

        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.titleTextView);
        TextView news_details_text_view = (TextView) viewGroup.findViewById(R.id.news_details_text_view);

        ViewPager viewPager = (ViewPager) viewGroup.findViewById(R.id.viewPager);

        // The image pager is created empty and filled in place later, so the adapter only needs
        // notifyDataSetChanged rather than being set up again.
        ArrayList<String> imageUrl = new ArrayList<>();
        ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imageUrl);
        viewPager.setAdapter(imgPagerAdapter);

        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        VisitedNews visitedNews = realm.where(VisitedNews.class).equalTo("link", static_link).findFirst();
        if (visitedNews != null) {
            // A detached copy is read instead of the live Realm object.
            VisitedNews news = realm.copyFromRealm(visitedNews);

            // From API 24 (N) on, the Html.fromHtml overload that takes a mode flag is used; older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(android.text.Html.fromHtml(news.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(android.text.Html.fromHtml(news.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(android.text.Html.fromHtml(news.realmGet$title()));
                news_details_text_view.setText(android.text.Html.fromHtml(news.realmGet$totalData()));
            }

            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);
            imageUrl.addAll(news.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();
            // With no images, the image pager is hidden so that it leaves no empty space.
            if(imageUrl.size() == 0){
                viewPager.setVisibility(View.GONE);
            }

        } else {
            Request request = new Request.Builder()
                    .url(static_link).addHeader("Connection", "close")
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the error text is shown; the spinner visibility is left
                            // unchanged.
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
                                // Scraping Data
                                Document document = Jsoup.parse(finalRes);

                                // Uses the same selectors as saveNews: the title comes from
                                // ".title_holder" and the body from the first article element.
                                Element titleTextViewElement = document.selectFirst(".title_holder");
                                Element newsDetailsTextViewElement = document.selectFirst("article");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(android.text.Html.fromHtml(titleTextViewElement.text(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(android.text.Html.fromHtml(titleTextViewElement.text()));
                                }

                                newsDetailsTextViewElement.select(".jw_media_holder").remove();
                                Elements imgElements = newsDetailsTextViewElement.select("img");
                                // The images are detached from the body so they appear in the
                                // image pager rather than in the text. Their src values are still
                                // readable from the list.
                                imgElements.remove();

                                for (Element ele : imgElements){
                                    String url = ele.attr("src");
                                    imageUrl.add(url);
                                }

                                imgPagerAdapter.notifyDataSetChanged();
                                if(imageUrl.size() == 0){
                                    viewPager.setVisibility(View.GONE);
                                }

                                // Set Details Text
                                String newsDetailsText = newsDetailsTextViewElement.getElementsByAttribute("itemprop").first().children().toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(android.text.Html.fromHtml(newsDetailsText, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(android.text.Html.fromHtml(newsDetailsText));
                                }


                                RealmList<String> allImg = new RealmList<>();
                                allImg.addAll(imageUrl);

                                // The record is written only after the page has been shown
                                // successfully. A later GetNews or saveNews for the same
                                // static_link then reads it instead of the network.
                                VisitedNews visitedNews = new VisitedNews(static_link, allImg, titleTextViewElement.text(),
                                        "banglatribune", newsDetailsText);
                                realm.beginTransaction();
                                realm.copyToRealm(visitedNews);
                                realm.commitTransaction();
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                // Any exception while parsing, including a missing title or body
                                // element, shows the error text instead of the content.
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
        Intent new_nav_intent = new Intent(getContext(), CategoryNewsListActivity.class);
        new_nav_intent.putExtra("title", category.name);
        new_nav_intent.putExtra("name", "banglatribune");
        new_nav_intent.putExtra("url", "http://www.banglatribune.com/" + category.id);
        getContext().startActivity(new_nav_intent);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The ViewPager hosting these tabs reports visibility here, and updateData uses that flag
        // to act on only one tab.
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
    }

    @Subscribe
    public void updateData(RefreshData data){
        if(isVisibleFragment && data.tabName.equals("swipe_down")){
            Scarping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop. EventBus rejects
        // registering the same subscriber twice, so the two calls must stay balanced.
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
        // Closes the Realm instance opened in onCreateView. The null check covers a fragment that
        // was destroyed before its view was ever created.
        if (realm != null) realm.close();
    }
}
