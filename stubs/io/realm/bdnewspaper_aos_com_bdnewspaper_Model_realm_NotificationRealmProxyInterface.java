/*
 * Stand-in for the proxy interface that Realm's annotation processor writes for the Notification
 * model; the model imports it under this name and implements its accessors.
 */
package io.realm;

public interface bdnewspaper_aos_com_bdnewspaper_Model_realm_NotificationRealmProxyInterface {
    String realmGet$newspaperLogo();

    void realmSet$newspaperLogo(String value);

    String realmGet$notificationText();

    void realmSet$notificationText(String value);

    String realmGet$notificationTime();

    void realmSet$notificationTime(String value);
}
