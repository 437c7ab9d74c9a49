// Stand-in for the aliendroid ad SDK (com.aliendroid.alienads); not the real SDK, no ads are served.
package com.aliendroid.alienads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Interstitials. Requests fail as in AlienAds; showing one only records and logs it. */
public class AlienInterstitial {

    /** Every interstitial shown, as "network · unitId", oldest first. */
    public static final List<String> shown = new ArrayList<>();
    private static String loaded;

    public static void load(Activity activity, String network, String unitId, String[] keywords, Runnable onFailed) {
        if (AlienAds.request("interstitial", network, unitId, keywords, onFailed)) {
            loaded = network + " \u00b7 " + unitId;
        }
    }

    /** Shows the loaded interstitial, if any; it is then used up. */
    public static void show(Activity activity) {
        if (loaded != null) {
            shown.add(loaded);
            Log.i(AlienAds.TAG, "interstitial shown: " + loaded);
            loaded = null;
        }
    }
}
