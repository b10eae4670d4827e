/*
 * Sets up process-wide state when the app starts: onCreate starts Crashlytics crash reporting
 * through Fabric and initializes Realm with a default configuration. Static fields hold per-source
 * article lists, saved items and adapters, so any code in the process can reach the same
 * instances.
 */
package telvora.aos.com.telvora.BaseApplication;

import android.app.Application;

import telvora.aos.com.telvora.Adapter.ArticaleRecycleAdapter;
import telvora.aos.com.telvora.Adapter.SavedRecycleAdapter;
import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.Model.realm.SavedNews;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

public class MyApplication extends Application {


    /**
     * There is one list per news source, each created empty at class load and shared for the life
     * of the process.
     */
    public static ArrayList<News> prothomAloArticleList     = new ArrayList<News>();
    public static ArrayList<News> banglaTribuneArticleList  = new ArrayList<News>();
    public static ArrayList<News> ittefaqArticleList        = new ArrayList<News>();
    public static ArrayList<News> prioComArticleList        = new ArrayList<News>();
    public static ArrayList<News> bdNews24ArticleList       = new ArrayList<News>();
    public static ArrayList<News> kalerkonthoArticleList    = new ArrayList<News>();
    public static ArrayList<News> bonikbartaArticleList    = new ArrayList<News>();
    public static ArrayList<News> jugantorArticleList    = new ArrayList<News>();

    public static ArrayList<SavedNews> allSavedNews    = new ArrayList<SavedNews>();


    /**
     * These adapter fields start null, and nothing in this class assigns them.
     */
    public static ArticaleRecycleAdapter prothomAloArticaleAdapter, banglaTribuneArticaleAdapter,
            ittefaqArticaleAdapter, prioComArticaleAdapter, bdNews24ArticaleAdapter,kalerkonthoArticaleAdapter,
            bonikbartaArticaleAdapter,jugantorArticaleAdapter;


    public static SavedRecycleAdapter savedNewsAdapter;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Realm.init must run before the default configuration is set. With
        // deleteRealmIfMigrationNeeded, a schema change deletes and recreates the local database
        // instead of migrating it, so stored data is lost.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build());

    }
}
