/*
 * Covers the main screen: the nine tab labels with the first paper loading, pull to refresh
 * reloading only the tab on screen, leaving before any request is answered, the notification bell
 * opening a newest-first list, the privacy menu item, and the login screen. Pull to refresh is
 * triggered by calling the listener held in SwipeRefreshLayout's mListener field through
 * reflection. The leave test holds every request at a custom ProxySelector until the activity has
 * been destroyed.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.realm.Realm;
import telvora.aos.com.telvora.Activity.LoginActivity;
import telvora.aos.com.telvora.Activity.MainActivity;
import telvora.aos.com.telvora.Activity.NotificationActivity;
import telvora.aos.com.telvora.Activity.PrivacyPolicy;
import telvora.aos.com.telvora.Model.realm.Notification;

/** The main screen, its toolbar, pull to refresh, and the login screen. */
public class MainActivityTest extends AppTest {

    @Test
    public void opensWithNineTabsAndTheFirstPaperLoaded() throws Exception {
        MainActivity main = launchMain();
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        List<String> titles = new ArrayList<>();
        // Each tab view returned by getTabAt is a TextView holding that tab's label.
        for (int i = 0; i < 9; i++) titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        // The labels are compared in order, so the tabs must appear in exactly this sequence.
        assertEquals(Arrays.asList("প্রথম আলো", "দৈনিক ইত্তেফাক", "যুগান্তর", "কালের কণ্ঠ", "বিডিনিউজ২৪", "বণিক বার্তা",
                "বাংলা ট্রিবিউন", "প্রিয়.কম", "প্রিয়"), titles);
        loadedGrid(main, 0);
    }

    @Test
    public void pullToRefreshReloadsOnlyTheVisibleTab() throws Exception {
        MainActivity main = launchMain();
        // Showing tab 1 and then tab 0 again builds both fragments, so both grids load, while tab
        // 0 is the one on screen when the refresh fires.
        Fragment first = showTab(main, 0), second = showTab(main, 1);
        showTab(main, 0);
        final RecyclerView visible = first.getView().findViewById(R.id.most_viewed_recycler);
        final RecyclerView hidden = second.getView().findViewById(R.id.most_viewed_recycler);
        waitFor("both grids", () -> visible.getAdapter().getItemCount() > 0 && hidden.getAdapter().getItemCount() > 0);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Right after onRefresh the visible grid is empty, while the hidden tab still lists the
        // second paper's titles; the visible grid then refills with the first paper's titles.
        assertEquals(0, visible.getAdapter().getItemCount());
        assertEquals(Paper.ITTEFAQ.titles, titles(hidden));
        waitFor("the reload", () -> visible.getAdapter().getItemCount() > 0);
        assertEquals(Paper.PROTHOM_ALO.titles, titles(visible));
    }

    @Test
    public void leavingBeforeThePagesArriveCrashesNothing() throws Exception {
        // Requests wait at the proxy choice until the screen has gone.
        final CountDownLatch left = new CountDownLatch(1);
        // The previous default selector is kept so that the finally block can restore it for later
        // tests.
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                try {
                    // Each request thread that asks the default selector for a proxy blocks here
                    // until the latch opens, so no answer can reach the app before the screen is
                    // gone.
                    left.await();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible to the request
                    // thread's caller.
                    Thread.currentThread().interrupt();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that reach a thread's top level land in crashes, so a callback that fails on
        // the destroyed screen shows up in the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            MainActivity main = launch(controller);
            // Showing every tab starts each paper's request, so all of them wait at the latch when
            // the activity is destroyed.
            for (Paper paper : Paper.ALL) showTab(main, paper.tab);
            controller.pause().stop().destroy();
            // Requests are only released after destroy, and the two-second sleep gives their
            // callbacks time to run and fail if they would.
            left.countDown();
            Thread.sleep(2000);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Counting down again does nothing when the latch is already open, and releases
            // blocked threads if the test failed before reaching the first count-down.
            left.countDown();
            ProxySelector.setDefault(proxies);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void bellListsTheStoredNotificationsNewestFirst() {
        // Two notifications are stored one after the other; the list must show the one stored
        // second at the top.
        store(new Notification("http://www.prothomalo.com/images/1.png", "First message", "2026-12-01 08:00"),
                new Notification("http://www.ittefaq.com.bd/images/1.png", "Second message", "2026-12-02 09:30"));
        MainActivity main = launchMain();
        main.findViewById(R.id.notification).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        NotificationActivity list = launch(Robolectric.buildActivity(NotificationActivity.class, started));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Headlines and times are both compared in order, proving that each row's time stays
        // paired with its message after the reversal.
        assertEquals(Arrays.asList("Second message", "First message"), texts(rows, R.id.news_headline));
        assertEquals(Arrays.asList("2026-12-02 09:30", "2026-12-01 08:00"), texts(rows, R.id.notificationTimeTV));
    }

    @Test
    public void privacyItemShowsThePolicy() {
        MainActivity main = launchMain();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_privacy));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), started.getComponent().getClassName());
        PrivacyPolicy policy = launch(Robolectric.buildActivity(PrivacyPolicy.class, started));
        String shown = main.getString(R.string.privacy_policy);
        // The policy string must contain the marker text, and the policy screen must have a
        // TextView showing the whole string.
        assertTrue(shown.contains("bd_newspaper"));
        assertNotNull(shadowOf(policy).getContentView());
        assertTrue(textsIn(policy.getWindow().getDecorView()).contains(shown));
    }

    @Test
    public void loginScreenShowsItsContainer() {
        LoginActivity login = launch(Robolectric.buildActivity(LoginActivity.class));
        // setup runs the login screen through its start-up steps, after which its layout must
        // contain the container view.
        assertNotNull(login.findViewById(R.id.login_containner));
    }
}
