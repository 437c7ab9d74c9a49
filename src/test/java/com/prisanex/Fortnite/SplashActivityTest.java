/*
 * Drives SplashActivity under Robolectric against the local server that TestSupport.Stub starts on
 * PORT for each test, and checks where the splash leads. Each test builds the activity and then
 * calls waitFor. waitFor advances the main looper in 100 ms steps until the next started activity
 * or a dialog shows up. Before the activity is built, the ad JSON the server sends is edited to
 * steer the outcome. Results are read back from AdsManager's static fields, which outlive a single
 * test, so resetStatus puts STATUS_APP back afterwards.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;

import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.SharedPref;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    @After
    public void resetStatus() {
        // The blocked-app test serves "status_app": "1". Resetting the static field here keeps
        // later tests in the same JVM from starting with that value.
        AdsManager.STATUS_APP = "0";
    }

    @Test
    public void configurationOpensHomeAfterItsDelay() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric's SystemClock follows the looper that waitFor advances, so this measures
        // simulated time: at least 5000 ms must pass before home opens.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        assertEquals(WallCategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both values come from the served ad JSON; its "interstitial_counter" is "3", as the
        // replace in the next test shows.
        assertEquals("nature", AdsManager.KEYWORD_HOMEFRAGMENT);
        assertEquals(3, AdsManager.INTERVAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAUsableConfigurationHomeStillOpens() throws InterruptedException {
        // Three failures in turn, each of which must still lead home: a blank
        // interstitial_counter, then no server at all, then no active network.
        stub.server.adsJson = stub.server.adsJson.replace("\"interstitial_counter\": \"3\"", "\"interstitial_counter\": \"\"");
        opensHome();
        stub.server.stop();
        opensHome();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        opensHome();
    }

    private static void opensHome() throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WallCategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedAppShowsTheNoticeInstead() throws InterruptedException {
        // With "status_app" set to "1", the splash must show a notice dialog holding R.id.later
        // and start no other activity.
        stub.server.adsJson = stub.server.adsJson.replace("\"status_app\": \"0\"", "\"status_app\": \"1\"");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(notice.findViewById(R.id.later) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedNightModeIsApplied() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // The stored preference is read when the splash is built, so it is written before each
        // setup and checked against the process-wide default night mode.
        pref.setNightMode(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        pref.setNightMode(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
