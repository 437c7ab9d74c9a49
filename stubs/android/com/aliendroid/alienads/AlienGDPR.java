// Stand-in for the aliendroid ad SDK (com.aliendroid.alienads); not the real SDK, no ads are served.
package com.aliendroid.alienads;

import android.app.Activity;
import android.util.Log;

/** Consent request: only logged. */
public class AlienGDPR {

    public static void loadGdpr(Activity activity, String network) {
        Log.i(AlienAds.TAG, "consent requested for " + network);
    }
}
