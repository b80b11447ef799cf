// Stand-in for Facebook Audience Network: its SDK loads a dex at run time, which the host can't.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
