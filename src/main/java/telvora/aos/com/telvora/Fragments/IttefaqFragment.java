/*
 * Downloads a fixed home page, scrapes five kinds of headline blocks with Jsoup into the shared
 * MyApplication.ittefaqArticleList, and shows them in a two-column grid under a horizontal strip
 * of category shortcuts. Tapping a grid item opens a full-screen dialog whose ViewPager runs over
 * that same list. Each page's body comes from GetNews, which reads a cached VisitedNews row from
 * Realm or downloads, parses and caches the article. selectedLink is shared state: the page shown
 * in the dialog sets it, and the heart toggle and the open-in-browser button read it to add or
 * remove SavedNews rows. A "swipe_down" RefreshData event on EventBus re-runs the scrape, but only
 * while this tab is the visible one.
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the callback for both adapters and the pager adapter, which get this fragment as their
 * INewsPreview and ISaveNews.
 */
public class IttefaqFragment extends Fragment implements INewsPreview, ISaveNews {
   RecyclerView category_recycler;
   ArrayList<NewspaperCategory> allNewspaperCategory = new ArrayList<>();
   ItemRecycleAdapter categoryAdapter;
   RecyclerView most_viewed_recycler;
   /**
    * One client serves the home-page scrape, article downloads in GetNews and downloads in
    * saveNews.
    */
   AsyncHttpClient client = new AsyncHttpClient();

   View view;
   /**
    * Link of the article on the current dialog page. It stays empty until a page is opened, and
    * saveNews and the open-source button do nothing while it is empty.
    */
   String selectedLink = "";
   private Dialog dialog;
   ImageView news_love, news_love_fill, news_open_source;
   private NewsPagerAdapter newsPagerAdapter;
   ViewPager viewPager;
   /**
    * Hrefs already added during the current scrape. Scarping clears it, so duplicates are dropped
    * within one download, not across refreshes.
    */
   HashSet<String> allUniqueNews = new HashSet<>();
   private Realm realm;
   LinearLayout progress_container;
   /**
    * Follows setUserVisibleHint so that only the tab on screen reacts to a swipe-down refresh.
    */
   boolean isVisibleFragment = false;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // Once inflated, the same view is returned on later calls, so Realm setup, dialog building
      // and the first download run once per fragment instance.
      if (view != null) {
         return view;
      }
      // background request time out 2 minutes
      client.setMaxRetriesAndTimeout(2, 120000);
      // Opened here and closed in onDestroy. Every query and write in this class, except the async
      // delete, goes through this instance on the main thread.
      realm = Realm.getDefaultInstance();
      view = inflater.inflate(R.layout.fragment_individual_page, container, false);
      initView(view);
      // initDialog must come before initData: initData ends in Scarping, and Scarping's success
      // handler notifies newsPagerAdapter, which only initDialog creates.
      initDialog();
      initData();
      return view;
   }

   private void initView(View view) {
      category_recycler = (RecyclerView) view.findViewById(R.id.category_recycler);
      most_viewed_recycler = (RecyclerView) view.findViewById(R.id.most_viewed_recycler);
   }

   private void initData() {
      // Gets this fragment as its callback, so a tapped category comes back through GoToCategory.
      categoryAdapter = new ItemRecycleAdapter(allNewspaperCategory, getContext(), this);
      LinearLayoutManager layoutManager
              = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
      category_recycler.setLayoutManager(layoutManager);
      category_recycler.setAdapter(categoryAdapter);

      // The adapter is kept in a static field next to the static list it shows. Scarping notifies
      // it through that field.
      MyApplication.ittefaqArticaleAdapter = new ArticaleRecycleAdapter(MyApplication.ittefaqArticleList, getContext(), this);
      most_viewed_recycler.setNestedScrollingEnabled(false);
      // Two columns. Each entry appended to ittefaqArticleList becomes one cell.
      most_viewed_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
      most_viewed_recycler.setAdapter(MyApplication.ittefaqArticaleAdapter);
      // Categories are filled in before the network request. They are static and do not depend on
      // the scrape.
      loadCategoryData();
      Scarping();
   }

   private void loadCategoryData() {
      // Clearing first means a second call rebuilds the strip rather than adding the fifteen
      // entries again.
      allNewspaperCategory.clear();
      // The empty id makes GoToCategory open the bare home URL. For every other entry, the id is
      // appended to that URL as a path segment.
      allNewspaperCategory.add(new NewspaperCategory("", "হোম", ""));
      allNewspaperCategory.add(new NewspaperCategory("national", "\u099c\u09be\u09a4\u09c0\u09df", ""));
      allNewspaperCategory.add(new NewspaperCategory("politics", "রাজনীতি", ""));
      allNewspaperCategory.add(new NewspaperCategory("wholecountry", "সারাদেশ", ""));
      allNewspaperCategory.add(new NewspaperCategory("world-news", "বিশ্ব সংবাদ", ""));
      allNewspaperCategory.add(new NewspaperCategory("sports", "খেলাধুলা", ""));
      allNewspaperCategory.add(new NewspaperCategory("entertainment", "বিনোদন", ""));
      allNewspaperCategory.add(new NewspaperCategory("trade", "অর্থনীতি ", ""));
      allNewspaperCategory.add(new NewspaperCategory("science-and-tech", "বিজ্ঞান ও টেক", ""));
      allNewspaperCategory.add(new NewspaperCategory("culture", "সংস্কৃতি ", ""));
      allNewspaperCategory.add(new NewspaperCategory("aboard", "প্রবাস ", ""));
      allNewspaperCategory.add(new NewspaperCategory("capital", "রাজধানী", ""));
      allNewspaperCategory.add(new NewspaperCategory("education", "শিক্ষাঙ্গন ", ""));
      allNewspaperCategory.add(new NewspaperCategory("court", "আদালত ", ""));
      allNewspaperCategory.add(new NewspaperCategory("life-style", "লাইফস্টাইল ", ""));
      categoryAdapter.notifyDataSetChanged();
   }

   /**
    * Refills the shared article list from the home page. It is called once from initData and again
    * on every visible "swipe_down" refresh.
    */
   @Override
   public void Scarping() {

      // The set and list are emptied and the grid is notified before the request, so stale items
      // are gone even if the download fails.
      allUniqueNews.clear();
      MyApplication.ittefaqArticleList.clear();
      MyApplication.ittefaqArticaleAdapter.notifyDataSetChanged();
      // Fetched by id on each call into the fragment-level field. The success and failure
      // callbacks both hide it.
      progress_container = (LinearLayout) view.findViewById(R.id.progress_container);
      // The spinner stays up and the grid stays hidden until onSuccess. onFailure only stops the
      // spinner and says so.
      progress_container.setVisibility(View.VISIBLE);
      most_viewed_recycler.setVisibility(View.GONE);
      // The request is asynchronous. Nothing below this call waits for it, and all list changes
      // happen in the callbacks.
      client.get("http://www.ittefaq.com.bd/", new AsyncHttpResponseHandler() {
         // Returning false keeps the callbacks on the looper of the calling main thread, which is
         // why they can touch views directly.
         @Override
         public boolean getUseSynchronousMode() {
            return false;
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
               // The response bytes are read as UTF-8 no matter what charset the server declares.
               String rawData = new String(response, "UTF-8");
               // Five selectors are scanned in a fixed order: slider, more-lead, big menu item,
               // bullet with image, bullet text. The list keeps that order, and all five blocks
               // share one dedupe set, so a link found in two blocks is kept only at its first
               // position.
               Document doc = Jsoup.parse(rawData);
               // items without a link are still listed, only linked items are checked for duplicates
               for (Element element : doc.select(".homeTopLeadSlider")) {
                  element.getElementsByTag("div").first();
                  String link;
                  try {
                     // first() yields null when the block has no anchor. The resulting exception
                     // sends control to the catch, which sets an empty link that is never added to
                     // the set.
                     link = element.getElementsByTag("a").first().attr("href");
                     // Set.add returns false for an href already seen. For example, if the slider
                     // and a bullet block both link the same story, the bullet copy is skipped
                     // entirely.
                     if (!allUniqueNews.add(link)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     // link not found
                     link = "";
                  }
                  String newsLink = link;
                  String title;
                  try {
                     // Inner HTML of the first anchor, so the title can carry markup such as
                     // spans. A missing anchor gives an empty title.
                     title = element.getElementsByTag("a").first().html();
                  } catch (Exception ex) {
                     title = "";
                  }
                  String summary;
                  try {
                     // All text in the block, so the summary also repeats the title text.
                     summary = element.text();
                  } catch (Exception ex) {
                     summary = "";
                  }
                  String imgUrl;
                  try {
                     // Elements.attr gives the src of the first matching img that has one, or an
                     // empty string when the block has no image.
                     imgUrl = element.getElementsByTag("img").attr("src");
                  } catch (Exception ex) {
                     imgUrl = "";
                  }
                  // Items are appended on the main thread. The grid and pager only see them after
                  // the single notify at the end.
                  MyApplication.ittefaqArticleList.add(new News("", imgUrl, title, summary, newsLink));
               }

               // Same extraction as the slider block, for the additional lead items.
               for (Element element : doc.select(".homePageMoreLead")) {
                  element.getElementsByTag("div").first();
                  String link;
                  try {
                     link = element.getElementsByTag("a").first().attr("href");
                     if (!allUniqueNews.add(link)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     // link not found
                     link = "";
                  }
                  String newsLink = link;
                  String title;
                  try {
                     title = element.getElementsByTag("a").first().html();
                  } catch (Exception ex) {
                     title = "";
                  }
                  String summary;
                  try {
                     summary = element.text();
                  } catch (Exception ex) {
                     summary = "";
                  }
                  String imgUrl;
                  try {
                     imgUrl = element.getElementsByTag("img").attr("src");
                  } catch (Exception ex) {
                     imgUrl = "";
                  }
                  MyApplication.ittefaqArticleList.add(new News("", imgUrl, title, summary, newsLink));
               }

               // Same extraction again, for the large menu entries.
               for (Element element : doc.select(".homeMenuNewsBig")) {
                  element.getElementsByTag("div").first();
                  String link;
                  try {
                     link = element.getElementsByTag("a").first().attr("href");
                     if (!allUniqueNews.add(link)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     // link not found
                     link = "";
                  }
                  String newsLink = link;
                  String title;
                  try {
                     title = element.getElementsByTag("a").first().html();
                  } catch (Exception ex) {
                     title = "";
                  }
                  String summary;
                  try {
                     summary = element.text();
                  } catch (Exception ex) {
                     summary = "";
                  }
                  String imgUrl;
                  try {
                     imgUrl = element.getElementsByTag("img").attr("src");
                  } catch (Exception ex) {
                     imgUrl = "";
                  }
                  MyApplication.ittefaqArticleList.add(new News("", imgUrl, title, summary, newsLink));
               }

               // Bullet headlines that carry an image.
               for (Element element : doc.select(".headlinenewsbullet_img")) {
                  element.getElementsByTag("div").first();
                  String link;
                  try {
                     link = element.getElementsByTag("a").first().attr("href");
                     if (!allUniqueNews.add(link)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     // link not found
                     link = "";
                  }
                  String newsLink = link;
                  String title;
                  try {
                     title = element.getElementsByTag("a").first().html();
                  } catch (Exception ex) {
                     title = "";
                  }
                  String summary;
                  try {
                     summary = element.text();
                  } catch (Exception ex) {
                     summary = "";
                  }
                  String imgUrl;
                  try {
                     imgUrl = element.getElementsByTag("img").attr("src");
                  } catch (Exception ex) {
                     imgUrl = "";
                  }
                  MyApplication.ittefaqArticleList.add(new News("", imgUrl, title, summary, newsLink));
               }

               // Bullet headlines in the text-only layout. A link already taken by an earlier
               // block is skipped here.
               for (Element element : doc.select(".headlinenewsbullet_b")) {
                  element.getElementsByTag("div").first();
                  String link;
                  try {
                     link = element.getElementsByTag("a").first().attr("href");
                     if (!allUniqueNews.add(link)) {
                        continue;
                     }
                  } catch (Exception ex) {
                     // link not found
                     link = "";
                  }
                  String newsLink = link;
                  String title;
                  try {
                     title = element.getElementsByTag("a").first().html();
                  } catch (Exception ex) {
                     title = "";
                  }
                  String summary;
                  try {
                     summary = element.text();
                  } catch (Exception ex) {
                     summary = "";
                  }
                  String imgUrl;
                  try {
                     imgUrl = element.getElementsByTag("img").attr("src");
                  } catch (Exception ex) {
                     imgUrl = "";
                  }
                  MyApplication.ittefaqArticleList.add(new News("", imgUrl, title, summary, newsLink));
               }

               // The grid adapter and the dialog's pager adapter both read ittefaqArticleList, so
               // both must be told it changed.
               MyApplication.ittefaqArticaleAdapter.notifyDataSetChanged();
               newsPagerAdapter.notifyDataSetChanged();
               progress_container.setVisibility(View.GONE);
               most_viewed_recycler.setVisibility(View.VISIBLE);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
            // The grid stays hidden because it was set to GONE before the request, and the list
            // was already emptied.
            progress_container.setVisibility(View.GONE);
            Toast.makeText(view.getContext(), "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !", Toast.LENGTH_SHORT).show();
         }
      });

   }

   /**
    * Builds the reader dialog once per fragment. It is shown later by OpenNews and filled page by
    * page through the pager adapter.
    */
   public void initDialog() {
      RelativeLayout root = new RelativeLayout(getContext());
      root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
      // Initialize dialog
      dialog = new Dialog(getContext());
      // No title bar is requested before any content is set. The window then gets a white
      // background and is stretched to full screen.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(root);
      dialog.getWindow().setBackgroundDrawable(
              new ColorDrawable(Color.WHITE));
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setContentView(R.layout.new_news_details_dialog);
      // Closing only dismisses. The dialog and its pager are kept for the next OpenNews.
      ImageView close = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
      close.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      news_love = (ImageView) dialog.findViewById(R.id.news_love);
      news_love_fill = (ImageView) dialog.findViewById(R.id.news_love_fill);
      news_open_source = (ImageView) dialog.findViewById(R.id.news_open_source);
      // Opens the current article in whatever app handles ACTION_VIEW for that link.
      news_open_source.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (selectedLink.length() == 0) return;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(selectedLink));
            startActivity(i);
         }
      });
      // saveNews runs first, and then the filled heart shows at once. saveNews's own failure
      // handlers switch the icons back if a download or parse fails.
      news_love.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            saveNews();
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
         }
      });
      // Removal is an async Realm transaction, so the icons switch only in the success callback,
      // after the delete has committed.
      news_love_fill.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               realm.executeTransactionAsync(new Realm.Transaction() {
                  @Override
                  public void execute(Realm bgRealm) {
                     // Matches on the link column. When no row matches, nothing is deleted, yet
                     // the success callback still restores the empty heart and posts the refresh.
                     SavedNews item = bgRealm.where(SavedNews.class)
                             .equalTo("link", selectedLink)
                             .findFirst();
                     if (item != null) item.deleteFromRealm();
                     System.out.println("Excute");
                  }
               }, new Realm.Transaction.OnSuccess() {
                  @Override
                  public void onSuccess() {
                     news_love.setVisibility(View.VISIBLE);
                     news_love_fill.setVisibility(View.GONE);
                     // The "save_item" event tells other subscribers that the saved set changed.
                     // This fragment's updateData ignores it.
                     EventBus.getDefault().post(new RefreshData("save_item"));
                     System.out.println("Save broadcast");
                  }
               });
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });

      // Built over the same static list as the grid, so a grid position and a pager position point
      // to the same News item.
      newsPagerAdapter = new NewsPagerAdapter(getContext(), MyApplication.ittefaqArticleList, this);
      viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_news_containner);
      viewPager.setAdapter(newsPagerAdapter);
      // Only onPageSelected is used. It keeps selectedLink and the heart icons in step with swipes
      // inside the dialog.
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // The position indexes ittefaqArticleList directly, so the list must not shrink while
            // the dialog is open.
            selectedLink = MyApplication.ittefaqArticleList.get(position).link;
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

   /**
    * Opens the dialog at a tapped grid position. It sets selectedLink and the heart itself,
    * because ViewPager does not fire onPageSelected when the item is already current.
    */
   @Override
   public void OpenNews(int position) {
      // The page is chosen before show(), so the dialog opens on the tapped article and not the
      // previously viewed one.
      viewPager.setCurrentItem(position);
      dialog.show();
      selectedLink = MyApplication.ittefaqArticleList.get(position).link;
      Log.e("Link BanglaTribune", selectedLink);
      // The lookup is synchronous on the main-thread Realm. A non-null row means the article is
      // already saved, so the filled heart is shown.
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
    * Saves the article on the current dialog page. Cached content from VisitedNews is reused when
    * present; otherwise the page is downloaded and parsed the same way GetNews does it.
    */
   public void saveNews() {
      int len = selectedLink.length();
      // With no page opened yet, there is nothing to save.
      if (len == 0) {
         return;
      }
      //@1 checking visited item for save
      VisitedNews visitedNews = realm.where(VisitedNews.class)
              .equalTo("link", selectedLink)
              .findFirst();

      // The cached title, image list and body are copied straight into the new SavedNews, so no
      // network call is needed.
      if (visitedNews != null) {
         //@1 have visited item
         SavedNews savedNews = new SavedNews(selectedLink,
                 visitedNews.realmGet$imageUrls(),
                 visitedNews.realmGet$title(),
                 "ittefaq",
                 visitedNews.realmGet$totalData());
         // The write runs synchronously on the main-thread Realm before the refresh event is
         // posted, so subscribers see the new row.
         realm.beginTransaction();
         realm.copyToRealm(savedNews);
         realm.commitTransaction();
         EventBus.getDefault().post(new RefreshData("save_item"));

      } else {
         // @1 item not visited
         // The link is taken now, so a page swiped to before the download ends keeps its own.
         final String link = selectedLink;
         // Downloads the current article with the shared client. Callbacks arrive on the main
         // thread like the home-page scrape.
         client.get(selectedLink, new AsyncHttpResponseHandler() {
            @Override
            public boolean getUseSynchronousMode() {
               return false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
               try {
                  String rawData = new String(arg2, "UTF-8");
                  Document doc = Jsoup.parse(rawData);
                  // Either selectFirst may return null when the page lacks the element. Using that
                  // null throws inside the try, which lands in the catch below.
                  Element mainTitle = doc.selectFirst(".headline2");
                  Element newsData = doc.selectFirst(".detailsNews");
                  // Parsed as in GetNews: the images come from the .detailsimage blocks, which are
                  // detached along with every other image before the body is taken.
                  Elements imgElement = newsData.select(".detailsimage");
                  // Order matters here: the .detailsimage blocks are detached first, so their own
                  // img tags leave with them. The next removal then strips only the other images,
                  // and the loop can still read each src from the detached blocks. For example,
                  // two .detailsimage blocks give a two-entry list.
                  imgElement.remove();
                  newsData.select("img").remove();
                  List<String> imgList = new ArrayList<>();
                  for (Element s : imgElement) {
                     // A .detailsimage block with no img makes selectFirst return null. The
                     // exception ends the save in the catch.
                     imgList.add(s.selectFirst("img").attr("src"));
                  }

                  // The saved body is the HTML of the children of the first .details element.
                  newsData.select("script").remove();
                  String totalData = newsData
                          .getElementsByClass("details")
                          .first()
                          .children()
                          .toString();

                  RealmList<String> imgRealmList = new RealmList<>();
                  imgRealmList.addAll(imgList);

                  // Uses the captured link, not selectedLink, so the row belongs to the page where
                  // the heart was tapped.
                  final SavedNews savedNews = new SavedNews(link, imgRealmList,
                          mainTitle.text(),
                          "ittefaq",
                          totalData);

                  // Committed on the main-thread Realm, because the callback runs on that thread.
                  realm.beginTransaction();
                  realm.copyToRealm(savedNews);
                  realm.commitTransaction();
                  EventBus.getDefault().post(new RefreshData("save_item"));

               } catch (Exception e) {
                  // Any parse or write error switches the heart back to empty and shows a toast,
                  // undoing the optimistic switch made by the click handler.
                  news_love.setVisibility(View.VISIBLE);
                  news_love_fill.setVisibility(View.GONE);
                  Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                  e.printStackTrace();
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
               // A failed download is reported the same way as a failed parse.
               news_love.setVisibility(View.VISIBLE);
               news_love_fill.setVisibility(View.GONE);
               Toast.makeText(view.getContext(), "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
            }
         });


      }
   }

   /**
    * Fills one pager page, vg, with the article at link. A VisitedNews row is used if one exists.
    * Otherwise the page is downloaded, shown and stored as VisitedNews, so the next open and
    * saveNews skip the network.
    */
   @Override
   public void GetNews(final int pos, String link, ViewGroup vg) {
      //Initialize view from dialog
      final LinearLayout content_container = (LinearLayout) vg.findViewById(R.id.content_container);
      // A local that shadows the fragment field of the same name. It is the spinner inside this
      // page, not the grid's spinner.
      final LinearLayout progress_container = (LinearLayout) vg.findViewById(R.id.progress_container);
      final TextView error_notification = (TextView) vg.findViewById(R.id.error_notification);
      final TextView titleTextView = (TextView) vg.findViewById(R.id.titleTextView);
      final TextView news_details_text_view = (TextView) vg.findViewById(R.id.news_details_text_view);
      final ViewPager viewPager = (ViewPager) vg.findViewById(R.id.viewPager);

      // initialize viewPager adapter
      final ArrayList<String> imgList = new ArrayList<>();
      // Each page gets its own image list and adapter. Both cache and download paths fill the list
      // and then notify.
      final ImgPagerAdapter imgPagerAdapter = new ImgPagerAdapter(getContext(), imgList);
      viewPager.setAdapter(imgPagerAdapter);

      // Content stays hidden behind the spinner until one of the two paths below has set the text.
      content_container.setVisibility(View.GONE);
      progress_container.setVisibility(View.VISIBLE);

      // A named final copy of link, so the anonymous handler below can read it.
      final String finalLink = link;
      //try to get item from realm database
      VisitedNews visitedNews = realm.where(VisitedNews.class)
              .equalTo("link", finalLink)
              .findFirst();

      // Cache hit: the page is filled synchronously and no request is made.
      if (visitedNews != null) {
         // have item into realm

         visitedNews = realm.copyFromRealm(visitedNews);
         // The flags overload of Html.fromHtml exists only from Android N. Older devices use the
         // one-argument form.
         if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html
                    .fromHtml(visitedNews.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
            news_details_text_view
                    .setText(Html.fromHtml(visitedNews.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
         } else {
            titleTextView.setText(Html.fromHtml(visitedNews.realmGet$title()));
            news_details_text_view
                    .setText(Html.fromHtml(visitedNews.realmGet$totalData()));
         }
         // The cached image URLs are copied into the adapter's list.
         imgList.addAll(visitedNews.realmGet$imageUrls());
         progress_container.setVisibility(View.GONE);
         content_container.setVisibility(View.VISIBLE);
         imgPagerAdapter.notifyDataSetChanged();
         // With no images, the image pager is hidden so it leaves no empty slot above the text.
         if (imgList.size() == 0) {
            viewPager.setVisibility(View.GONE);
         }

      } else {
         // have no item into realm
         client.get(finalLink, new AsyncHttpResponseHandler() {
            @Override
            public boolean getUseSynchronousMode() {
               return false;
            }

            // Cache miss: the downloaded page is parsed with the same selectors and cleanup steps
            // as in saveNews.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
               try {
                  String rawData = new String(response, "UTF-8");
                  Document doc = Jsoup.parse(rawData);
                  // A null headline or container makes the following calls throw, which shows the
                  // error text in the catch.
                  Element headlineSelect = doc.selectFirst(".headline2");
                  Element newsContainer = doc.selectFirst(".detailsNews");

                  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     titleTextView.setText(Html
                             .fromHtml(headlineSelect.text(), Html.FROM_HTML_MODE_LEGACY));
                  } else {
                     titleTextView.setText(Html.fromHtml(headlineSelect.text()));
                  }

                  // Image blocks are detached before the other images are stripped, so each block
                  // still holds its img. Their srcs go to this page's image pager.
                  Elements elements = newsContainer.select(".detailsimage");
                  elements.remove();
                  newsContainer.select("img").remove();
                  for (Element s : elements) {
                     Element ss = s.selectFirst("img");
                     imgList.add(ss.attr("src"));
                  }
                  imgPagerAdapter.notifyDataSetChanged();
                  if (imgList.size() == 0) {
                     viewPager.setVisibility(View.GONE);
                  }
                  // Scripts are stripped so their code does not end up in the rendered body. Then
                  // the children of the first .details element become the HTML body.
                  newsContainer.select("script").remove();
                  String firstChildData = newsContainer.getElementsByClass("details").first().children().toString();
                  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     news_details_text_view.setText(Html
                             .fromHtml(firstChildData, Html.FROM_HTML_MODE_LEGACY));
                  } else {
                     news_details_text_view.setText(Html.fromHtml(firstChildData));
                  }

                  // copy data to database
                  RealmList<String> realmList = new RealmList<>();
                  // The stored row keeps the image list, the plain headline text, the "ittefaq"
                  // source tag and the HTML body.
                  realmList.addAll(imgList);
                  VisitedNews visitedNews = new VisitedNews(finalLink, realmList, headlineSelect.text(), "ittefaq", firstChildData);

                  // The write happens only after every parse step has succeeded, so a failed parse
                  // stores nothing and the next open tries the network again.
                  realm.beginTransaction();
                  realm.copyToRealm(visitedNews);
                  realm.commitTransaction();

                  // The spinner is hidden only at the end of success. On the error paths the error
                  // text is shown instead.
                  progress_container.setVisibility(View.GONE);
                  content_container.setVisibility(View.VISIBLE);

               } catch (Exception e) {
                  // Covers any parse, render or Realm failure in this page. Other pages of the
                  // pager are not affected.
                  error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
                  error_notification.setVisibility(View.VISIBLE);
                  e.printStackTrace();
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
               // Network failure shows the same message as a parse failure.
               error_notification.setText("দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !");
               error_notification.setVisibility(View.VISIBLE);
            }
         });
      }


   }

   /**
    * Opens the category list screen for a tapped category chip.
    */
   @Override
   public void GoToCategory(NewspaperCategory category) {
      Intent intent = new Intent(getContext(), CategoryNewsListActivity.class);
      intent.putExtra("title", category.name);
      intent.putExtra("name", "ittefaq");
      // The category id is appended to the home URL. For example, "sports" gives the home URL
      // followed by sports, and the home entry's empty id gives the home URL itself.
      intent.putExtra("url", "http://www.ittefaq.com.bd/" + category.id);
      getContext().startActivity(intent);
   }

   /**
    * Only records the hint. Nothing is loaded here, and the flag is read in updateData.
    */
   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         isVisibleFragment = true;
      } else {
         isVisibleFragment = false;
      }
   }

   /**
    * Receives every RefreshData posted while registered. "save_item" and other tab names are
    * ignored, and a "swipe_down" re-scrape happens only on the visible tab.
    */
   @Subscribe
   public void updateData(RefreshData refreshData) {
      if (isVisibleFragment && refreshData.tabName.equals("swipe_down")) {
         Scarping();
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Registration is paired with onStop, so refresh events reach this fragment only between
      // start and stop.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onStop() {
      super.onStop();
      // Unregistering here stops refreshes while the fragment is off screen.
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Closes the Realm opened in onCreateView. The null check covers a fragment whose view was
      // never created.
      if (realm != null) realm.close();
   }
}
