/*
 * Covers video search by file name, both from the folder screen's search box and from
 * ACTION_SEARCH intents given straight to the result screen. Typing fills a popup of matching
 * videos, and picking one opens the result screen on that one video; submitting instead starts the
 * screen with the query and lists every match. The database holds records only once something has
 * scanned: the first test lets the folder screen do it, and the others scan directly. The result
 * screen also takes a new query while open, and offers info and delete in choose mode.
 */
package com.module.videoplayer;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.module.videoplayer.activity.ActivityFolder;
import com.module.videoplayer.activity.ActivitySearchResult;
import com.module.videoplayer.database.VideoDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private File beach;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
        // "beach" matches the two Trips files, "garden" only the Home file, and "mountain" none.
        beach = Host.putVideo("clip_a.mp4", "Trips/summer beach.mp4");
        Host.putVideo("clip_b.mp4", "Trips/winter beach.mp4");
        Host.putVideo("clip_a.mp4", "Home/garden.mp4");
    }

    private static ActivitySearchResult results(Intent intent) throws Exception {
        ActivitySearchResult activity = Robolectric.buildActivity(ActivitySearchResult.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Lays the result list out and reads the shown name of one row.
     */
    private static String name(ActivitySearchResult activity, int position) {
        View row = Host.row((RecyclerView) activity.findViewById(R.id.searchresult_rv_contents), position);
        return ((TextView) row.findViewById(R.id.mediafile_tv_name)).getText().toString();
    }

    @Test
    public void typingListsTheMatchingVideosAndPickingOneOpensTheResultScreen() throws Exception {
        // Starting the folder screen loads the three videos into the database that the search
        // reads.
        ActivityFolder folders = Robolectric.buildActivity(ActivityFolder.class).setup().get();
        Host.settle();
        folders.findViewById(R.id.action_search).performClick();
        Host.idle(100);
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) shadowOf(folders)
                .getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Sets the text without submitting, which fills the suggestion popup with two rows for
        // beach.
        search.setQuery("beach", false);
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_lv_search);
        assertEquals(2, popup.getAdapter().getCount());
        // Clicking a suggestion starts the result screen with that video only, so it shows one
        // row.
        popup.getAdapter().getView(0, null, popup).performClick();
        Intent picked = shadowOf(folders).getNextStartedActivity();
        assertEquals(ActivitySearchResult.class.getName(), picked.getComponent().getClassName());

        ActivitySearchResult one = results(picked);
        assertEquals(1, ((RecyclerView) one.findViewById(R.id.searchresult_rv_contents)).getAdapter().getItemCount());

        // Submitting sends ACTION_SEARCH with the query; the result screen lists both matches by
        // name, summer before winter, and hides the no-video text.
        search.setQuery("beach", true);
        Intent submitted = shadowOf(folders).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, submitted.getAction());
        assertEquals(ActivitySearchResult.class.getName(), submitted.getComponent().getClassName());
        ActivitySearchResult both = results(submitted);
        assertEquals("summer beach", name(both, 0));
        assertEquals("winter beach", name(both, 1));
        assertEquals(View.GONE, both.findViewById(R.id.searchresult_tv_novideo).getVisibility());
    }

    @Test
    public void aQueryMatchingNothingShowsTheNoVideoTextUntilANewSearchArrives() throws Exception {
        new com.module.videoplayer.log.MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
        ActivitySearchResult none = results(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mountain"));
        // "mountain" matches nothing, so the no-video text shows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.searchresult_tv_novideo).getVisibility());

        // A screen first opened for a path with no file takes a new search through onNewIntent and
        // replaces its content with the garden match, showing the query in its title.
        ActivityController<ActivitySearchResult> screen = Robolectric.buildActivity(ActivitySearchResult.class,
                new Intent().putExtra("KEYS_INTENT_VIDEO_PATH", "/gone.mp4")).setup();
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "garden"));
        Host.settle();
        ActivitySearchResult garden = screen.get();
        assertEquals("garden", name(garden, 0));
        assertEquals(View.GONE, garden.findViewById(R.id.searchresult_tv_novideo).getVisibility());
        assertEquals(garden.getString(R.string.format_search_for, "garden"), garden.getSupportActionBar().getTitle());
    }

    @Test
    public void resultsCanBeDeletedAndDescribed() throws Exception {
        new com.module.videoplayer.log.MediaScanner(RuntimeEnvironment.getApplication()).queryMediaFiles(null, -1);
        ActivitySearchResult activity = results(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "beach"));
        RecyclerView list = activity.findViewById(R.id.searchresult_rv_contents);
        // A long press chooses row 1, winter beach, whose info shows its codec.
        Host.touch(list, 1, true);
        activity.findViewById(R.id.searchresult_btn_option_info).performClick();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("MPEG4", ((TextView) info.findViewById(R.id.infofile_tv_videocodec_desc)).getText());
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping row 1 again unchooses it and tapping row 0 chooses summer beach, so only that
        // file and its record are deleted: 3 records become 2, and one row is left.
        Host.touch(list, 1, false);
        Host.touch(list, 0, false);
        activity.findViewById(R.id.searchresult_btn_option_delete).performClick();
        Host.clickButton(ShadowDialog.getLatestDialog(), activity.getString(R.string.dialog_btn_ok));
        Host.settle();
        assertFalse(beach.exists());
        assertEquals(2, VideoDatabase.getInstance().getMediaFiles().size());
        assertEquals("winter beach", name(activity, 0));
        assertTrue(list.getAdapter().getItemCount() == 1);
    }
}
