/*
 * Checks the messaging plugin that scripts call: the launch extra data, the token, the plugin
 * version, and topic subscriptions, which the plugin logs under the FirebaseMessaging tag.
 */
package fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import emulator.App;
import emulator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTest {
    @Test
    public void pluginReadsLaunchExtraDataOnceAndRequestsToken() {
        // The token is cleared first, so the non-empty token asserted later must come from the
        // request made during this launch.
        FirebaseMessaging.token = "";
        Intent launch = new Intent().putExtra("extra_data", "game=7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        FirebaseMessaging plugin = new FirebaseMessaging(activity);
        assertEquals("game=7", plugin.getExtraData());
        // A second read returns an empty string, so the launch extra reaches the script at most
        // once.
        assertEquals("", plugin.getExtraData());
        App.idle();
        assertFalse(plugin.getToken().isEmpty());
        assertEquals("1.0.0", plugin.getPluginVersion());
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() {
        FirebaseMessaging plugin = new FirebaseMessaging(App.start().get());
        plugin.subscribeToTopic("news");
        assertEquals("[topics [news]]", App.logs("FirebaseMessaging").toString());
        plugin.unsubscribeFromTopic("news");
        assertEquals("[topics [news], topics []]", App.logs("FirebaseMessaging").toString());
    }
}
