// Stand-in for Firebase messaging's topics: kept in memory, each change logged.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i("FirebaseMessaging", "topics " + topics);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.i("FirebaseMessaging", "topics " + topics);
        return Tasks.forResult(null);
    }
}
