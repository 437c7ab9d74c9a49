/*
 * Main screen that swaps four fragments (Home, Category, Favorite, Setting) into R.id.fragmentView
 * from a bubble navigation bar, and updates the title and search bar visibility to match. Search
 * text, from the keyboard action or the search icon, starts WallGridActivity with the trimmed
 * query. Ads are set up in onCreate. Back press either exits or opens a bottom-sheet exit dialog,
 * depending on a "NOT_RATE_APP" flag in SharedPref. That flag becomes "TRUE" only after a rating
 * above one star in the dialog.
 */
package com.prisanex.Fortnite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisanex.Fortnite.fragment.CategoryFragment;
import com.prisanex.Fortnite.fragment.FavoriteFragment;
import com.prisanex.Fortnite.fragment.HomeFragment;
import com.prisanex.Fortnite.fragment.SettingFragment;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.navigation.BubbleNavigationLinearView;
import com.prisanex.Fortnite.navigation.BubbleToggleView;
import com.prisanex.Fortnite.util.SharedPref;
import com.prisanex.Fortnite.util.TextViewMedium;
import com.prisanex.Fortnite.util.Tools;

public class WallCategoryActivity extends AppCompatActivity {

    /**
     * Visible only while the Home tab is shown; every other tab sets it to GONE.
     */
    private CardView search_bar;
    /**
     * Holds the "NOT_RATE_APP" flag, which onBackPressed reads and the rating listener in
     * exitDialog writes.
     */
    private SharedPref sharedPref;

    private TextViewMedium mtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wall);
        sharedPref = new SharedPref(this);

        RelativeLayout adContainerBanner = findViewById(R.id.admob_banner_view_container);

        // Called in this order: consent loading, then ad initialization, then the banner placed
        // into adContainerBanner.
        AdsManager.LoadGdpr(this);
        AdsManager.InitializeAds(this);
        AdsManager.BannerAds(WallCategoryActivity.this, adContainerBanner);

       // Despite its id, this view acts as the share button.
       AppCompatImageView shareButton = findViewById(R.id.settBtn);
        shareButton.setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            shareMessage();
        });


        search_bar = findViewById(R.id.search_bar);
        // Must run after setContentView, because searchBar looks up et_search and btnSearch in the
        // inflated layout.
        searchBar();

        mtitle = findViewById(R.id.mtitle);
        mtitle.setText("Home");


        // Runs on every onCreate, including recreation, so the container always starts with a
        // fresh HomeFragment, matching the initial "Home" title.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentView, new HomeFragment());
        transaction.commit();
        search_bar.setVisibility(View.VISIBLE);

        BubbleNavigationLinearView equal_navigation_bar = findViewById(R.id.equal_navigation_bar);
        // Each tap builds a new fragment instance; a position outside 0 to 3 commits an empty
        // transaction and leaves fragment and title unchanged.
        equal_navigation_bar.setNavigationChangeListener((view, position) -> {
            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            if (position == 0) {
                transaction1.replace(R.id.fragmentView, new HomeFragment());
                mtitle.setText("Home");
                search_bar.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                transaction1.replace(R.id.fragmentView, new CategoryFragment());
                mtitle.setText("Category");
                search_bar.setVisibility(View.GONE);
            } else if (position == 2) {
                transaction1.replace(R.id.fragmentView, new FavoriteFragment());
                mtitle.setText("Favorite");
                search_bar.setVisibility(View.GONE);
            }else if (position == 3) {
                transaction1.replace(R.id.fragmentView, new SettingFragment());
                mtitle.setText("Setting");
                search_bar.setVisibility(View.GONE);
            }
            transaction1.commit();
        });



        BubbleToggleView cat = findViewById(R.id.m_item_cat);
        // The comparison is exact and case-sensitive, so only the string "yes" shows the category
        // item; "Yes" hides it.
        if (AdsManager.SHOW_CATEGORY.equals("yes")){
            cat.setVisibility(View.VISIBLE);
        }else {
            cat.setVisibility(View.GONE);
        }
    }



    private void searchBar() {
        AppCompatEditText et_search = findViewById(R.id.et_search);

        et_search.setText("");

        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // && binds tighter than ||, so the Enter check applies only to key-down events, while
            // IME search or done trigger regardless of event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                String query = et_search.getText().toString().trim();
                // The query is trimmed first, so input like "   " counts as empty and shows the
                // no_write toast instead of searching.
                if (query.length() <= 0) {
                    showShortToast(getResources().getString(R.string.no_write));
                    hideKeyBoard();
                } else {
                    hideKeyBoard();
                    Intent intent = new Intent(this, WallGridActivity.class);
                    // The receiving screen reads the search text from the "titlecat" extra.
                    intent.putExtra("titlecat", query);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Cleared after launching so the box is empty when the user comes back.
                    et_search.getText().clear();
                }
            }
            // Returning false leaves the event unconsumed, so default editor handling still runs.
            return false;
        });

        AppCompatImageView search = findViewById(R.id.btnSearch);
        // Same empty-check and launch logic as the keyboard action above.
        search.setOnClickListener(view -> {

            String query = et_search.getText().toString().trim();
            if (query.length() <= 0) {
                showShortToast(getResources().getString(R.string.no_write));
                hideKeyBoard();
            } else {
                hideKeyBoard();
                Intent intent = new Intent(this, WallGridActivity.class);
                intent.putExtra("titlecat", query);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                et_search.getText().clear();
            }

        });

    }

    private void showShortToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Cancels the toast after 500 ms, so it disappears sooner than LENGTH_SHORT would allow.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, 500);
    }

    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; then there is no window token and
        // nothing is hidden.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // A "TRUE" flag means the user has already rated above one star, so back exits normally;
        // otherwise the exit dialog appears on every back press.
        if (sharedPref.getString("NOT_RATE_APP").equals("TRUE")) {
            super.onBackPressed();
        } else {
            exitDialog();
        }
    }

    private void shareMessage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Builds a Play Store link from the running package name, appended to the app name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share To .."));
    }

    private void exitDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.exitdialog, null);
        dialog.setContentView(view);

        AppCompatRatingBar rate = view.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout linear_layout_rate = view.findViewById(R.id.linear_layout_rate);
        Button later = view.findViewById(R.id.later);
        // Closes the dialog and the activity.
        later.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        Button more = view.findViewById(R.id.more);
        // Opens the play_more_apps URL, then finishes this activity.
        more.setOnClickListener(view1 -> {
            String url = getString(R.string.play_more_apps);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
        });

        // Ratings above one star open the store page; lower ones only hide the rating row.
        rate.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // fromUser skips rating changes made from code, so only a user's touch reacts.
            if (fromUser) {
                // For example, a rating of 1.0 only hides the rating row, while 1.5 opens the
                // store.
                if (rating > 1.0f) {
                    String packageName = getApplication().getPackageName();
                    try {
                        // Tries the market: scheme first; if no app handles it,
                        // ActivityNotFoundException triggers the web URL fallback.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(myIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    // Set after either store launch path, so later back presses exit without the
                    // dialog.
                    sharedPref.setString("NOT_RATE_APP", "TRUE");
                } else {
                    linear_layout_rate.setVisibility(View.GONE);
                }
                // Dismisses in both branches; each exitDialog call inflates a new view, so a
                // hidden rating row shows again the next time.
                dialog.dismiss();
            }
        });

        // Returning true consumes every key; back only dismisses the dialog and does not finish
        // the activity.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
            }
            return true;
        });

        dialog.show();
    }
}
