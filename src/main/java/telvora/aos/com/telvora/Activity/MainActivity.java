/*
 * Hosts the main screen: a toolbar, a swipe-to-refresh container and a tab pager with nine tabs,
 * each backed by a fragment class. Pulling down does not reload anything here. It posts a
 * RefreshData event on the default EventBus, and each subscriber decides what to refresh. The
 * shared saved-news list in MyApplication is rebuilt from Realm each time the activity starts and
 * whenever a "save_item" event arrives. Bus registration runs from onStart to onStop. The Realm
 * instance lives from onCreate to onDestroy, so every call to initData falls inside the window
 * where the Realm is open.
 */
package telvora.aos.com.telvora.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import telvora.aos.com.telvora.BaseApplication.MyApplication;
import telvora.aos.com.telvora.Fragments.BanglaTribuneFragment;
import telvora.aos.com.telvora.Fragments.BdNews24Fragment;
import telvora.aos.com.telvora.Fragments.BonikbartaFragment;
import telvora.aos.com.telvora.Fragments.IttefaqFragment;
import telvora.aos.com.telvora.Fragments.JugantorFragment;
import telvora.aos.com.telvora.Fragments.KalerKanthoFragment;
import telvora.aos.com.telvora.Fragments.PrioComFragment;
import telvora.aos.com.telvora.Fragments.ProthomAloFragment;
import telvora.aos.com.telvora.Fragments.SavedFragment;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.Model.realtime.RefreshData;
import telvora.aos.com.telvora.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.realm.Realm;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {
    private ImageView notifications;
    /**
     * Opened in onCreate and closed in onDestroy; initData queries through it, so it must not be
     * used outside that window.
     */
    Realm realm;
    private SwipeRefreshLayout swipeContainer;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.realm = Realm.getDefaultInstance();
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.notifications = (ImageView) findViewById(R.id.notification);
        this.swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                // The spinner is stopped at once rather than when data arrives, because the
                // activity gets no reply from whoever handles the event.
                MainActivity.this.swipeContainer.setRefreshing(false);
                // The "swipe_down" tab name marks a pull-to-refresh; updateData here ignores it,
                // so only other subscribers react to it.
                EventBus.getDefault().post(new RefreshData("swipe_down"));
            }
        });
        // Tabs appear in the order they are added, and the adapter creates each fragment from its
        // class. The last of the nine tabs is backed by SavedFragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this).add("প্রথম আলো", ProthomAloFragment.class).add("দৈনিক ইত্তেফাক", IttefaqFragment.class).add("যুগান্তর", JugantorFragment.class).add("কালের কণ্ঠ", KalerKanthoFragment.class).add("বিডিনিউজ২৪", BdNews24Fragment.class).add("বণিক বার্তা", BonikbartaFragment.class).add("বাংলা ট্রিবিউন", BanglaTribuneFragment.class).add("প্রিয়.কম", PrioComFragment.class).add("প্রিয়", SavedFragment.class).create());
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(pager);
        this.notifications.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            }
        });
    }

    /**
     * Clears and refills the shared static list in place instead of assigning a new one, so
     * anything holding a reference to MyApplication.allSavedNews sees the new contents. The
     * reverse puts the query's last result first; for example, rows A, B, C become C, B, A.
     */
    private void initData() {
        MyApplication.allSavedNews.clear();
        MyApplication.allSavedNews.addAll(this.realm.where(SavedNews.class).findAll());
        Collections.reverse(MyApplication.allSavedNews);
    }

    /**
     * Only "save_item" events reload the saved list; other tab names are ignored here. The
     * priority lets the list change before the fragments, which may have registered first,
     * notify their adapters.
     */
    @Subscribe(priority = 1)
    public void updateData(RefreshData refreshData) {
        // tabName must not be null, since equals is called on it.
        if (refreshData.tabName.equals("save_item")) {
            initData();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the privacy entry falls through to the default handling, which
        // reports it as not consumed.
        if (item.getItemId() != R.id.action_privacy) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, PrivacyPolicy.class));
        return true;
    }

    /**
     * Registering here and unregistering in onStop means save events are only received while the
     * activity is visible. initData then runs at once to pick up saves made while it was stopped.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        initData();
    }

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // onStop has already unregistered from the bus by this point, so no event can reach
        // initData after the Realm is closed.
        this.realm.close();
    }
}
