/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (only AndroidX builds are
 * served; this app is on the support library). A plain Service: the delivering side calls
 * onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
