// Stand-in for Firebase messaging's service (the push service is not here): the host delivers a
// message by calling onMessageReceived and a token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
