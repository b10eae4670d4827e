/*
 * Shows saved articles in a two-column grid and, when one is tapped, in a full-screen dialog whose
 * pager reads the same list, MyApplication.allSavedNews, so grid positions and page indexes line
 * up. Page content and the saved or unsaved icon state come from SavedNews rows in this fragment's
 * Realm, matched by link, and selectedLink tracks the current page for the open, save and unsave
 * buttons. Saving copies a VisitedNews row into SavedNews and unsaving deletes the row; both post
 * a RefreshData "save_item" event, which updateData turns into adapter refreshes. The Realm opens
 * in onCreateView and closes in onDestroy, and events arrive only between onStart and onStop.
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvora.aos.com.telvora.Adapter.ImgPagerAdapter;
import telvora.aos.com.telvora.Adapter.SaveNewsPagerAdapter;
import telvora.aos.com.telvora.Adapter.SavedRecycleAdapter;
import telvora.aos.com.telvora.BaseApplication.MyApplication;
import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.Model.realm.VisitedNews;
import telvora.aos.com.telvora.Model.realtime.RefreshData;
import telvora.aos.com.telvora.R;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SavedFragment extends Fragment implements ISaveNews {
    View view;
    private RecyclerView recycler_view;
    private Dialog dialog;
    /**
     * Opened in onCreateView and closed in onDestroy; every query and transaction in this fragment
     * goes through this one instance.
     */
    private Realm realm;
    ViewPager viewPager;
    private SaveNewsPagerAdapter newsPagerAdapter;
    ImageView news_love,news_love_fill,news_open_source;
    /**
     * Link of the article on the current dialog page; it stays empty until OpenNews or a page
     * change sets it, and saveNews does nothing while it is empty.
     */
    String selectedLink="";
    //get visible fragment state
    boolean isVisibleFragment=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call reuses the cached view, so the Realm is opened and the dialog built only
        // once, matching the single close in onDestroy.
        if(view!=null){
            return view;
        }

        // Opened before initDialog so the dialog's listeners and GetNews have an instance to
        // query.
        realm=Realm.getDefaultInstance();
        view=inflater.inflate(R.layout.fragment_saved, container, false);

        recycler_view=view.findViewById(R.id.recycler_view);
        // The grid adapter is kept in a static MyApplication field that initData notifies; it
        // reads allSavedNews and gets this fragment as its ISaveNews.
        MyApplication.savedNewsAdapter=new SavedRecycleAdapter(MyApplication.allSavedNews,getContext(),this);
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(),2));
        recycler_view.setAdapter(MyApplication.savedNewsAdapter);

        initDialog();
        initData();
        return view;
    }
    /**
     * Redraws the grid and the dialog pager from the shared list; the null checks matter because
     * setUserVisibleHint can run this before onCreateView has built either adapter.
     */
    private void initData(){
        if(MyApplication.savedNewsAdapter!=null)
            MyApplication.savedNewsAdapter.notifyDataSetChanged();
        if(newsPagerAdapter!=null)
            newsPagerAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the untitled, white, full-screen dialog once and wires its buttons to selectedLink;
     * OpenNews is what shows it.
     */
    public void initDialog(){
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog= new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the RelativeLayout set above; the findViewById calls below search this layout.
        dialog.getWindow().setContentView(R.layout.new_news_details_dialog);

        final ImageView closeDialogBtn=dialog.findViewById(R.id.dialog_close_btn);
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        news_love=dialog.findViewById(R.id.news_love);
        news_love_fill=dialog.findViewById(R.id.news_love_fill);
        news_open_source=dialog.findViewById(R.id.news_open_source);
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
                saveNews();
                news_love.setVisibility(View.GONE);
                news_love_fill.setVisibility(View.VISIBLE);
            }
        });
        // Deletes the SavedNews row for the current link, then posts "save_item" so grid and pager
        // refresh. Any exception cancels the transaction and is printed, and the icons stay as
        // they were.
        news_love_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    SavedNews savedNews = realm.where(SavedNews.class)
                            .equalTo("link", selectedLink)
                            .findFirst();
                    // If no row matches, savedNews is null and deleteFromRealm throws after
                    // beginTransaction, which is why the catch checks isInTransaction before
                    // cancelling.
                    realm.beginTransaction();
                    savedNews.deleteFromRealm();
                    realm.commitTransaction();
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RefreshData("save_item"));
                }catch (Exception e){
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                }
            }
        });
        // Built over the same list as the grid, so page i shows allSavedNews.get(i); each page
        // fills itself through GetNews on this fragment.
        newsPagerAdapter=new SaveNewsPagerAdapter(getContext(), MyApplication.allSavedNews,this);
        viewPager=dialog.findViewById(R.id.view_pager_news_containner);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Example: swiping to page 2 sets selectedLink to the link of allSavedNews.get(2);
                // if a SavedNews row with that link exists the filled heart shows, otherwise the
                // outline one.
                selectedLink=MyApplication.allSavedNews.get(i).realmGet$link();
                SavedNews checkUrl = realm.where(SavedNews.class)
                        .equalTo("link", selectedLink)
                        .findFirst();

                if(checkUrl!=null){
                    news_love.setVisibility(View.GONE);
                    news_love_fill.setVisibility(View.VISIBLE);
                    System.out.println("res called "+i);
                }else {
                    news_love.setVisibility(View.VISIBLE);
                    news_love_fill.setVisibility(View.GONE);
                    System.out.println(" called "+i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /**
     * Bookmarks the current article by copying the title, image list and body of its VisitedNews
     * row into a new SavedNews row with a fixed publisher name, then posts "save_item"; if no
     * visited row has the link, a toast is shown instead.
     */
    public void saveNews(){

        if(selectedLink.length()==0)
            return;
        VisitedNews checkUrl = realm.where(VisitedNews.class)
                .equalTo("link", selectedLink)
                .findFirst();

        if(checkUrl!=null){

            SavedNews localData=new SavedNews(selectedLink,checkUrl.realmGet$imageUrls(),checkUrl.realmGet$title(),"ittefaq",checkUrl.realmGet$totalData());

            realm.beginTransaction();
            realm.copyToRealm(localData);
            realm.commitTransaction();
            EventBus.getDefault().post(new RefreshData("save_item"));

        }else {
            Toast.makeText(getContext(),"\u09a8\u09bf\u0989\u099c\u099f\u09bf \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf\u0964\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Moves the pager before showing the dialog, then sets selectedLink and the icons itself,
     * because setCurrentItem to the page already shown fires no onPageSelected. Example: opening
     * item 3, closing, and opening item 3 again updates the icons only here.
     */
    @Override
    public void OpenNews(int i) {
        viewPager.setCurrentItem(i);
        dialog.show();
        selectedLink=MyApplication.allSavedNews.get(i).realmGet$link();
        SavedNews checkUrl = realm.where(SavedNews.class)
                .equalTo("link",selectedLink)
                .findFirst();

        if(checkUrl!=null){
            news_love.setVisibility(View.GONE);
            news_love_fill.setVisibility(View.VISIBLE);
        }else {
            news_love.setVisibility(View.VISIBLE);
            news_love_fill.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one dialog page: shows its progress block, loads the SavedNews row for newPreviewLink,
     * and renders the HTML title, the body and an image pager. If no row matches, the progress
     * block stays and the content stays hidden.
     */
    @Override
    public void GetNews(int position, String newPreviewLink, final ViewGroup container) {

        final LinearLayout contentContainer=container.findViewById(R.id.content_container);
        final LinearLayout progressContainer=container.findViewById(R.id.progress_container);
        final TextView error_notification=container.findViewById(R.id.error_notification);
        final TextView titleTextView=container.findViewById(R.id.titleTextView);
        final TextView details_text_view=container.findViewById(R.id.news_details_text_view);

        // The page's own image pager; this local shadows the dialog's viewPager field.
        final ViewPager viewPager=container.findViewById(R.id.viewPager);
        // The adapter holds this list, so the addAll and notifyDataSetChanged below put the images
        // on screen.
        final ArrayList<String> images=new ArrayList<>();
        final ImgPagerAdapter adapter=new ImgPagerAdapter(getContext(),images);
        viewPager.setAdapter(adapter);
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        SavedNews checkUrl = realm.where(SavedNews.class)
                .equalTo("link", newPreviewLink)
                .findFirst();
        if(checkUrl!=null){
            // Unmanaged copy, so the reads below no longer go through the live Realm row.
            final SavedNews localData=realm.copyFromRealm(checkUrl);
            // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // for 24 api and more
                titleTextView.setText(Html.fromHtml(localData.realmGet$title(), Html.FROM_HTML_MODE_LEGACY));
                details_text_view.setText(Html.fromHtml(localData.realmGet$totalData(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                // or for older api
                titleTextView.setText(Html.fromHtml(localData.realmGet$title()));
                details_text_view.setText(Html.fromHtml(localData.realmGet$totalData()));
            }
            progressContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            images.addAll(localData.realmGet$imageUrls());
            adapter.notifyDataSetChanged();
            // With no image URLs, the empty image pager is set to GONE so it takes no space.
            if(images.size()==0){
                viewPager.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment=isVisibleToUser;
        initData();
    }
    /**
     * EventBus calls this while the fragment is registered. A "swipe_down" event refreshes only
     * while the tab is visible, and "save_item" always refreshes; for example, "swipe_down" with
     * isVisibleFragment false does nothing.
     */
    @Subscribe
    public void updateData(RefreshData refreshData){
        System.out.println("update method call");
        if(isVisibleFragment){
            if(refreshData.tabName.equals("swipe_down")){
                initData();
            }
        }
        if(refreshData.tabName.equals("save_item")){
            initData();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // EventBus needs a @Subscribe method on the subscriber, here updateData; this registration
        // pairs with the unregister in onStop.
        EventBus.getDefault().register(this);
        System.out.println("save fragment real time call");
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("save fragment real time distroy call");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreateView; realm is null if the view was never created.
        if (realm != null) realm.close();
    }

}
