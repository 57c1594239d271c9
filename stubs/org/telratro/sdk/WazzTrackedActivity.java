// Stand-in for the ads and analytics SDK: an activity that the SDK tracks.
package org.telratro.sdk;

import android.content.Context;

public interface WazzTrackedActivity {

    Context getContext();

    String getActivityName();
}
