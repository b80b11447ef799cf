// Stand-in for Facebook Audience Network: its SDK loads a dex at run time, which the host can't.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized (no ads are served)");
    }
}
