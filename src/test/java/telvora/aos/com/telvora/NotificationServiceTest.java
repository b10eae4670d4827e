/*
 * Drives the push service directly with a stubbed RemoteMessage and checks two effects. The data
 * payload's logo and time and the notification body are stored in one Realm Notification row. A
 * system notification is posted with the notification payload's title and text, and tapping it
 * opens NotificationActivity. A second message with no notification payload must leave both counts
 * at one.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import telvora.aos.com.telvora.Activity.NotificationActivity;
import telvora.aos.com.telvora.Model.realm.Notification;
import telvora.aos.com.telvora.Service.NotificationService;

/** A push message is stored and shown as a system notification that opens the notification list. */
public class NotificationServiceTest extends AppTest {

    @Test
    public void storesAndPostsAPushMessage() {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // The stub records topics in memory, so this passes only if the subscription was made by
        // the time the service was set up.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("bd_newspaper"));

        Map<String, String> data = new HashMap<>();
        data.put("logo", "http://www.prothomalo.com/images/1.png");
        data.put("datetime", "2026-12-17 10:00");
        // A non-null title and body give the stub message a notification payload, and the stub
        // copies the map, so reusing data below is harmless.
        service.onMessageReceived(new RemoteMessage(data, "Breaking news", "Parliament passes the budget"));

        Notification row = Realm.getDefaultInstance().where(Notification.class).findFirst();
        assertEquals("http://www.prothomalo.com/images/1.png", row.realmGet$newspaperLogo());
        assertEquals("Parliament passes the budget", row.realmGet$notificationText());
        assertEquals("2026-12-17 10:00", row.realmGet$notificationTime());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post under notification id 0.
        android.app.Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Breaking news", shadowOf(posted).getContentTitle());
        assertEquals("Parliament passes the budget", shadowOf(posted).getContentText());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The tap target is read from the PendingIntent's saved Intent, so the check covers the
        // component class and no other extras.
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // A message with a data payload only is neither stored nor shown.
        service.onMessageReceived(new RemoteMessage(data, null, null));
        // This count of one also confirms that the row read by findFirst above was the only one
        // stored.
        assertEquals(1, Realm.getDefaultInstance().where(Notification.class).findAll().size());
        assertEquals(1, shadowOf(manager).size());
    }
}
