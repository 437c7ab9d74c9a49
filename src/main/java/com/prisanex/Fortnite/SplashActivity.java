/*
 * Startup screen that requests an ad open, fetches a remote JSON ad and app configuration, and
 * then routes the user. The parsed values are written into static fields of AdsManager, which
 * other code reads later. Every path ends in goHome, posted 5000 ms after the fetch settles or
 * right away when offline. goHome checks STATUS_APP: when it equals "1", a bottom sheet that
 * cannot be dismissed offers a redirect link; otherwise the category screen opens and the splash
 * finishes. Night mode is set from saved preferences, and the logo plays a bounce animation while
 * the user waits.
 */
package com.prisanex.Fortnite;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.aliendroid.alienads.AlienOpenAds;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Admob OpenAds
        AlienOpenAds.LoadOpenAds(getResources().getString(R.string.admob_openads_id));
        // With no connection, nothing is fetched and goHome runs with the default configuration.
        if (checkConnectivity()) {
            loadUrlData();
        } else {
            // Same 5000 ms delay as the network paths, so the splash shows for at least that long
            // offline too.
            new Handler(Looper.getMainLooper()).postDelayed(this::goHome, 5000);
        }
        // Sets app-wide night mode to on or off from the stored preference; following the system
        // setting is never chosen here.
        setDarkMode();
        doBounceAnimation(findViewById(R.id.iv_logo));
    }

    private void doBounceAnimation(final View targetView) {
        // The logo moves 0 to 100 to 0 pixels down. It starts at 500 ms and lasts 2500 ms, ending
        // at 3000 ms, well before goHome runs at 5000 ms or later.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", 0, 100, 0);
        animator.setInterpolator(new BounceInterpolator());
        animator.setStartDelay(500);
        animator.setDuration(2500);
        animator.start();
    }

    private void setDarkMode() {
        SharedPref sharedPref = new SharedPref(this);
        if (sharedPref.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * goHome is scheduled in every case. A network error also shows a toast, and a malformed
     * configuration only logs; both keep the default configuration for the fields not yet set.
     */
    private void loadUrlData() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "http://localhost:8765/ads.json",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each element of "ADS" overwrites the same fields, so with several
                        // elements the last one wins, and an empty array leaves every default. A
                        // missing key throws partway through, keeping the values already assigned.
                        // For example, without "show_category", everything up to INTERVAL is set,
                        // while SHOW_CATEGORY and KEYWORD_HOMEFRAGMENT keep their defaults.
                        JSONArray jsonArray = jsonObject.getJSONArray("ADS");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            AdsManager.STATUS_APP = object.getString("status_app");
                            AdsManager.LINK_REDIRECT = object.getString("link_redirect");
                            AdsManager.SELECT_ADS = object.getString("select_main_ads");
                            AdsManager.BACKUP_ADS = object.getString("select_backup_ads");
                            AdsManager.MAIN_ADS_BANNER = object.getString("main_ads_banner");
                            AdsManager.BACKUP_ADS_BANNER = object.getString("backup_ads_banner");
                            AdsManager.MAIN_ADS_INTERTITIAL = object.getString("main_ads_intertitial");
                            AdsManager.BACKUP_ADS_INTERTITIAL = object.getString("backup_ads_intertitial");
                            AdsManager.INITIALIZE_SDK = object.getString("initialize_sdk");
                            AdsManager.INITIALIZE_SDK_BACKUPADS = object.getString("initialize_sdk_backup_ads");
                            AdsManager.HIGH_PAYING_KEYWORD1 = object.getString("high_paying_keyword_1");
                            AdsManager.HIGH_PAYING_KEYWORD2 = object.getString("high_paying_keyword_2");
                            AdsManager.HIGH_PAYING_KEYWORD3 = object.getString("high_paying_keyword_3");
                            AdsManager.HIGH_PAYING_KEYWORD4 = object.getString("high_paying_keyword_4");
                            AdsManager.HIGH_PAYING_KEYWORD5 = object.getString("high_paying_keyword_5");
                            // The counter arrives as a string. parseInt throws
                            // NumberFormatException on a non-numeric value, caught below.
                            AdsManager.INTERVAL = Integer.parseInt(object.getString("interstitial_counter"));
                            AdsManager.SHOW_CATEGORY = object.getString("show_category");
                            AdsManager.KEYWORD_HOMEFRAGMENT = object.getString("keyword_home_fragment");
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so goHome is posted whether or not parsing succeeded.
                    new Handler(Looper.getMainLooper()).postDelayed(this::goHome, 5000);
                }, error -> {
                    Toast.makeText(SplashActivity.this, "Some error occurred!! : " + error.toString(), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(this::goHome, 5000);
                });

        // Each call creates a new queue for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
        requestQueue.add(strReq);
    }

    /**
     * Shown instead of the category screen when STATUS_APP is "1". Both buttons close the splash,
     * so the user never reaches the rest of the app from here.
     */
    private void showNotif() {

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_ban, null);
        dialog.setContentView(view);
        // Back and outside taps cannot close the sheet, so the only way out is one of the two
        // buttons.
        dialog.setCancelable(false);
        Button later = view.findViewById(R.id.later);
        later.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        Button more = view.findViewById(R.id.more);
        more.setOnClickListener(v -> {
            // Opens LINK_REDIRECT with whatever app handles a view intent for that URI, then
            // closes the splash.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdsManager.LINK_REDIRECT)));
            finish();
        });

        dialog.show();
    }

    private void goHome() {
        // Compared as the literal string "1". loadUrlData sets the value before goHome is posted;
        // without a configuration it keeps its default.
        if (AdsManager.STATUS_APP.equals("1")) {
            showNotif();
        } else {
            Intent intent = new Intent(SplashActivity.this, WallCategoryActivity.class);
            startActivity(intent);
            // Called just after startActivity so that the fade animations replace the default
            // transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    private boolean checkConnectivity() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection, and the null check also keeps
        // isConnected from being called on it.
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected() && activeInfo.isAvailable();
    }

}
