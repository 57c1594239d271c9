// Stand-in for the ads and analytics SDK: told when a shown interstitial is closed.
package org.telratro.sdk.advertising;

public interface AdCloseDelegate {

    void onAdClosed();
}
