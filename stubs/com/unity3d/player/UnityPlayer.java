// Stand-in for Unity's engine (com.unity3d.player.UnityPlayer): only what the plug-ins use.
// A message to a Unity object is logged under the tag "Unity" instead of reaching a scene.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
