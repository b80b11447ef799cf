// Stand-in for Facebook Audience Network: its SDK loads a dex at run time, which the host can't.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
