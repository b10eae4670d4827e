/*
 * Realm model for an article the app has opened, with the same five fields as SavedNews.
 * SavedFragment.saveNews reads a row by link and copies its image URLs, title and body into a new
 * SavedNews, putting a fixed publisher name in place of this one. The accessor methods read and
 * write the public fields directly.
 */
package telvora.aos.com.telvora.Model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.bdnewspaper_aos_com_bdnewspaper_Model_realm_VisitedNewsRealmProxyInterface;

public class VisitedNews extends RealmObject implements bdnewspaper_aos_com_bdnewspaper_Model_realm_VisitedNewsRealmProxyInterface {
    public String link;
    public RealmList<String> imageUrls;
    public String title;
    public String newsPublisherName;
    /**
     * Body text that saveNews copies into SavedNews.totalData, which GetNews later passes to
     * Html.fromHtml.
     */
    public String totalData;

    public VisitedNews(String link, RealmList<String> imageUrls, String title, String newsPublisherName, String totalData) {
        this.link = link;
        this.imageUrls = imageUrls;
        this.title = title;
        this.newsPublisherName = newsPublisherName;
        this.totalData = totalData;
    }

    /**
     * Needed by Realm, which creates instances through a public no-argument constructor.
     */
    public VisitedNews(){}

    @Override
    public RealmList<String> realmGet$imageUrls() {
        return imageUrls;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public String realmGet$newsPublisherName() {
        return newsPublisherName;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$totalData() {
        return totalData;
    }

    @Override
    public void realmSet$imageUrls(RealmList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$newsPublisherName(String newsPublisherName) {
        this.newsPublisherName = newsPublisherName;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$totalData(String totalData) {
        this.totalData = totalData;
    }
}
