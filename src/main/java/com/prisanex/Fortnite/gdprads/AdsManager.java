package com.prisanex.Fortnite.gdprads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.aliendroid.alienads.AlienAds;
import com.aliendroid.alienads.AlienGDPR;
import com.aliendroid.alienads.AlienInterstitial;

/**
 * The remote ad configuration (set by SplashActivity) and the ad calls of the screens. Every
 * request goes to the main network first and to the backup network when the main one fails.
 */
public class AdsManager {

    public static String STATUS_APP = "0";
    public static String LINK_REDIRECT = "";
    public static String SELECT_ADS = "";
    public static String BACKUP_ADS = "";
    public static String MAIN_ADS_BANNER = "";
    public static String BACKUP_ADS_BANNER = "";
    public static String MAIN_ADS_INTERTITIAL = "";
    public static String BACKUP_ADS_INTERTITIAL = "";
    public static String INITIALIZE_SDK = "";
    public static String INITIALIZE_SDK_BACKUPADS = "";
    public static String HIGH_PAYING_KEYWORD1 = "";
    public static String HIGH_PAYING_KEYWORD2 = "";
    public static String HIGH_PAYING_KEYWORD3 = "";
    public static String HIGH_PAYING_KEYWORD4 = "";
    public static String HIGH_PAYING_KEYWORD5 = "";
    public static int INTERVAL = 3;
    public static String SHOW_CATEGORY = "yes";
    public static String KEYWORD_HOMEFRAGMENT = "";

    /** ShowInterstitial calls since the last one that showed. */
    private static int counter = 0;

    public static void LoadGdpr(Activity activity) {
        AlienGDPR.loadGdpr(activity, SELECT_ADS);
    }

    public static void InitializeAds(Activity activity) {
        AlienAds.initialize(activity, SELECT_ADS, INITIALIZE_SDK);
        AlienAds.initialize(activity, BACKUP_ADS, INITIALIZE_SDK_BACKUPADS);
    }

    public static void BannerAds(Activity activity, RelativeLayout container) {
        AlienAds.loadBanner(activity, container, SELECT_ADS, MAIN_ADS_BANNER, keywords(),
                () -> AlienAds.loadBanner(activity, container, BACKUP_ADS, BACKUP_ADS_BANNER, keywords(), null));
    }

    public static void LoadInterstitial(Activity activity) {
        AlienInterstitial.load(activity, SELECT_ADS, MAIN_ADS_INTERTITIAL, keywords(),
                () -> AlienInterstitial.load(activity, BACKUP_ADS, BACKUP_ADS_INTERTITIAL, keywords(), null));
    }

    /** Shows the loaded interstitial on every INTERVAL-th call, then loads the next one. */
    public static void ShowInterstitial(Activity activity) {
        counter++;
        if (counter >= INTERVAL) {
            counter = 0;
            AlienInterstitial.show(activity);
            LoadInterstitial(activity);
        }
    }

    private static String[] keywords() {
        return new String[]{HIGH_PAYING_KEYWORD1, HIGH_PAYING_KEYWORD2, HIGH_PAYING_KEYWORD3,
                HIGH_PAYING_KEYWORD4, HIGH_PAYING_KEYWORD5};
    }
}
