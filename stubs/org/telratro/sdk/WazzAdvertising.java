// Stand-in for the ads and analytics SDK: an interstitial that is ready once loaded and closes as
// soon as it is shown, and a see-also button with a one-colour placeholder image. Nothing is
// fetched or displayed.
package org.telratro.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.telratro.sdk.advertising.AdCloseDelegate;
import org.telratro.sdk.advertising.SeeAlsoReceiver;

public class WazzAdvertising {

    public static final String TAG = "WazzAdvertising";

    private final WazzTrackedActivity activity;
    private boolean adReady = false;

    public WazzAdvertising(WazzTrackedActivity activity) {
        this.activity = activity;
    }

    public void loadAd(boolean showOnLoad) {
        adReady = true;
        Log.i(TAG, "Interstitial loaded for " + activity.getActivityName());
        if (showOnLoad) {
            showAd(activity);
        }
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void showAd(WazzTrackedActivity activity) {
        adReady = false;
        Log.i(TAG, "Interstitial shown and closed in " + activity.getActivityName());
        if (activity instanceof AdCloseDelegate) {
            ((AdCloseDelegate) activity).onAdClosed();
        }
    }

    public void loadSeeAlso(SeeAlsoReceiver receiver) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 120, 215));
        receiver.onSeeAlsoReceived("See also", bitmap, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "See-also action ran");
            }
        });
    }
}
