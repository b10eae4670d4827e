package telvora.aos.com.telvora;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmObject;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import telvora.aos.com.telvora.Activity.MainActivity;

/**
 * Runs the app under Robolectric against the sites stand-in (stubs/sites). Requests are answered on
 * other threads, so the main looper is idled until the views show the result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What the app says when a list, a save or an article can't be loaded. */
    static final String LIST_FAILED = "দুঃখিত ! এই টপিকের সংবাদ গুলি দেখানো সম্ভব হচ্ছে না !",
            SAVE_FAILED = "নিউজটি খুঁজে পাওয়া যায় নি।অনুগ্রহ করে আবার চেষ্টা করুন",
            ARTICLE_FAILED = "দুঃখিত ! এই সংবাদটি দেখানো সম্ভব হচ্ছে না !";
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startSites() throws Exception {
        sites.SitesServer.start();
    }

    /** Stops every activity started here, so that none stays registered with EventBus. */
    @After
    public void stopActivities() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T launch(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    protected MainActivity launchMain() {
        return launch(Robolectric.buildActivity(MainActivity.class));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static Fragment showTab(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        idle();
        Fragment fragment = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
        assertNotNull(fragment.getView());
        return fragment;
    }

    /** The tab's article grid, once its front page has loaded. */
    protected static RecyclerView loadedGrid(MainActivity main, int tab) throws Exception {
        final RecyclerView grid = showTab(main, tab).getView().findViewById(R.id.most_viewed_recycler);
        waitFor("the grid of tab " + tab, () -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** The row views that the grid's own adapter builds for each position. */
    protected static List<View> rows(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    protected static List<String> texts(RecyclerView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(grid)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    protected static List<String> titles(RecyclerView grid) {
        return texts(grid, R.id.tv_course_header);
    }

    /** The article page in the dialog's pager whose title reads the given text, or null. */
    protected static ViewGroup page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            TextView titleView = page.findViewById(R.id.titleTextView);
            if (titleView.getText().toString().equals(title) && page.findViewById(R.id.content_container).getVisibility() == View.VISIBLE)
                return page;
        }
        return null;
    }

    protected static void store(RealmObject... rows) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (RealmObject row : rows) realm.copyToRealm(row);
        realm.commitTransaction();
    }

    /** The texts of every TextView under the view. */
    protected static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
