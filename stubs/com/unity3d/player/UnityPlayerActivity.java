// Stand-in for Unity's engine (com.unity3d.player.UnityPlayerActivity): an Activity that makes
// itself Unity's current activity, as the player does; it renders nothing.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UnityPlayer.currentActivity = this;
    }
}
