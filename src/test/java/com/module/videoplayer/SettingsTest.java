/*
 * Robolectric tests for the settings screen and the file chooser it opens. Before each test the
 * host is reset and storage is granted. The first test toggles two check boxes and picks a
 * subtitle encoding. It then builds a fresh settings screen to show that the choices come back
 * from SettingsPrefs. The second test plants a codec file and follows the settings screen's
 * request intent into ActivityFileChooser, walking its folders and passing the picked path back
 * through receiveResult. The third starts the chooser directly on a Movies folder to check what it
 * lists and what its reset button answers.
 */
package com.module.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.module.videoplayer.activity.ActivityContainer;
import com.module.videoplayer.activity.ActivityFileChooser;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.util.StorageConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test, so every test starts from a reset host; the storage grant comes
     * before any screen is built because the screens below read and list files on external
     * storage.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantStorage();
    }

    /**
     * Reads the chooser's entries through its adapter, not through its child views, so every entry
     * counts whether or not it is laid out. Each item is cast to LocalFileData and its getPath
     * value is collected in adapter order. The tests compare these values with bare names such as
     * codecs.
     */
    private static String[] shownFiles(ActivityFileChooser chooser) {
        ListView list = chooser.findViewById(R.id.popupsubtitleopen_lv_folder);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((com.module.videoplayer.data.LocalFileData) list.getAdapter().getItem(i)).getPath();
        return names;
    }

    @Test
    public void checkBoxesAndTheEncodingPickAreKept() throws Exception {
        // setup() takes the activity through create, start and resume, so its check boxes already
        // show the stored values.
        ActivityContainer settings = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        CheckBox backToList = settings.findViewById(R.id.fsettings_cb_back_list);
        CheckBox resume = settings.findViewById(R.id.fsettings_cb_play_resume);
        // Resume starts checked, so the click below turns it off, while the back-to-list click
        // turns that box on.
        assertTrue(resume.isChecked());
        backToList.performClick();
        resume.performClick();
        settings.finish();

        // A second instance is built after finishing the first, so the check states below can only
        // come from stored preferences, not from the old views.
        ActivityContainer again = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.fsettings_cb_back_list)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.fsettings_cb_play_resume)).isChecked());
        assertTrue(SettingsPrefs.getBackToList(again));

        // Clicking the encoding row opens a dialog; its list is found in the dialog's decor view.
        // Row 3 reads Korean (EUC-KR), and clicking it stores the row index 3, not the name, and
        // closes the dialog.
        again.findViewById(R.id.fsettings_rl_subtitle_encoding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView charsets = Host.findList(dialog.getWindow().getDecorView());
        assertEquals("Korean (EUC-KR)", charsets.getAdapter().getItem(3));
        charsets.performItemClick(null, 3, 3);
        assertEquals(3, SettingsPrefs.getSubtitleEncoding(again));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCodecChosenInTheChooserIsStored() throws Exception {
        // The directory is created if needed and its top-level files are cleared, so that only the
        // entries planted below are listed.
        new File(StorageConstants.downloadDir).mkdirs();
        for (File old : new File(StorageConstants.downloadDir).listFiles())
            old.delete();
        // Plants a codec inside a codecs subfolder plus a text file at each level. The chooser
        // shows one entry at each level, so the text files prove that only folders and the codec
        // are listed.
        File codec = new File(StorageConstants.downloadDir, "codecs/libffmpeg_neon.so");
        codec.getParentFile().mkdirs();
        Files.write(codec.toPath(), "elf".getBytes());
        Files.write(new File(StorageConstants.downloadDir, "notes.txt").toPath(), "x".getBytes());
        Files.write(new File(codec.getParentFile(), "readme.txt").toPath(), "x".getBytes());
        ActivityContainer settings = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        settings.findViewById(R.id.fsettings_ll_customcodec).performClick();
        // Pressing OK in the dialog the codec row opened is what makes the settings screen start
        // the chooser for a result.
        Host.clickButton(ShadowDialog.getLatestDialog(), settings.getString(R.string.dialog_btn_ok));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(102, request.intent.getIntExtra("KEY_INTENT_CURRENT_ACTION", 0));
        // The request carries action 102 and starts the chooser in the download directory.
        assertEquals(StorageConstants.downloadDir, request.intent.getStringExtra("KEY_INTENT_DIR_START"));

        // The chooser is built from the very intent the settings screen sent, so it opens where
        // that screen asked.
        ActivityFileChooser chooser = Robolectric.buildActivity(ActivityFileChooser.class, request.intent).setup().get();
        assertEquals("codecs", shownFiles(chooser)[0]);
        assertEquals(1, shownFiles(chooser).length);
        ListView list = chooser.findViewById(R.id.popupsubtitleopen_lv_folder);
        // Clicking the codecs folder enters it; the up button below leads back to its parent.
        list.performItemClick(null, 0, 0);
        assertEquals("libffmpeg_neon.so", shownFiles(chooser)[0]);
        assertEquals(1, shownFiles(chooser).length);
        chooser.findViewById(R.id.popupsubtitleopen_iv_up).performClick();
        assertEquals("codecs", shownFiles(chooser)[0]);
        // The first click enters codecs again; the second picks the codec, which finishes the
        // chooser with its absolute path as the result.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        Intent answer = shadowOf(chooser).getResultIntent();
        assertEquals(codec.getAbsolutePath(), answer.getStringExtra("KEY_INTENT_FILE_VALUE"));

        // Hands the chooser's answer back to the settings screen as RESULT_OK, which is how the
        // path reaches the stored preference.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(codec.getAbsolutePath(), SettingsPrefs.getCustomCodec(settings));
    }

    @Test
    public void theSubtitleChooserListsSubtitlesAndResetAnswersNothing() throws Exception {
        // A subtitle and a video share the folder; with action 101 only the subtitle is listed.
        Host.writeFile("Movies/a.srt", "x", "UTF-8");
        Host.writeFile("Movies/a.mp4", "x", "UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFileChooser.class);
        intent.putExtra("KEY_INTENT_DIR_START", new File(Environment.getExternalStorageDirectory(), "Movies").getPath());
        intent.putExtra("KEY_INTENT_CURRENT_ACTION", 101);
        ActivityFileChooser chooser = Robolectric.buildActivity(ActivityFileChooser.class, intent).setup().get();
        assertEquals(1, shownFiles(chooser).length);
        assertEquals("a.srt", shownFiles(chooser)[0]);
        chooser.findViewById(R.id.popupsubtitleopen_tv_reset).performClick();
        // Reset finishes with an empty string as the file value rather than a path.
        assertEquals("", shadowOf(chooser).getResultIntent().getStringExtra("KEY_INTENT_FILE_VALUE"));
    }
}
