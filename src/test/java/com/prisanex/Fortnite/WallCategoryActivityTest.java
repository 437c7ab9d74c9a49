/*
 * Exercises WallCategoryActivity, a screen with a bar of tabs, against the local server started by
 * TestSupport.Stub. setUp points AdsManager.KEYWORD_HOMEFRAGMENT at "nature" before the activity
 * is built, so the home tab searches that keyword. tearDown undoes everything a test can leave
 * behind: the keyword, the w02 favourite, and night mode in both SharedPref and
 * AppCompatDelegate's process-wide default. Helpers switch tabs, find the fragment in
 * R.id.fragmentView and read titles out of a list's adapter.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.Fortnite.database.FavoriteDao;
import com.prisanex.Fortnite.database.FavoriteDatabase;
import com.prisanex.Fortnite.fragment.FavoriteFragment;
import com.prisanex.Fortnite.fragment.HomeFragment;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallCategoryActivityTest {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();
    private String keyword;
    private ActivityController<WallCategoryActivity> controller;
    private WallCategoryActivity activity;

    @Before
    public void setUp() {
        // Saved so that tearDown can restore it, because the field is static and shared with other
        // test classes.
        keyword = AdsManager.KEYWORD_HOMEFRAGMENT;
        AdsManager.KEYWORD_HOMEFRAGMENT = "nature";
        controller = Robolectric.buildActivity(WallCategoryActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AdsManager.KEYWORD_HOMEFRAGMENT = keyword;
        FavoriteDatabase.getDb(activity).get().deleteFavorite("w02");
        new SharedPref(activity).setNightMode(false);
        // The default night mode is static in AppCompatDelegate, so the settings test's
        // MODE_NIGHT_YES would otherwise carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void tab(int index) {
        ((ViewGroup) activity.findViewById(R.id.equal_navigation_bar)).getChildAt(index).performClick();
        // The click commits the fragment change through the main looper, so the looper is run
        // before shown() or title() look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentView);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.mtitle)).getText().toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> titles(int listId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                titles.add(((TextView) holder.itemView.findViewById(R.id.wallpaper_name)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void navigationAndFavouritesTab() {
        FavoriteDao dao = FavoriteDatabase.getDb(activity).get();
        dao.insertFavorite("w02", "http://localhost:8765/image/w02.png", false, "Ocean Waves Nature");
        tab(2);
        assertTrue(shown() instanceof FavoriteFragment);
        assertEquals("Favorite", title());
        assertEquals(View.GONE, activity.findViewById(R.id.search_bar).getVisibility());
        assertTrue(titles(R.id.favoriteList).contains("Ocean Waves Nature"));
        dao.deleteFavorite("w02");
        // The test relies on the favourites list being reloaded on resume: the row deleted through
        // the DAO disappears only after a pause and resume.
        controller.pause().resume();
        assertFalse(titles(R.id.favoriteList).contains("Ocean Waves Nature"));
        tab(0);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Home", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_bar).getVisibility());
    }

    @Test
    public void homeTabListsUnlicensedWallpapersOfTheKeyword() throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.wallpaperList);
        // Waits for the first page from the server: 9 rows but only 8 titles, because titles()
        // skips the one row of another view type.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        List<String> titles = titles(R.id.wallpaperList);
        assertEquals(8, titles.size());
        assertTrue(titles.contains("Misty Mountain Nature"));
        // Per the test's name, only unlicensed wallpapers are listed, so these titles are expected
        // to be absent.
        assertFalse(titles.contains("Autumn Leaves Nature") || titles.contains("Sunset Ocean Nature")
                || titles.contains("Tropical Beach Nature"));
    }

    @Test
    public void categoryTileOpensItsGrid() {
        tab(1);
        RecyclerView list = activity.findViewById(R.id.categoryList);
        // Six category tiles; the first tile's keyword "nature" is passed on as the "titlecat"
        // extra that WallGridActivity searches for.
        assertEquals(6, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.wallpaper_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallGridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("nature", started.getStringExtra("titlecat"));
    }

    @Test
    public void settingSwitchStoresAndAppliesNightMode() {
        tab(3);
        activity.findViewById(R.id.switch_night_mode).performClick();
        assertTrue(new SharedPref(activity).isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void searchOpensTheGridForTheTrimmedQuery() {
        EditText search = activity.findViewById(R.id.et_search);
        // The surrounding spaces must be trimmed before the query is handed on, and the search box
        // must be cleared afterwards.
        search.setText(" city ");
        activity.findViewById(R.id.btnSearch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallGridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("city", started.getStringExtra("titlecat"));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // The first back press only shows the exit dialog; clicking its R.id.later button is what
        // finishes the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.later).performClick();
        assertTrue(activity.isFinishing());
    }
}
