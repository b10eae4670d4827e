/*
 * Receives Firebase Cloud Messaging pushes, saves each one that has a notification payload into
 * the default Realm as a Notification record, and then posts a system notification that opens
 * NotificationActivity. onMessageReceived commits the record before it calls sendNotification, so
 * the data is stored before the user can tap through. onCreate subscribes the service to one
 * messaging topic each time the service is created.
 */
package telvora.aos.com.telvora.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import telvora.aos.com.telvora.Activity.NotificationActivity;
import telvora.aos.com.telvora.Model.realm.Notification;
import telvora.aos.com.telvora.R;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.util.Map;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Logo and datetime come from the data payload, while body and title come from the
     * notification payload, so a message without a notification payload is not stored or shown.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) return;
        Map<String, String> data = remoteMessage.getData();
        Notification realmNotification = new Notification(data.get("logo"), remoteMessage.getNotification().getBody(), data.get("datetime"));
        // Each getDefaultInstance call is paired with the close below, and copyToRealm runs inside
        // the begin/commit pair because Realm writes need an open transaction.
        Realm defaultInstance = Realm.getDefaultInstance();
        defaultInstance.beginTransaction();
        defaultInstance.copyToRealm(realmNotification);
        defaultInstance.commitTransaction();
        defaultInstance.close();
        sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }

    /**
     * Every message is posted under notification id 0, so a new message replaces the one already
     * shown instead of adding another.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates off and on times in milliseconds, starting with a 500
        // ms wait, and the light blinks blue for 1 ms on and 1 ms off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_app_logo).setContentTitle(title).setContentText(messageBody).setAutoCancel(true).setVibrate(new long[]{500, 500, 500, 500, 500}).setLights(Color.BLUE, 1, 1).setSound(defaultUri).setContentIntent(activity);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
    }

    public void onCreate() {
        super.onCreate();
        Log.e("Firebase", "Firebase init");
        // A topic subscription lets messages sent to that topic reach this device without the
        // sender knowing its token.
        FirebaseMessaging.getInstance().subscribeToTopic("bd_newspaper");
    }
}
