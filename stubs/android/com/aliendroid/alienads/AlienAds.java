// Stand-in for the aliendroid ad SDK (com.aliendroid.alienads); not the real SDK, no ads are served.
package com.aliendroid.alienads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * SDK start-up and banners. A request fails, calling onFailed (when not null), if its network is
 * not one of NETWORKS (any case) or its unit id is empty.
 */
public class AlienAds {

    public static final List<String> NETWORKS = Arrays.asList("ADMOB", "APPLOVIN", "UNITY", "IRON", "FACEBOOK", "STARTAPP");
    static final String TAG = "AlienAds";

    public static void initialize(Activity activity, String network, String sdkKey) {
        Log.i(TAG, "initialize " + network + " with " + sdkKey);
    }

    /** Replaces the container's content with a TextView reading "Ad · network · unitId". */
    public static void loadBanner(Activity activity, RelativeLayout container, String network, String unitId,
                                  String[] keywords, Runnable onFailed) {
        if (request("banner", network, unitId, keywords, onFailed)) {
            TextView ad = new TextView(activity);
            ad.setText("Ad \u00b7 " + network + " \u00b7 " + unitId);
            container.removeAllViews();
            container.addView(ad);
        }
    }

    /** Logs the request. Returns false, after calling onFailed, when it can't be served. */
    static boolean request(String kind, String network, String unitId, String[] keywords, Runnable onFailed) {
        boolean ok = !unitId.isEmpty() && NETWORKS.contains(network.toUpperCase(Locale.ROOT));
        Log.i(TAG, kind + " " + network + " " + unitId + " keywords " + Arrays.toString(keywords) + (ok ? "" : ": failed"));
        if (!ok && onFailed != null) {
            onFailed.run();
        }
        return ok;
    }
}
