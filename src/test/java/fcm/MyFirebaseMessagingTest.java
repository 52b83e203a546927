/*
 * Checks how the messaging service turns incoming messages into notifications, depending on
 * whether the activity is in the foreground. setUp launches the app, creates the service and
 * clears the shared extra data. Tests that expect a notification pause the activity first, and
 * posted() reads what the shadow notification manager holds.
 */
package fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import emulator.App;
import emulator.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingTest {
    private ActivityController<MainActivity> app;
    private MyFirebaseMessaging service;

    @Before
    public void setUp() {
        app = App.start();
        service = Robolectric.buildService(MyFirebaseMessaging.class).create().get();
        FirebaseMessaging.fcmExtraData = "";
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException when it reaches the last key.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageWhileHiddenPostsNotificationOpeningLauncherWithExtraData() {
        // Pausing takes the activity out of the foreground, which is the case in which a data
        // message posts a notification.
        app.pause();
        service.onMessageReceived(new RemoteMessage(data("title", "Hi", "body", "New game", "click_action", "OPEN", "extra_data", "game=7"), null));
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("New game", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The notification's pending intent carries extra_data to MainActivity, which is where the
        // plugin's getExtraData reads it on launch.
        assertEquals("game=7", opens.getStringExtra("extra_data"));
    }

    @Test
    public void dataMessageWhileVisiblePostsNothingButKeepsExtraData() {
        service.onMessageReceived(new RemoteMessage(data("title", "Hi", "body", "New game", "click_action", "OPEN", "extra_data", "game=7"), null));
        assertTrue(posted().isEmpty());
        // While the activity is in the foreground, the message's extra_data goes straight into the
        // static field that the plugin reads.
        assertEquals("game=7", FirebaseMessaging.fcmExtraData);
    }

    @Test
    public void notificationMessagePostsAndIncompleteDataMessageDoesNot() {
        app.pause();
        // A title and click_action alone are not enough: without a body this data message posts
        // nothing, while a notification payload posts even when the data map is empty.
        service.onMessageReceived(new RemoteMessage(data("title", "Hi", "click_action", "OPEN"), null));
        assertTrue(posted().isEmpty());
        service.onMessageReceived(new RemoteMessage(data(), new RemoteMessage.Notification("Sale", "Half price", null)));
        assertEquals("Sale", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsWhatThePluginGives() {
        service.onNewToken("token-1");
        // onNewToken stores the token where a newly built plugin reads it.
        assertEquals("token-1", new FirebaseMessaging(app.get()).getToken());
    }
}
