// Stand-in for the ads and analytics SDK: logs each event instead of sending it to the service.
package org.telratro.sdk;

import android.util.Log;

import org.telratro.sdk.api.CustomEvent;

public class WazzAnalytics {

    public static final String TAG = "WazzAnalytics";

    private static final WazzAnalytics instance = new WazzAnalytics();

    public static WazzAnalytics getInstance() {
        return instance;
    }

    public void sendEvent(CustomEvent event) {
        Log.i(TAG, "CustomEvent: " + event);
    }
}
