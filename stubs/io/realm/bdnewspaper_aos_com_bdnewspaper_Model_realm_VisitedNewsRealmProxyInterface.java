/*
 * Stand-in for the proxy interface that Realm's annotation processor writes for the VisitedNews model;
 * the model imports it under this name and implements its accessors.
 */
package io.realm;

public interface bdnewspaper_aos_com_bdnewspaper_Model_realm_VisitedNewsRealmProxyInterface {
    String realmGet$link();

    void realmSet$link(String value);

    RealmList<String> realmGet$imageUrls();

    void realmSet$imageUrls(RealmList<String> value);

    String realmGet$title();

    void realmSet$title(String value);

    String realmGet$newsPublisherName();

    void realmSet$newsPublisherName(String value);

    String realmGet$totalData();

    void realmSet$totalData(String value);
}
