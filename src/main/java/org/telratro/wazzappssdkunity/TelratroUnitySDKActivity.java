/*
 * Bridges a Unity game to an advertising and analytics SDK: Unity calls the public methods of this
 * activity, and results go back through UnitySendMessage to the game object named in GameObject.
 * onCreate queues creation of wazzAdvertising on the UI thread, and every advertising method
 * depends on that object existing. A "see also" request starts in LoadButton, and its result
 * arrives in onSeeAlsoReceived. That callback sends JSON to Unity and stores the show action,
 * which RunButtonAction later runs. Analytics events go straight to the WazzAnalytics singleton.
 */
package org.telratro.wazzappssdkunity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.telratro.sdk.WazzAdvertising;
import org.telratro.sdk.WazzAnalytics;
import org.telratro.sdk.WazzTrackedActivity;
import org.telratro.sdk.advertising.AdCloseDelegate;
import org.telratro.sdk.advertising.SeeAlsoReceiver;
import org.telratro.sdk.api.CustomEvent;

public class TelratroUnitySDKActivity extends UnityPlayerActivity implements WazzTrackedActivity, AdCloseDelegate, SeeAlsoReceiver {

    private final String TAG = "SDK_TELRATRO";
    /**
     * Target game object for every UnitySendMessage call; its "ButtonReceiver" and
     * "MessageHandler" methods receive the results.
     */
    private String GameObject = "UnityTelratroSDKPlugin";
    private WazzAdvertising wazzAdvertising;
    /**
     * Stays null until onSeeAlsoReceived stores the SDK's show action; RunButtonAction runs it.
     */
    private Runnable seeAlsoAction = null;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity context = UnityPlayer.currentActivity;
        // wazzAdvertising stays null until this runnable executes, so LoadButton, isAdReady and
        // LoadAd need it to have run first.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wazzAdvertising = new WazzAdvertising(TelratroUnitySDKActivity.this);
            }
        });

        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);

        Log.i(TAG, "Screen size. Width = " + size.x + "Height = " + size.y);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSeeAlsoReceived(String description, Bitmap bitmap, Runnable showAdAction) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        // DEFAULT encoding inserts line breaks, which JSONObject escapes inside the "image" string
        // value.
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

        JSONObject JsonInfo = new JSONObject();
        try {
            JsonInfo.put("text", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JsonInfo.put("image", encoded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unity receives this literal instead of JSON if serialization throws.
        String json = "jsonError";
        try {
            json = JsonInfo.toString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON has the shape {"text": description, "image": base64 PNG}.
        UnityPlayer.UnitySendMessage(GameObject, "ButtonReceiver", json);
        // Each new see-also replaces the previously stored action, so only the latest one can be
        // run.
        this.seeAlsoAction = showAdAction;
        Log.i(TAG, "SeeAlso received: " + showAdAction.toString());

    }

    public void RunButtonAction(){
        Activity context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This only works after at least one onSeeAlsoReceived call has set seeAlsoAction.
                TelratroUnitySDKActivity.this.seeAlsoAction.run();
            }
        });
    }

    @Override
    public void onAdClosed() {
        // Unity tells this notification apart by the fixed string "ad_closed".
        UnityPlayer.UnitySendMessage(GameObject, "MessageHandler", "ad_closed");
    }

    @Override
    public String getActivityName() {
        return "UnityPlayer";
    }

    public void LoadButton(){
        Log.i(TAG, "Requesting button...");
        // Passing this as the receiver routes the SDK's result to onSeeAlsoReceived.
        wazzAdvertising.loadSeeAlso(this);
    }

    public boolean isAdReady() {
        return wazzAdvertising.isAdReady();
    }

    public void LoadAd(boolean showOnLoad) {
        Log.i(TAG, "Requesting interstitial...");
        wazzAdvertising.loadAd(showOnLoad);
    }

    public void ShowAd() {
        Activity context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The readiness check happens on the UI thread, and if no ad is ready the request
                // is dropped without notifying Unity.
                if (wazzAdvertising.isAdReady()) wazzAdvertising.showAd(TelratroUnitySDKActivity.this);
            }
        });
    }

    /**
     * Each SendEvent overload passes one more string to CustomEvent, in the order category, label,
     * event, custom, dimension.
     */
    public void SendEvent(String category) {
        WazzAnalytics.getInstance().sendEvent(new CustomEvent(category));
    }

    public void SendEvent(String category, String label) {
        WazzAnalytics.getInstance().sendEvent(new CustomEvent(category, label));
    }

    public void SendEvent(String category, String label, String event) {
        WazzAnalytics.getInstance().sendEvent(new CustomEvent(category, label, event));
    }

    public void SendEvent(String category, String label, String event, String custom) {
        WazzAnalytics.getInstance().sendEvent(new CustomEvent(category, label, event, custom));
    }

    public void SendEvent(String category, String label, String event, String custom, String dimension) {
        WazzAnalytics.getInstance().sendEvent(new CustomEvent(category, label, event, custom, dimension));
    }

}
