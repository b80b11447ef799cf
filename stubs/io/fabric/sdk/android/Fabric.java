// Stand-in for Fabric: not served; starts no kit that reports anything, only logs the kits given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " started (nothing is reported)");
            }
        }
        return instance;
    }
}
