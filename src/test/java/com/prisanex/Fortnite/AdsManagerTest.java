/*
 * Robolectric tests of AdsManager's interstitial pacing and banner fallback. They read results
 * from the ad library used in tests: AlienInterstitial.shown records each shown interstitial, and
 * a banner appears as a TextView label in its container. AdsManager keeps its settings in static
 * fields, so setUp picks the two networks and restoreDefaults puts every field the tests touch
 * back, keeping tests from leaking into each other.
 */
package com.prisanex.Fortnite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliendroid.alienads.AlienInterstitial;
import com.prisanex.Fortnite.gdprads.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.SELECT_ADS = "ADMOB";
        AdsManager.BACKUP_ADS = "APPLOVIN";
    }

    @After
    public void restoreDefaults() {
        AdsManager.SELECT_ADS = "";
        AdsManager.BACKUP_ADS = "";
        AdsManager.MAIN_ADS_BANNER = "";
        AdsManager.BACKUP_ADS_BANNER = "";
        AdsManager.MAIN_ADS_INTERTITIAL = "";
        AdsManager.INTERVAL = 3;
        AlienInterstitial.shown.clear();
    }

    @Test
    public void interstitialShowsOnTheIntervalthCallOnly() {
        AdsManager.MAIN_ADS_INTERTITIAL = "inter-1";
        AdsManager.INTERVAL = 1;
        AdsManager.ShowInterstitial(activity); // zeroes the private counter
        // The reset's own show is dropped, so only the calls below are counted.
        AlienInterstitial.shown.clear();
        AdsManager.INTERVAL = 3;
        AdsManager.LoadInterstitial(activity);
        // The counter goes 1, then 2, both below 3 so nothing shows, then 3 on the third call,
        // which shows and resets it.
        AdsManager.ShowInterstitial(activity);
        AdsManager.ShowInterstitial(activity);
        assertEquals(Collections.emptyList(), AlienInterstitial.shown);
        AdsManager.ShowInterstitial(activity);
        // The entry names the main network and main unit, so the main ad was shown, not the
        // backup.
        assertEquals(Collections.singletonList("ADMOB \u00b7 inter-1"), AlienInterstitial.shown);
    }

    @Test
    public void bannerWithoutMainUnitIsFilledByBackup() {
        // With no main unit the main request fails, so the fallback lambda loads the backup
        // network's unit.
        AdsManager.MAIN_ADS_BANNER = "";
        AdsManager.BACKUP_ADS_BANNER = "banner-2";
        RelativeLayout container = new RelativeLayout(activity);
        AdsManager.BannerAds(activity, container);
        // Exactly one child: only the backup banner was added.
        assertEquals(1, container.getChildCount());
        assertEquals("Ad \u00b7 APPLOVIN \u00b7 banner-2", ((TextView) container.getChildAt(0)).getText().toString());
    }
}
