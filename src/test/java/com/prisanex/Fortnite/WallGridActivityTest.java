/*
 * Tests WallGridActivity, which searches the local server for its "titlecat" extra and lists the
 * results page by page. Rows are read through holderAt, which scrolls to a position and waits for
 * the RecyclerView to lay it out on the looper. The tests cover paging, an empty result, an
 * unreachable server, and two instances of the activity loading at the same time.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallGridActivityTest {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    private static WallGridActivity start(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallGridActivity.class).putExtra("titlecat", query);
        return Robolectric.buildActivity(WallGridActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) throws InterruptedException {
        // Layout runs on the looper, so findViewHolderForAdapterPosition returns null until
        // waitFor has advanced it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsUnlicensedResultsAndTheFooterLoadsTheNextPage() throws InterruptedException {
        RecyclerView list = start("nature").findViewById(R.id.wallpaperList);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The first page gives 9 rows. The last row, at position 8, is the one whose click fetches
        // the next page.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Misty Mountain Nature", ((TextView) holderAt(list, 0).itemView.findViewById(R.id.wallpaper_name)).getText().toString());
        holderAt(list, 8).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() > 9);
        // Page 2 adds two rows; the first of them, at position 9, must be Night Sky Nature.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Night Sky Nature", ((TextView) holderAt(list, 9).itemView.findViewById(R.id.wallpaper_name)).getText().toString());
    }

    @Test
    public void aLatePageOfAnEarlierInstanceDoesNotDuplicateTheGrid() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallGridActivity.class).putExtra("titlecat", "nature");
        // Both instances search "nature" at once. After both shimmers hide, the second grid must
        // still hold only its own 9 rows, not the first instance's page as well.
        View oldShimmer = Robolectric.buildActivity(WallGridActivity.class, intent).create().get().findViewById(R.id.shimmer_view_container);
        WallGridActivity activity = Robolectric.buildActivity(WallGridActivity.class, intent).create().get();
        View shimmer = activity.findViewById(R.id.shimmer_view_container);
        waitFor(() -> oldShimmer.getVisibility() == View.GONE && shimmer.getVisibility() == View.GONE);
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.wallpaperList)).getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutMatchShowsNoWallpaper() throws InterruptedException {
        WallGridActivity activity = start("zzzz");
        View shimmer = activity.findViewById(R.id.shimmer_view_container);
        waitFor(() -> shimmer.getVisibility() == View.GONE);
        // "zzzz" matches no catalogue title, so the server returns an empty images array and the
        // no-wallpaper view must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wallpaper).getVisibility());
    }

    @Test
    public void unreachableServiceShowsTheFailureToast() throws InterruptedException {
        stub.server.stop();
        start("nature");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the server stopped the connection fails, and the failure message, containing
        // "Connection refused", must reach the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }
}
