/*
 * Builds a news tab by downloading a site's front page with OkHttp, parsing it with Jsoup into the
 * shared article list on MyApplication, and showing it as a two-column grid under a horizontal row
 * of fixed categories. Tapping an article opens a full-screen dialog whose ViewPager pages over
 * that same list, and each page's body is filled by GetNews, which reads from or writes to a
 * VisitedNews cache in Realm. The heart buttons in the dialog add or delete a SavedNews record
 * keyed by the article link and post a RefreshData event. One Realm instance, opened in
 * onCreateView and closed in onDestroy, serves every method, and every network result is handled
 * back on the main thread. initDialog must run before initData, because Scarping notifies the
 * pager adapter that initDialog creates.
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the callback for both adapters: INewsPreview for opening and loading articles, ISaveNews
 * for saving them.
 */
public class PrioComFragment extends Fragment implements INewsPreview, ISaveNews {

    /**
     * Holds the inflated layout, so onCreateView can hand back the same view when the fragment's
     * view is created again.
     */
    View view;
    /**
     * Backs categoryAdapter; loadCategoryData refills it in place.
     */
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    RecyclerView category_recycler, most_viewed_recycler;
    ItemRecycleAdapter categoryAdapter;
    AsyncHttpClient client = new AsyncHttpClient();
    LinearLayout progress_container;

    /**
     * The article dialog is built once in initDialog and then only shown and dismissed.
     */
    private Dialog dialog;
    ViewPager viewPager;
    private NewsPagerAdapter newsPagerAdapter;

    ImageView news_love, news_love_fill, news_open_source;
    /**
     * Link of the article currently shown in the dialog, set by OpenNews and onPageSelected; it
     * stays empty until an article is opened and is read by the open-source button, the heart
     * buttons and saveNews.
     */
    String selectedLink = "";
    /**
     * Realm instances are confined to the thread that opened them, which is why every query below
     * runs on the main thread, including those started from network callbacks.
     */
    private Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view means setup already ran, so no second request is made and no second Realm
        // instance is opened.
        if (view != null) {
            return view;
        }

        // 1000 * 120 is 120000 ms, a two-minute timeout, with at most 2 retries.
        client.setMaxRetriesAndTimeout(2, 1000 * 120);
        realm = Realm.getDefaultInstance();

        view = inflater.inflate(R.layout.fragment_individual_page, container, false);
        initView(view);
        // initDialog must come before initData, because initData ends in Scarping, which calls
        // notifyDataSetChanged on newsPagerAdapter; that adapter is null until initDialog creates
        // it.
        initDialog();
        initData();

        return view;
    }

    /**
     * Finds the two recyclers that initData configures.
     */
    private void initView(View view) {
        category_recycler = view.findViewById(R.id.category_recycler);
        most_viewed_recycler = view.findViewById(R.id.most_viewed_recycler);

    }

    private void initData() {

        // Passing this as the callback lets a tap on a category reach GoToCategory.
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(horizontalLayoutManagaer);
        category_recycler.setAdapter(categoryAdapter);

        // The adapter is stored on MyApplication next to the shared article list. The dialog's
        // pager adapter wraps the same list, so a grid position passed to OpenNews is also the
        // matching pager page.
        MyApplication.prioComArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.prioComArticleList, getContext(), this);
        // With nested scrolling off, the grid does not scroll by itself and moves with the
        // surrounding layout.
        most_viewed_recycler.setNestedScrollingEnabled(false);
        // Two columns; for example, 7 articles fill 4 rows with the last row half empty.
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        most_viewed_recycler.setAdapter(MyApplication.prioComArticaleAdapter);

        loadCategoryData();
        Scarping();

    }

    /**
     * The first argument of each category is the path that GoToCategory appends to the site
     * address, and the second is the label shown in the row. Clearing first keeps repeated calls
     * from adding the ten entries twice.
     */
    private void loadCategoryData() {
        allNewspaperCategory.clear();
        allNewspaperCategory.add(new NewspaperCategory("bangladesh", "বাংলাদেশ",""));
        allNewspaperCategory.add(new NewspaperCategory("politics","রাজনীতি",""));
        allNewspaperCategory.add(new NewspaperCategory("biznews","অর্থনীতি",""));
        allNewspaperCategory.add(new NewspaperCategory("sports","খেলা",""));
        allNewspaperCategory.add(new NewspaperCategory("entertainment","বিনোদন",""));
        allNewspaperCategory.add(new NewspaperCategory("tech","প্রযুক্তি",""));
        allNewspaperCategory.add(new NewspaperCategory("life","লাইফ",""));
        allNewspaperCategory.add(new NewspaperCategory("international","আন্তর্জাতিক",""));
        allNewspaperCategory.add(new NewspaperCategory("literature","সাহিত্য",""));
        allNewspaperCategory.add(new NewspaperCategory("jotil","জটিল",""));

        categoryAdapter.notifyDataSetChanged();

    }

    /**
     * Holds the links already listed in the current scrape. Set.add returns false for a link it
     * already holds, so an article that appears in several page blocks is listed only once.
     */
    HashSet<String> allUniqueNews = new HashSet<>();
    /**
     * Empties the list and notifies both adapters before the request, so old items disappear at
     * once while the progress view is up. The request runs on an OkHttp thread, and parsing and
     * list changes happen inside runOnUiThread, so the adapters only ever see the list change on
     * the main thread.
     */
    @Override
    public void Scarping() {

        allUniqueNews.clear();
        MyApplication.prioComArticleList.clear();
        MyApplication.prioComArticaleAdapter.notifyDataSetChanged();
        newsPagerAdapter.notifyDataSetChanged();

        // This is the fragment-level progress view; GetNews declares a local variable with the
        // same name for its page's own progress view.
        progress_container = view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        most_viewed_recycler.setVisibility(View.GONE);

        OkHttpClient cli = new OkHttpClient();
        Request request = new Request.Builder().url("https://www.priyo.com/").build();

        cli.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // getActivity is null once the fragment is detached; in that case the callback
                // drops the result, because there is no UI to post to.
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
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                // The body is read fully here, on the network thread, because string() blocks
                // while it reads and a response body can be consumed only once.
                final String res = response.body().string();

                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Document doc = Jsoup.parse(res);
                            // The page is read in three passes, over elements with class mb-4,
                            // pb-4 and pb-2, and each pass has its own title rule. allUniqueNews
                            // is shared by all three passes, so a link already found in one pass
                            // is skipped in the others.
                            Elements popularNews = doc.select(".mb-4");

                            // Declared outside the loop, so each field is reset to empty inside
                            // its own try; otherwise a failed lookup would leave the previous
                            // element's value behind.
                            String strLink = "", strTitle = "", strContent = "", strImg = "";

                            for (Element el : popularNews) {

                                Elements title1 = el.getElementsByTag("h1");
                                Elements title2 = el.getElementsByTag("h3");
                                Elements title3 = el.getElementsByTag("p");
                                Elements title4 = el.getElementsByTag("h5");

                                try {
                                    strLink = "";
                                    // Elements.attr returns the attribute of the first element
                                    // that has it, or an empty string if none does. An element
                                    // with no link therefore gets the bare site prefix as its key,
                                    // and only the first such element passes the uniqueness check.
                                    strLink = "https://www.priyo.com" + el.getElementsByTag("a").attr("href");

                                    boolean isUnique = allUniqueNews.add(strLink);

                                    if (!isUnique) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    // an item whose link can't be read is still listed
                                }

                                try {
                                    strTitle = "";

                                    // Title priority is h1, then h3, then p, then h5; for example,
                                    // an element holding an h3 and a p takes the h3 text.
                                    if (title1.size() > 0) {
                                        strTitle = title1.first().text();
                                    } else if (title2.size() > 0) {
                                        strTitle = title2.first().text();
                                    } else if (title3.size() > 0) {
                                        strTitle = title3.first().text();
                                    } else if (title4.size() > 0) {
                                        strTitle = title4.first().text();
                                    }

                                } catch (Exception e) {

                                }

                                try {
                                    strContent = "";
                                    // text() joins the text of every element with this class and
                                    // gives an empty string when there is none, so the summary is
                                    // simply left blank.
                                    strContent = el.getElementsByClass("summery").text();
                                } catch (Exception e) {

                                }

                                try {
                                    strImg = "";
                                    // Takes the src of the first img that has one, or an empty
                                    // string if none does.
                                    strImg = el.getElementsByTag("img").attr("src");
                                } catch (Exception e) {

                                }

                                // Elements without a title are dropped, but their link stays in
                                // allUniqueNews, so a later block with the same link is skipped as
                                // well.
                                if (strTitle.length() != 0) {
                                    // OpenNews and onPageSelected later read the last argument
                                    // back as link.
                                    MyApplication.prioComArticleList.add(new News("", strImg, strTitle, strContent, strLink));
                                }

                            }

                            // Second pass: the title comes from h4, or from p if there is no h4.
                            popularNews = doc.select(".pb-4");
                            for (Element el : popularNews) {

                                Elements title1 = el.getElementsByTag("h4");
                                Elements title2 = el.getElementsByTag("p");

                                try {
                                    strLink = "";
                                    // Here first() is used, so an element with no anchor throws;
                                    // the catch leaves strLink empty, and GetNews then shows its
                                    // error text for that item instead of making a request.
                                    strLink = "https://www.priyo.com" + el.getElementsByTag("a").first().attr("href");

                                    if (strLink.length() == 1) {
                                        strLink = el.getElementsByTag("a").get(1).attr("href");
                                    }

                                    boolean isUnique = allUniqueNews.add(strLink);

                                    if (!isUnique) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    // an item whose link can't be read is still listed
                                }

                                try {
                                    strTitle = "";

                                    if (title1.size() > 0) {
                                        strTitle = title1.first().text();
                                    } else if (title2.size() > 0) {
                                        strTitle = title2.first().text();
                                    }

                                } catch (Exception e) {

                                }

                                try {
                                    strContent = "";
                                    strContent = el.getElementsByClass("summery").text();
                                } catch (Exception e) {

                                }

                                try {
                                    strImg = "";
                                    strImg = el.getElementsByTag("img").attr("src");
                                } catch (Exception e) {

                                }

                                if (strTitle.length() != 0) {
                                    MyApplication.prioComArticleList.add(new News("", strImg, strTitle, strContent, strLink));
                                }

                            }


                            // Third pass: the title comes from an element with class
                            // article-title, or from p if there is none.
                            popularNews = doc.select(".pb-2");
                            for (Element el : popularNews) {

                                Elements title1 = el.getElementsByClass("article-title");
                                Elements title2 = el.getElementsByTag("p");

                                try {
                                    strLink = "";
                                    strLink = "https://www.priyo.com" + el.getElementsByTag("a").first().attr("href");

                                    if (strLink.length() == 1) {
                                        strLink = el.getElementsByTag("a").get(1).attr("href");
                                    }

                                    boolean isUnique = allUniqueNews.add(strLink);

                                    if (!isUnique) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    // an item whose link can't be read is still listed
                                }

                                try {
                                    strTitle = "";

                                    if (title1.size() > 0) {
                                        strTitle = title1.first().text();
                                    } else if (title2.size() > 0) {
                                        strTitle = title2.first().text();
                                    }

                                } catch (Exception e) {

                                }

                                try {
                                    strContent = "";
                                    strContent = el.getElementsByClass("summery").text();
                                } catch (Exception e) {

                                }

                                try {
                                    strImg = "";
                                    strImg = el.getElementsByTag("img").attr("src");
                                } catch (Exception e) {

                                }

                                if (strTitle.length() != 0) {
                                    MyApplication.prioComArticleList.add(new News("", strImg, strTitle, strContent, strLink));
                                }

                            }


                            // Both adapters are notified once, after all three passes, since they
                            // share the list that was just filled.
                            MyApplication.prioComArticaleAdapter.notifyDataSetChanged();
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
     * Builds the full-screen article dialog: a white window sized to match the screen, a close
     * button, open-source and heart buttons, and a ViewPager over the shared article list.
     */
    public void initDialog() {

        RelativeLayout root;
        root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A white background and match-parent layout make the dialog fill the screen rather than
        // float as a small box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);

        ImageView dialog_close_btn = dialog.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // favorite button
        news_love = dialog.findViewById(R.id.news_love);
        news_love_fill = dialog.findViewById(R.id.news_love_fill);
        news_open_source = dialog.findViewById(R.id.news_open_source);

        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no article selected there is nothing to open, so the click is ignored.
                if (selectedLink.length() == 0) return;
                Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(openUrl);
            }
        });

        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icons switch to the filled heart straight away, while saveNews may still be
                // downloading; the failure paths in saveNews switch them back.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);

            }
        });

        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // findFirst returns null when nothing is saved under this link. The resulting
                    // exception is caught, the transaction cancelled, and the icons keep their
                    // current state.
                    SavedNews res = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();
                    realm.beginTransaction();
                    res.deleteFromRealm();
                    realm.commitTransaction();

                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);

                    // Tells other subscribers that the saved items changed; this fragment's own
                    // updateData ignores it because it only acts on swipe_down.
                    EventBus.getDefault().post(new RefreshData("save_item"));
                } catch (Exception e) {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }


            }
        });

        // Wraps the same MyApplication list as the grid, with this fragment as the callback, so
        // page i and grid item i are the same article.
        newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.prioComArticleList, this);

        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeps selectedLink matched to the visible page, then sets the heart icons from
                // whether a SavedNews with that link exists.
                selectedLink = MyApplication.prioComArticleList.get(i).link;

                SavedNews res = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();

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

    /**
     * setCurrentItem does not fire onPageSelected when the pager is already on that page, so
     * OpenNews sets selectedLink and the icons itself rather than waiting for the listener.
     */
    @Override
    public void OpenNews(int position) {

        viewPager.setCurrentItem(position);
        dialog.show();

        selectedLink = MyApplication.prioComArticleList.get(position).link;

        SavedNews res = realm.where(SavedNews.class).equalTo("link", selectedLink).findFirst();

        if (res != null) {
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        } else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the article in selectedLink. If a VisitedNews cache entry exists, it copies that entry
     * straight away; otherwise it downloads and parses the page the same way GetNews does and
     * stores the result. Both paths post save_item when they succeed.
     */
    public void saveNews() {

        if (selectedLink.length() == 0) {
            return;
        }

        // A cache hit needs no network call; GetNews fills this cache whenever a page loads.
        VisitedNews alreadyVisitedNews = realm.where(VisitedNews.class).equalTo("link", selectedLink).findFirst();

        if (alreadyVisitedNews != null) {

            SavedNews savedNews = new SavedNews(selectedLink, alreadyVisitedNews.realmGet$imageUrls(), alreadyVisitedNews.realmGet$title(), "prio.com", alreadyVisitedNews.realmGet$totalData());

            realm.beginTransaction();
            realm.copyToRealm(savedNews);
            realm.commitTransaction();

            EventBus.getDefault().post(new RefreshData("save_item"));

        } else {

            // The link is taken now, so a page swiped to before the download ends keeps its own.
            final String link = selectedLink;
            OkHttpClient cli = new OkHttpClient();
            Request request = new Request.Builder().url(selectedLink).build();

            cli.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
                public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                    final String res = response.body().string();

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                org.jsoup.nodes.Document doc = Jsoup.parse(res);

                                // selectFirst returns null when nothing matches, so a page without
                                // an article-title or pr-4 element makes the next lines throw; the
                                // catch below then restores the empty heart and shows a toast.
                                Element titleEl = doc.selectFirst(".article-title");
                                doc.selectFirst(".article-summary");
                                Element elementData = doc.selectFirst(".pr-4");

                                String titleData = titleEl.text();

                                // remove() takes the images out of the document and returns the
                                // same elements, so their URLs are collected while the body HTML
                                // built below no longer contains them.
                                Elements imgsElements = elementData.select("img").remove();
                                ArrayList<String> allImages = new ArrayList<>();

                                for (Element img : imgsElements) {
                                    allImages.add(img.attr("src"));
                                }

                                // Image wrappers and figures are stripped too, so the stored body
                                // holds only the article text markup.
                                elementData.select(".article-image").remove();
                                elementData.select("figure").remove();

                                // The body is the HTML of the children of the first article
                                // element inside the pr-4 block; if there is no such element,
                                // first() returns null and the catch handles it.
                                String HTMLTXT = elementData.getElementsByTag("article").first().children().toString();
                                // The model stores its image URLs in a RealmList, so the plain
                                // list is copied into one.
                                RealmList<String> allImgList = new RealmList<>();
                                allImgList.addAll(allImages);

                                // Uses the captured link, not selectedLink, which may already
                                // point to another page.
                                final SavedNews savedNews = new SavedNews(link, allImgList, titleData, "prio.com", HTMLTXT);

                                realm.beginTransaction();
                                realm.copyToRealm(savedNews);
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
     * Fills one dialog page, whose views are looked up inside container. A VisitedNews cache hit
     * renders at once; otherwise the page is downloaded, rendered and stored as VisitedNews, so
     * later visits and saveNews can use the cache.
     */
    @Override
    public void GetNews(int i, final String finalLink, @NonNull ViewGroup container) {

        final LinearLayout content_container = container.findViewById(R.id.content_container);
        // This local variable belongs to the page and hides the fragment's field of the same name
        // inside this method.
        final LinearLayout progress_container = container.findViewById(R.id.progress_container);
        final TextView error_notification = container.findViewById(R.id.error_notification);
        final TextView titleTextView = container.findViewById(R.id.titleTextView);
        final TextView news_details_text_view = container.findViewById(R.id.news_details_text_view);
        final ViewPager imgPager = container.findViewById(R.id.viewPager);

        // The image adapter starts with an empty list that the callback fills later, after which
        // it is notified.
        final ArrayList<String> imgList = new ArrayList<>();
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);

        imgPager.setAdapter(imgPagerAdapter);

        // The page starts in its loading state until either branch below fills it.
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        VisitedNews alreadyVisitedNews = realm.where(VisitedNews.class).equalTo("link", finalLink).findFirst();

        if (alreadyVisitedNews != null) {

            // copyFromRealm returns an unmanaged copy, so its fields can be read without being
            // tied to the live Realm object.
            VisitedNews visitedNews = realm.copyFromRealm(alreadyVisitedNews);

            // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
            // one-argument form. Both render the stored title and body as styled text.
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

            // With no images, the image pager is hidden so it leaves no empty area above the text.
            if (imgList.size() == 0) {
                imgPager.setVisibility(View.GONE);
            }

        } else {

            Log.e("link", finalLink);
            // An item whose link could not be read has nothing to request.
            if (finalLink.length() == 0) {
                error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                error_notification.setVisibility(View.VISIBLE);
                return;
            }
            OkHttpClient cli = new OkHttpClient();
            Request request = new Request.Builder().url(finalLink).build();

            cli.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A failed request only shows the error text; nothing is cached, so
                            // the next load tries the network again.
                            error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                            error_notification.setVisibility(View.VISIBLE);

                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                    final String res = response.body().string();

                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                org.jsoup.nodes.Document doc = Jsoup.parse(res);

                                // Extraction follows the same steps as saveNews, so a cached
                                // VisitedNews and a downloaded SavedNews hold the same kind of
                                // body.
                                Element titleEl = doc.selectFirst(".article-title");
                                doc.selectFirst(".article-summary");
                                Element elementData = doc.selectFirst(".pr-4");

                                String titleData = titleEl.text();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(titleData, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(titleData));
                                }

                                Elements imgsElements = elementData.select("img").remove();

                                for (Element img : imgsElements) {
                                    imgList.add(img.attr("src"));
                                }

                                elementData.select(".article-image").remove();
                                elementData.select("figure").remove();

                                // Images are listed before the body text is set, and the pager is
                                // hidden when the article has none.
                                imgPagerAdapter.notifyDataSetChanged();
                                if (imgList.size() == 0) {
                                    imgPager.setVisibility(View.GONE);
                                }

                                String HTMLTXT = elementData.getElementsByTag("article").first().children().toString();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(HTMLTXT, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(HTMLTXT));
                                }

                                // The page is cached only after it rendered without error, so a
                                // failed parse stores nothing.
                                RealmList<String> allImgList = new RealmList<>();
                                allImgList.addAll(imgList);
                                VisitedNews visitedNews = new VisitedNews(finalLink, allImgList, titleData, "prio.com", HTMLTXT);

                                realm.beginTransaction();
                                realm.copyToRealm(visitedNews);
                                realm.commitTransaction();

                                // The content is revealed last, so the page never shows a
                                // half-filled state.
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

    /**
     * Opens the category list for the tapped category. The URL is the site address followed by the
     * category id; for example, the id sports gives that address plus sports.
     */
    @Override
    public void GoToCategory(NewspaperCategory allCategory) {

        Intent intent = new Intent(getContext(), CategoryNewsListActivity.class);
        intent.putExtra("title", allCategory.name);
        // The name extra carries the same source label that is stored on saved and visited items.
        intent.putExtra("name", "prio.com");
        intent.putExtra("url", "https://www.priyo.com/" + allCategory.id);
        getContext().startActivity(intent);

    }

    /**
     * Tracks whether this tab is visible; a ViewPager passes this through setUserVisibleHint.
     */
    boolean isVisibleFragment = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
    }

    /**
     * EventBus calls this on the thread that posted the event, and Scarping touches views, so
     * swipe_down must be posted from the main thread. The visibility check means a refresh posted
     * to every tab reloads only the visible one.
     */
    @Subscribe
    public void updateData(RefreshData data) {
        if (isVisibleFragment && data.tabName.equals("swipe_down")) {
            Scarping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so refresh events reach it
        // only while it is started.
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
        // Closes the instance opened in onCreateView; realm is null if the view was never created.
        if (realm != null) realm.close();
    }

}
