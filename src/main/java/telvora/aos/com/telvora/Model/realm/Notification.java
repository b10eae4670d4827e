/*
 * Realm model for one notification, holding a newspaper logo, a notification text and a time, each
 * as a String. The three-argument constructor fills every field, and the no-argument one exists
 * because Realm needs it to create instances. The realmGet$ and realmSet$ methods read and write
 * the public fields directly.
 */
package telvora.aos.com.telvora.Model.realm;

import io.realm.RealmObject;
import io.realm.bdnewspaper_aos_com_bdnewspaper_Model_realm_NotificationRealmProxyInterface;

public class Notification extends RealmObject implements bdnewspaper_aos_com_bdnewspaper_Model_realm_NotificationRealmProxyInterface {
    public String newspaperLogo;
    public String notificationText;
    /**
     * A plain String, so any sorting on it follows text order, not time order.
     */
    public String notificationTime;

    public Notification(String newspaperLogo, String notificationText, String notificationTime) {
        this.newspaperLogo = newspaperLogo;
        this.notificationText = notificationText;
        this.notificationTime = notificationTime;
    }
    public Notification(){}

    @Override
    public String realmGet$newspaperLogo() {
        return newspaperLogo;
    }

    @Override
    public String realmGet$notificationText() {
        return notificationText;
    }

    @Override
    public String realmGet$notificationTime() {
        return notificationTime;
    }

    @Override
    public void realmSet$newspaperLogo(String newspaperLogo) {
        this.newspaperLogo = newspaperLogo;
    }

    @Override
    public void realmSet$notificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    @Override
    public void realmSet$notificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
