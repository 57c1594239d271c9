/*
 * Tests the methods Unity's scripts call on the launched activity, with the ads and analytics
 * classes replaced by stubs. It covers loading and showing interstitials, the see-also button sent
 * to Unity as JSON, and custom events. Messages are read from the log: the Unity tag holds what
 * Unity receives, and the stubs' own tags hold what reached the SDK.
 */
package org.telratro.wazzappssdkunity;

import static com.mireza.gangsta.editor.UnityHost.idle;
import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telratro.sdk.WazzAdvertising;
import org.telratro.sdk.WazzAnalytics;

@RunWith(RobolectricTestRunner.class)
public class TelratroUnitySDKActivityTest {

    /**
     * The message Unity gets when a shown interstitial closes.
     */
    private static final String AD_CLOSED = "UnityTelratroSDKPlugin.MessageHandler(ad_closed)";

    private TelratroUnitySDKActivity activity;

    @Before
    public void launch() throws Exception {
        activity = (TelratroUnitySDKActivity) launchApp();
    }

    @Test
    public void launchIntentStartsTheActivityAsUnitysCurrentActivity() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logs("SDK_TELRATRO").get(0).startsWith("Screen size."));
    }

    @Test
    public void loadedInterstitialIsShownOnceAndClosedAdReachesUnity() {
        activity.LoadAd(false);
        assertTrue(activity.isAdReady());
        // Loading alone sends Unity nothing.
        assertTrue(logs(UnityPlayer.TAG).isEmpty());

        activity.ShowAd();
        idle();
        assertEquals(Collections.singletonList(AD_CLOSED), logs(UnityPlayer.TAG));
        assertFalse(activity.isAdReady());

        // A second ShowAd with no ad loaded must send nothing more, so the count stays at one.
        activity.ShowAd();
        idle();
        assertEquals(1, logs(UnityPlayer.TAG).size());
    }

    @Test
    public void interstitialLoadedWithShowOnLoadIsShownAtOnce() {
        // With showOnLoad the ad is shown and closed within the call itself, with no idle needed.
        activity.LoadAd(true);
        assertEquals(Collections.singletonList(AD_CLOSED), logs(UnityPlayer.TAG));
        assertFalse(activity.isAdReady());
    }

    @Test
    public void seeAlsoReachesUnityAsJsonAndItsActionRuns() throws Exception {
        activity.LoadButton();
        String message = logs(UnityPlayer.TAG).get(0);
        String prefix = "UnityTelratroSDKPlugin.ButtonReceiver(";
        assertTrue(message, message.startsWith(prefix));
        // The JSON payload is everything between the prefix and the final closing parenthesis.
        JSONObject json = new JSONObject(message.substring(prefix.length(), message.length() - 1));
        assertEquals("See also", json.getString("text"));
        byte[] png = Base64.decode(json.getString("image"), Base64.DEFAULT);
        // 0x89 followed by "PNG" opens the PNG signature, so the image arrives as base64-encoded
        // PNG.
        assertEquals(0x89, png[0] & 0xff);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // 64x64 matches the stub's placeholder bitmap.
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());

        activity.RunButtonAction();
        idle();
        assertTrue(logs(WazzAdvertising.TAG).contains("See-also action ran"));
    }

    @Test
    public void eventsOfOneToFiveStringsReachAnalytics() {
        activity.SendEvent("level");
        // One and five strings, the smallest and largest events; each reaches analytics joined
        // with commas.
        activity.SendEvent("level", "won", "3", "gold", "fast");
        assertEquals(Arrays.asList("CustomEvent: level", "CustomEvent: level, won, 3, gold, fast"),
                logs(WazzAnalytics.TAG));
    }
}
