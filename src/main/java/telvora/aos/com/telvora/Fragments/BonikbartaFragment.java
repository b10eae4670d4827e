/*
 * Shows one newspaper's front page as a horizontal row of fixed categories and a two-column grid
 * of headlines scraped from its home page, and opens any headline in a full-screen dialog that
 * pages through the same articles. Headlines come from an OkHttp request parsed with Jsoup into
 * the shared static list MyApplication.bonikbartaArticleList, which both the grid adapter and the
 * dialog's pager adapter read, so a grid position is also a pager position. Each article page is
 * fetched and parsed on demand by GetNews and cached in Realm as VisitedNews; saveNews copies that
 * cache into SavedNews, or fetches the article itself when nothing is cached. Network callbacks
 * arrive on a background thread and hop to the UI thread before touching views, adapters or the
 * Realm instance opened in onCreateView. EventBus carries "save_item" notices out and "swipe_down"
 * refresh requests in.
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
 * Its adapters call back into it through the two interfaces: the category row calls GoToCategory,
 * and the grid and dialog pager call OpenNews and GetNews.
 */
public class BonikbartaFragment extends Fragment implements INewsPreview, ISaveNews {

    ItemRecycleAdapter categoryAdapter;
    ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
    /**
     * Configured in onCreateView; every request shown in this class is sent through OkHttp.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    RecyclerView category_recycler,most_viewed_recycler;
    LinearLayout progress_container;
    /**
     * Created in initDialog and used by Scarping, so initDialog must run before the first scrape.
     */
    private NewsPagerAdapter newsPagerAdapter;
    private Dialog dialog;
    /**
     * One Realm instance for the fragment's life, opened in onCreateView and closed in onDestroy;
     * Realm instances are thread-confined, which is why every use here runs on the UI thread.
     */
    private Realm realm;
    /**
     * Root view kept across onCreateView calls so a recreated view hierarchy reuses it instead of
     * rebuilding and reloading.
     */
    View view;
    ViewPager viewPager;
    /**
     * news_love and news_love_fill are a pair of which exactly one is visible: the outline means
     * the current article is not saved, the filled one means it is.
     */
    ImageView news_open_source,news_love,news_love_fill;
    /**
     * Link of the article currently shown in the dialog; it starts empty, and saveNews does
     * nothing while it is empty.
     */
    String selectedLink = "";

    // links already listed, to avoid showing the same article twice
    HashSet<String> allUniqueNews = new HashSet<>();

    /**
     * Mirrors the last setUserVisibleHint value so refresh events only reload the fragment the
     * user is looking at.
     */
    boolean isVisibleFragment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips all setup below, so the Realm instance, dialog and
        // network load are created only once per fragment instance.
        if(view != null){
            return view;
        }
        // Allows up to two retries and a 120000 ms timeout on the AsyncHttpClient.
        client.setMaxRetriesAndTimeout(2, 120000);
        realm = Realm.getDefaultInstance();
        view = inflater.inflate(R.layout.fragment_individual_page,container,false);
        initView(view);
        // Order matters: initView fills the recycler fields that initData uses, and initDialog
        // creates newsPagerAdapter, which Scarping (called from initData) notifies straight away.
        initDialog();
        initData();
        return view;
    }


    private void initView(View view){
        category_recycler = view.findViewById(R.id.category_recycler);
        most_viewed_recycler = view.findViewById(R.id.most_viewed_recycler);
    }
    private void initData(){
        categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory,getContext(),this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category_recycler.setLayoutManager(layoutManager);
        category_recycler.setAdapter(categoryAdapter);

        // The adapter is stored on MyApplication next to the shared article list, so the grid and
        // the dialog pager read the same list object.
        MyApplication.bonikbartaArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.bonikbartaArticleList,getContext(),this);
        most_viewed_recycler.setNestedScrollingEnabled(false);
        // Nested scrolling is off so the grid scrolls with its parent instead of on its own, laid
        // out two cards per row.
        most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        most_viewed_recycler.setAdapter(MyApplication.bonikbartaArticaleAdapter);

        loadCategoryData();
        // Starts the asynchronous home page fetch; the grid stays hidden behind the progress view
        // until it finishes.
        Scarping();
    }


    private void loadCategoryData() {
        // Clearing first keeps repeated calls from appending a second copy of the fourteen
        // categories.
        allNewspaperCategory.clear();


        // The first argument is a path relative to the home page address and is appended to it in
        // GoToCategory; the second is the label shown in the row; the third is left empty for
        // every entry.
        allNewspaperCategory.add(new NewspaperCategory("category/0/15/প্রথম-পাতা/","প্রথম পাতা",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/17/খবর/","খবর",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/2/টেলিকম-ও-প্রযুক্তি/","টেলিকম ও প্রযুক্তি",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/11/সম্পাদকীয়/","সম্পাদকীয়",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/3/আন্তর্জাতিক-ব্যবসা/","আন্তর্জাতিক ব্যবসা",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/9/আন্তর্জাতিক-খবর/","আন্তর্জাতিক খবর",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/5/পণ্যবাজার/","পণ্যবাজার",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/7/লাইফস্টাইল/","লাইফস্টাইল",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/8/টকিজ/","টকিজ",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/1/শিল্প-বাণিজ্য/","শিল্প-বাণিজ্য ও ব্যাংক",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/4/শেয়ারবাজার/","শেয়ারবাজার",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/6/খেলা/","খেলাধুলা",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/10/দেশের-বার্তা/","দেশের বার্তা",""));
        allNewspaperCategory.add(new NewspaperCategory("category/0/16/শেষ-পাতা/","শেষ পাতা",""));


        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void Scarping() {
        // Both the dedupe set and the shared list are reset and both adapters notified before the
        // request, so neither the grid nor an open dialog pager keeps showing entries from the
        // previous load.
        allUniqueNews.clear();
        MyApplication.bonikbartaArticleList.clear();
        MyApplication.bonikbartaArticaleAdapter.notifyDataSetChanged();
        newsPagerAdapter.notifyDataSetChanged();
        // Looked up on every call because this is the page-level spinner; GetNews uses a local of
        // the same name for each article page's own spinner.
        progress_container = view.findViewById(R.id.progress_container);
        progress_container.setVisibility(View.VISIBLE);
        most_viewed_recycler.setVisibility(View.GONE);

        Request request = new Request.Builder()
                .url("http://bonikbarta.net/bangla/")
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the call on OkHttp's worker thread, so the callbacks below must not touch
        // views directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null activity means the fragment has been detached while the request was in
                // flight; there is nothing left to update.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the spinner is hidden; the grid was set GONE above and
                        // stays hidden until a later successful load.
                        progress_container.setVisibility(View.GONE);
                        Toast.makeText(view.getContext(), "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the worker thread, because string() reads from the
                // network and must not block the UI thread.
                final String finalRes = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Document doc = Jsoup.parse(finalRes);
                            // Five selectors are read in a fixed order (.news, .news-box-top,
                            // .thumbnail-news, .news-box, h4.heading) and the list keeps that
                            // order, so lead stories come before smaller blocks.
                            Elements featured_newsList = doc.select(".news");

                            for (Element newselement:featured_newsList){
                                // selectFirst returns null when a block has no anchor; the attr
                                // call below then throws, the catch swallows it, link and title
                                // stay empty, and the title check drops the block.
                                Element newsElement = newselement.selectFirst("a");

                                String link="";
                                try {link  = newsElement.attr("href");
                                    // HashSet.add returns false for a link already seen, so a
                                    // story repeated in several blocks is listed once, under the
                                    // first selector that matched it. For example, a link found in
                                    // .news and again in .news-box is kept from .news and skipped
                                    // the second time.
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                }catch (Exception ex){}

                                String title = "";
                                try {title = newsElement.text();}catch (Exception ex){}


                                String imgUrl = "";
                                // Elements.attr returns the src of the first img in the block that
                                // has one, or an empty string when there is none, so a card
                                // without an image still gets added.
                                try {imgUrl = newselement.getElementsByTag("img").attr("src");}catch (Exception ex){}
                                // The link is recorded before this check, so a later block with
                                // the same link is skipped even when this one was dropped for
                                // having no title.
                                if(title.length() == 0){
                                    continue;
                                }

                                MyApplication.bonikbartaArticleList.add(new News("",imgUrl,title,"",link));

                            }

                            Elements topList = doc.select(".news-box-top");

                            for (Element newselement:topList){
                                // Same extraction steps as the .news loop; only the selector
                                // differs.
                                Element newsElement = newselement.selectFirst("a");

                                String link="";
                                try {link  = newsElement.attr("href");
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                }catch (Exception ex){}

                                String title = "";
                                try {title = newsElement.text();}catch (Exception ex){}


                                String imgUrl = "";
                                try {imgUrl = newselement.getElementsByTag("img").attr("src");}catch (Exception ex){}
                                if(title.length() == 0){
                                    continue;
                                }

                                MyApplication.bonikbartaArticleList.add(new News("",imgUrl,title,"",link));

                            }



                            // Thumbnail blocks are handled exactly like the two selectors above.
                            Elements thumbnail_newsList = doc.select(".thumbnail-news");

                            for (Element newselement:thumbnail_newsList){
                                Element newsElement = newselement.selectFirst("a");


                                String link="";
                                try {link  = newsElement.attr("href");
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                }catch (Exception ex){}

                                String title = "";
                                try {title = newsElement.text();}catch (Exception ex){}

                                String imgUrl = "";
                                try {imgUrl = newselement.getElementsByTag("img").attr("src");}catch (Exception ex){}

                                if(title.length() == 0){
                                    continue;
                                }

                                MyApplication.bonikbartaArticleList.add(new News("",imgUrl,title,"",link));

                            }


                            // Small news boxes, processed the same way after the thumbnails.
                            Elements smallNewsList = doc.select(".news-box");

                            for (Element newselement:smallNewsList){
                                Element newsElement = newselement.selectFirst("a");

                                String link="";
                                try {link  = newsElement.attr("href");
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                }catch (Exception ex){}

                                String title = "";
                                try {title = newsElement.text();}catch (Exception ex){}

                                String imgUrl = "";
                                try {imgUrl = newselement.getElementsByTag("img").attr("src");}catch (Exception ex){}

                                if(title.length() == 0){
                                    continue;
                                }

                                MyApplication.bonikbartaArticleList.add(new News("",imgUrl,title,"",link));

                            }


                            // Here the matched element is the heading itself, so its anchor
                            // supplies the link and title, and the img lookup usually finds
                            // nothing and leaves the image URL empty.
                            Elements moreNewsList = doc.select("h4.heading");
                            for (Element newselement:moreNewsList){
                                Element newsElement = newselement.selectFirst("a");

                                String link="";
                                try {link  = newsElement.attr("href");
                                    if(!allUniqueNews.add(link)){
                                        continue;
                                    }
                                }catch (Exception ex){}

                                String title = "";
                                try {title = newsElement.text();}catch (Exception ex){}

                                String imgUrl = "";
                                try {imgUrl = newselement.getElementsByTag("img").attr("src");}catch (Exception ex){}

                                if(title.length() == 0){
                                    continue;
                                }

                                MyApplication.bonikbartaArticleList.add(new News("",imgUrl,title,"",link));

                            }




                            // Both adapters are notified at the end in one go, so the grid and the
                            // dialog pager see the same final list.
                            MyApplication.bonikbartaArticaleAdapter.notifyDataSetChanged();
                            newsPagerAdapter.notifyDataSetChanged();

                            progress_container.setVisibility(View.GONE);
                            most_viewed_recycler.setVisibility(View.VISIBLE);


                        }catch (Exception ex){
                            // A parse failure is only logged; the list keeps whatever entries were
                            // added before the exception.
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds one full-screen dialog that is reused for every article; its pager, save toggle and
     * open-in-browser button all act on selectedLink.
     */
    public void initDialog() {

        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        // White background and MATCH_PARENT size on the window make the dialog cover the whole
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);

        ImageView dialog_close_btn = dialog.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        news_love= dialog.findViewById(R.id.news_love);
        news_love_fill= dialog.findViewById(R.id.news_love_fill);
        news_open_source= dialog.findViewById(R.id.news_open_source);
        news_open_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current article's link to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink));
                startActivity(intent);
            }
        });

        news_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is switched to the filled state right away; if saveNews has to download
                // the article and that fails, its callbacks switch it back.
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });

        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // findFirst returns null when no saved row has this link; deleteFromRealm then
                    // throws after the transaction has begun, which is why the catch cancels any
                    // open transaction.
                    SavedNews savedNewsModel = realm.where(SavedNews.class).equalTo("link",selectedLink).findFirst();
                    realm.beginTransaction();
                    savedNewsModel.deleteFromRealm();
                    realm.commitTransaction();
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    // Tells subscribers that the saved-news set changed so they can refresh their
                    // lists.
                    EventBus.getDefault().post(new RefreshData("save_item"));
                }catch (Exception ex){
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    ex.printStackTrace();
                }
            }
        });


        // The pager is bound to the shared article list, so page index i shows the same article as
        // grid position i.
        newsPagerAdapter = new NewsPagerAdapter(getContext(),MyApplication.bonikbartaArticleList,this);
        viewPager = dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each swipe moves selectedLink to the new page and resets the save icon from
                // Realm, so the toggle always refers to the visible article.
                selectedLink = MyApplication.bonikbartaArticleList.get(position).link;
                SavedNews savedNewsModel = realm.where(SavedNews.class).equalTo("link",selectedLink).findFirst();
                if(savedNewsModel != null){
                    news_love.setVisibility(View.GONE);
                    news_love_fill.setVisibility(View.VISIBLE);
                    System.out.println("res called " + position);
                }else{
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
    public void OpenNews(int index) {
        // The page is selected before the dialog is shown so it opens on the tapped article.
        viewPager.setCurrentItem(index);
        dialog.show();
        // Repeats the work of onPageSelected, because selecting the page that is already current
        // fires no page change, and the icon and link must still be set.
        selectedLink = MyApplication.bonikbartaArticleList.get(index).link;
        SavedNews savedNewsModel = realm.where(SavedNews.class).equalTo("link",selectedLink).findFirst();
        if(savedNewsModel != null){
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        }else{
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the article at selectedLink as a SavedNews row. If GetNews already cached it as
     * VisitedNews, the cached title, images and body are copied synchronously without any network;
     * otherwise the article page is downloaded and parsed the same way GetNews does it.
     */
    public void saveNews() {
        if(selectedLink.length() == 0){
            return;
        }
        VisitedNews visitedNewsModel = realm.where(VisitedNews.class).equalTo("link",selectedLink).findFirst();
        if(visitedNewsModel != null){
            // The fixed source tag string is stored so saved items can be told apart by the
            // newspaper they came from.
            SavedNews newModel = new SavedNews(selectedLink,visitedNewsModel.realmGet$imageUrls(),visitedNewsModel.realmGet$title(),"bonikbarta",visitedNewsModel.realmGet$totalData());
            realm.beginTransaction();
            realm.copyToRealm(newModel);
            realm.commitTransaction();
            EventBus.getDefault().post(new RefreshData("save_item"));
        }else{
            // The link is taken now, so a page swiped to before the download ends keeps its own.
            final String link = selectedLink;
            Request request = new Request.Builder()
                    .url(selectedLink)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Detached fragment: the icons and toast belong to a view that no longer
                    // matters.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the optimistic filled icon set by the click handler, since
                            // nothing was saved.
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
                            try{
                                Document doc = Jsoup.parse(finalRes);
                                // The title is the h1 with class heading and the body is the first
                                // .content element; if either is missing, the text call throws and
                                // the catch below resets the icon and shows the error toast.
                                Element titleElement = doc.selectFirst("h1.heading");
                                Element contentElement = doc.selectFirst(".content");

                                String title = titleElement.text();
                                Elements imgElements = contentElement.select("img");
                                // remove() takes the images out of the document, but the Elements
                                // list still holds them, so their src values can be read in the
                                // loop below while the body HTML no longer contains them.
                                imgElements.remove();

                                ArrayList<String> imgUrls = new ArrayList<>();
                                for(Element imgElement:imgElements){
                                    imgUrls.add(imgElement.attr("src"));
                                }


                                // Figure blocks are dropped so captions do not appear in the
                                // stored body.
                                contentElement.select(".figure").remove();
                                // The remaining child elements are serialised back to HTML; that
                                // markup is what gets rendered later with Html.fromHtml.
                                String totalData = contentElement.children().toString();

                                RealmList<String> imageUrls = new RealmList<>();
                                imageUrls.addAll(imgUrls);

                                // Uses the captured link, not selectedLink, so the row is stored
                                // under the article that was actually downloaded.
                                SavedNews newModel = new SavedNews(link,imageUrls,title,"bonikbarta",totalData);

                                realm.beginTransaction();
                                realm.copyToRealm(newModel);
                                realm.commitTransaction();
                                EventBus.getDefault().post(new RefreshData("save_item"));

                            }catch (Exception ex){
                                news_love.setVisibility(View.VISIBLE);
                                news_love_fill.setVisibility(View.GONE);
                                Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void GetNews(int index, String finalLink, ViewGroup containner) {
        LinearLayout content_container = containner.findViewById(R.id.content_container);
        // This local is the spinner inside this article page, not the page-level
        // progress_container field.
        LinearLayout progress_container = containner.findViewById(R.id.progress_container);
        final TextView error_notification = containner.findViewById(R.id.error_notification);

        final TextView titleTextView = containner.findViewById(R.id.titleTextView);
        final TextView news_details_text_view = containner.findViewById(R.id.news_details_text_view);
        final ViewPager imgPager = containner.findViewById(R.id.viewPager);


        // Each call gets its own image list and adapter, so pages never share image state.
        final ArrayList<String> allImgs = new ArrayList<>();
        final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), allImgs);
        imgPager.setAdapter(imgPagerAdapter);

        // The page starts on its spinner; each success path swaps it for the content.
        content_container.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        VisitedNews visitedNewsModel = realm.where(VisitedNews.class).equalTo("link",finalLink).findFirst();
        if(visitedNewsModel != null){
            // copyFromRealm gives an unmanaged copy, so the fields below are read from a plain
            // object rather than a live Realm row.
            VisitedNews visitedNews = realm.copyFromRealm(visitedNewsModel);
            // Html.fromHtml with a mode flag exists only from Android N; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(visitedNews.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                news_details_text_view.setText(Html.fromHtml(visitedNews.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));

            } else {
                titleTextView.setText(Html.fromHtml(visitedNews.realmGet$title()));
                news_details_text_view.setText(Html.fromHtml(visitedNews.realmGet$totalData()));
            }
            progress_container.setVisibility(View.GONE);
            content_container.setVisibility(View.VISIBLE);

            allImgs.addAll(visitedNews.realmGet$imageUrls());
            imgPagerAdapter.notifyDataSetChanged();
            // With no images the image pager is hidden so it takes no space above the text.
            if(allImgs.size() == 0){
                imgPager.setVisibility(View.GONE);
            }
        }else{
            Log.e("link", finalLink);
            Request request = new Request.Builder()
                    .url(finalLink)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the error text is shown here; the spinner is left as it is.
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
                            try{
                                Document doc = Jsoup.parse(finalRes);
                                Element titleElement = doc.selectFirst("h1.heading");
                                Element contentElement = doc.selectFirst(".content");

                                // Same parsing as in saveNews: h1.heading for the title, .content
                                // for the body, and a missing element throws into the catch below.
                                String title = titleElement.text();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleTextView.setText(Html.fromHtml(title));
                                }


                                Elements imgElements = contentElement.select("img");
                                // Images are detached from the body first and their src values
                                // collected from the detached list, so each picture appears in the
                                // image pager and not again in the text.
                                imgElements.remove();
                                for(Element imgElement:imgElements){
                                    allImgs.add(imgElement.attr("src"));
                                }

                                // The adapter is notified after all images are added so the image
                                // pager builds its pages once.
                                imgPagerAdapter.notifyDataSetChanged();
                                contentElement.select(".figure").remove();

                                if(allImgs.size() == 0){
                                    imgPager.setVisibility(View.GONE);
                                }


                                // Serialised after the figures are removed, so the text view gets
                                // the body without images or captions.
                                String totalData = contentElement.children().toString();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    news_details_text_view.setText(Html.fromHtml(totalData, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    news_details_text_view.setText(Html.fromHtml(totalData));
                                }


                                RealmList<String> imageUrls = new RealmList<>();
                                imageUrls.addAll(allImgs);

                                // The cache row stores the same values that were just rendered;
                                // saveNews later copies them into a SavedNews row without another
                                // download.
                                VisitedNews newModel = new VisitedNews(finalLink,imageUrls,title,"bonikbarta",totalData);

                                realm.beginTransaction();
                                realm.copyToRealm(newModel);
                                realm.commitTransaction();




                                // The spinner is swapped for the content only after the Realm
                                // write succeeds; if the write throws, the catch shows the error
                                // text instead.
                                progress_container.setVisibility(View.GONE);
                                content_container.setVisibility(View.VISIBLE);
                            }catch (Exception ex){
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


    @Override
    public void GoToCategory(NewspaperCategory newspaperCategory) {
        // Opens the category list screen with the category's label, a fixed source tag string and
        // a full address built by appending the category's relative id to the home page address
        // used by Scarping.
        Intent i = new Intent(getContext(), CategoryNewsListActivity.class);
        i.putExtra("title",newspaperCategory.name);
        i.putExtra("name","bonikbarta");
        i.putExtra("url","http://bonikbarta.net/bangla/" + newspaperCategory.id);
        getContext().startActivity(i);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visibility flag is kept; the hint alone triggers no loading.
        this.isVisibleFragment = isVisibleToUser;
    }

    @Subscribe
    public void updateData(RefreshData refreshData){
        // Reloads only when this fragment is visible and the event is a "swipe_down" request;
        // other events, such as the "save_item" notices posted above, are ignored.
        if(isVisibleFragment && refreshData.tabName.equals("swipe_down")){
            Scarping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only from onStart to onStop, so refresh events posted while the
        // fragment is stopped never reach it.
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
        // Closes the Realm instance opened in onCreateView; the null check covers a fragment
        // destroyed before its view was ever created.
        if (realm != null) realm.close();
    }
}
