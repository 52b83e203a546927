/*
 * Receives Firebase Cloud Messaging messages and turns them into status-bar notifications that
 * open the app's launcher activity. A data payload with title, body and click_action takes
 * priority, and its optional extra_data is stored in FirebaseMessaging and attached to the tap
 * intent. Otherwise the notification payload's fields are used. showNotification drops the
 * notification while the Cocos2d-x activity is visible, and new tokens go straight into
 * FirebaseMessaging's static token.
 */
package fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import emulator.SLog;
import emulator.nes.snes.gba.gbc.mame.retro.classic.nostalgianes.supertwo.R;

import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyFirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    private static final String NOTIFICATION_CHANNEL_ID = "sne";
    private static final String NOTIFICATION_CHANNEL_NAME = "SNES Games";
    private static final String EXTRA_DATA = "extra_data";

    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String CLICK_ACTION = "click_action";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        SLog.i("FCM::Receive message!!");

        Map<String, String> data = remoteMessage.getData();

        // All three keys must be present for the data path. A data message missing any of them
        // falls back to the notification payload, and if that is null nothing is shown.
        if (!remoteMessage.getData().isEmpty() && data.containsKey(TITLE) && data.containsKey(BODY) && data.containsKey(CLICK_ACTION)) {
            String title = data.get(TITLE);
            String body = data.get(BODY);
            String clickAction = data.get(CLICK_ACTION);
            String extraData = "";

            if(data.containsKey(EXTRA_DATA)) {
                extraData = data.get(EXTRA_DATA);
                // Stored before showNotification runs, so the value still reaches the app when the
                // notification is suppressed because the activity is visible.
                FirebaseMessaging.putExtraData(extraData);
            }

            showNotification(getApplicationContext(), title, body, clickAction, extraData);
        } else if (remoteMessage.getNotification() != null) {
            String clickAction = remoteMessage.getNotification().getClickAction();

            showNotification(getApplicationContext(),
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    clickAction,
                    "");
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        SLog.i("FCM::onDeletedMessages");
    }

    /**
     * Show the notification in the status bar
     *
     * @param context
     * @param title
     * @param body
     */
    private void showNotification(Context context, String title, String body, String clickAction, String extraData) {
        SLog.i("FCM::Received notification: title = " + title + ", body = " + body);

        if (Cocos2dxHelper.isActivityVisible()) {
            SLog.i("FCM::App is running, don't show notification");
            return;
        }

        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0. Creating one again with the same ID does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});

            // Register the notification channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = getNormalNotification(context, title, body);

        Class mainClass = null;
        // The tap target is the package's launcher activity class. If the launch intent or the
        // class cannot be resolved, the exception is caught and no notification is posted.
        try{
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            String className = launchIntent.getComponent().getClassName();
            SLog.i("Notification className: " + className);

            mainClass = Class.forName(className);
        } catch (Exception e) {
            return;
        }

        Intent notificationIntent = null;
        if(mainClass == null) {
            notificationIntent = new Intent(clickAction);
        } else {
            notificationIntent = new Intent(context, mainClass);
        }

        notificationIntent.putExtra(EXTRA_DATA, extraData);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent,
        // and its extras are replaced each time. Tapping an older notification therefore delivers
        // the latest extra_data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);

        // generateRandomCode for notification
        int randomCode = new Random().nextInt();
        // A random ID keeps a new notification from replacing an earlier one, except on a rare ID
        // collision.
        notificationManager.notify(randomCode, notificationBuilder.build());

    }

    /**
     * Auto-cancel dismisses the notification when it is tapped, and DEFAULT_ALL asks for the
     * default sound, vibration and lights. The channel ID takes effect on Android 8.0 and later.
     */
    private NotificationCompat.Builder getNormalNotification(Context context, String title, String body) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,  NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentInfo("Info")
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher);

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notificationBuilder;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Written to the shared static so FirebaseMessaging.getToken returns the refreshed token.
        FirebaseMessaging.token = s;
        SLog.i("FirebaseToken : " + FirebaseMessaging.token);
    }

}
