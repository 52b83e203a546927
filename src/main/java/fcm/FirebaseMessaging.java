/*
 * Holds Firebase Cloud Messaging state for the script layer: the registration token and the extra
 * data that comes with a notification. The constructor needs an Activity, because the launch
 * intent and the Play services dialog are read through it. It copies extra_data from the launch
 * intent, then requests a token asynchronously. Token and extra data are static, so
 * MyFirebaseMessaging updates them from the service and every instance sees the same values.
 */
package fcm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import emulator.SLog;

public class FirebaseMessaging {
    public final int PluginType = 5;

    public Context getContext(){
        return mContext;
    }
    private Activity getActivity(){
        return (Activity)mContext;
    }

    public final static String KEY_PREFERENCE = "firebase";
    public final static String KEY_NOTIFICATION = "notification";
    public final static String KEY_TOPIC = "topicFCM";
    public final static String KEY_DATA = "dataFCM";
    public final static String KEY_IMAGE_NOTI = "image";
    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    static final String TAG = "FcmPlugin";

    public Context mContext;
    public static String fcmExtraData = "";

    public FirebaseMessaging(Context ctx){
        mContext = ctx;

        // extra_data is put on the intent that a notification tap launches, and here it replaces
        // any stored value. A missing key gives an empty string.
        if (getActivity().getIntent().getExtras() != null) {
            try {
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras != null) {
                    fcmExtraData = extras.getString(EXTRA_DATA, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        requestToken();
    }

    public static final String EXTRA_DATA = "extra_data";

    /**
     * The token arrives later on the listener, so getToken returns an empty string until then. A
     * failed task is logged and leaves the token unchanged.
     */
    private void requestToken(){
        if(checkPlayServices()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                SLog.i("getInstanceId failed" + task.getException().getMessage());
                                return;
                            }

                            // Get new Instance ID token
                            String newToken = task.getResult().getToken();

                            SLog.i("Receive token: " + newToken);
                            updateNewToken(newToken);
                        }
                    });
        }
    }

    /**
     * Returns false both after showing the user-resolvable error dialog and when the device is
     * unsupported, so no token is requested in either case.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this.getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static String token = "";
    public static void putExtraData(String data){
        fcmExtraData = data;
    }
    /**
     * Consumes the value: a second call returns an empty string until new extra data arrives.
     */
    public String getExtraData(){
        String data = fcmExtraData;
        fcmExtraData = "";
        return data;
    }
    public void updateNewToken(String newToken){
        Log.d(TAG,"Update new token: " + newToken);
        token = newToken;
    }
    public void subscribeToTopic(String topic) {
        subscribeTopic(topic);
    }
    public void unsubscribeFromTopic(String topic) {
        unsubscribeTopic(topic);
    }

    /**
     * Fully qualified because this class shadows the Firebase library's FirebaseMessaging.
     */
    public void subscribeTopic(String topic) {
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public void unsubscribeTopic(String topic) {
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    public String getToken(){
        return token;
    }

    public String getPluginVersion(){
        return "1.0.0";
    }
}
