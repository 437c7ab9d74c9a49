// Stand-in for the aliendroid ad SDK (com.aliendroid.alienads); not the real SDK, no ads are served.
package com.aliendroid.alienads;

import android.util.Log;

/** App-open ads: the request is only logged. */
public class AlienOpenAds {

    public static void LoadOpenAds(String unitId) {
        Log.i(AlienAds.TAG, "open ad requested: " + unitId);
    }
}
