// Stand-in for the ads and analytics SDK: receives a see-also button and the action behind it.
package org.telratro.sdk.advertising;

import android.graphics.Bitmap;

public interface SeeAlsoReceiver {

    void onSeeAlsoReceived(String description, Bitmap bitmap, Runnable showAdAction);
}
