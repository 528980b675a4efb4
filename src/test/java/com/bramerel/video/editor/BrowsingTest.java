/*
 * Robolectric tests of Videos_Activity, the list screen each tool opens first, and of the screens
 * its entries lead to. Each test seeds rows into the media-store provider through TestSupport. It
 * then sets the static Splash_Activity.type before building the activity, because the title and
 * tab labels checked next depend on it. Each tap is followed by reading the intent it started and
 * building the next activity from that intent.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bramerel.video.editor.Activities.Final_Audio_Activity;
import com.bramerel.video.editor.Activities.Folder_Videos_Activity;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Activities.VideoCutterActivity;
import com.bramerel.video.editor.Activities.Videos_Activity;
import com.bramerel.video.editor.Framents.Gallery_Fragment;
import com.bramerel.video.editor.Framents.Videos_folder_Fragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * Registers the provider before each test so that inserts, updates and queries through the
     * content resolver reach it.
     */
    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
    }

    /**
     * Returns the root view of the first attached fragment of the given type, which must be a
     * RecyclerView. A page the ViewPager2 has not created yet is not among the fragments, so the
     * lookup then throws AssertionError.
     */
    static RecyclerView page(Videos_Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (RecyclerView) fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void foldersAreCountedNewestFirstAndOpenTheirVideosInTheTool() {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        // Dates taken of 100, 200, 300 and 50 set the order checked below: newest first, both
        // across folders and within a folder.
        TestSupport.addVideo(new File(root, "Camera/old.mp4"), 100);
        TestSupport.addVideo(new File(root, "WhatsApp/mid.mp4"), 200);
        Uri newest = TestSupport.addVideo(new File(root, "Camera/new.mp4"), 300);
        Uri atRoot = TestSupport.addVideo(new File(root, "Camera/root.mp4"), 50);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DURATION, 3000);
        RuntimeEnvironment.getApplication().getContentResolver().update(newest, values, null, null);
        // Cleared so the second update writes only the null bucket and does not also set the
        // duration on atRoot.
        values.clear();
        values.putNull(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        RuntimeEnvironment.getApplication().getContentResolver().update(atRoot, values, null, null);
        // Must be set before the build, since the screen's title and tabs follow it.
        Splash_Activity.type = "videoCutter";
        Videos_Activity videos = Robolectric.buildActivity(Videos_Activity.class).setup().get();

        assertEquals("Video Cutter", ((TextView) videos.findViewById(R.id.textToolBar)).getText().toString());
        TabLayout tabs = videos.findViewById(R.id.tab_layout);
        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals("My Album", tabs.getTabAt(1).getText());
        RecyclerView folders = page(videos, Videos_folder_Fragment.class);
        // Camera lists first because its newest row was taken at 300, ahead of the other folder's
        // 200. It counts 2 because root.mp4 lost its bucket and forms a last folder, taken at 50.
        // That folder's name is empty, so texts skips it and only its count 1 remains.
        assertEquals("a video without a bucket gets its own folder", Arrays.asList("Camera", "2", "WhatsApp", "1", "1"), TestSupport.texts(folders));

        // The first folder is Camera; the intent it starts carries that folder's videos to
        // Folder_Videos_Activity.
        folders.getChildAt(0).findViewById(R.id.constraint_layout).performClick();
        Intent folder = shadowOf(videos).getNextStartedActivity();
        Folder_Videos_Activity grid = Robolectric.buildActivity(Folder_Videos_Activity.class, folder).setup().get();
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        assertEquals(2, cells.getChildCount());
        // The first cell is new.mp4, taken at 300 after old.mp4 at 100. The tool therefore gets
        // its uri and the duration stored above, passed on as the string 3000.
        cells.getChildAt(0).findViewById(R.id.view).performClick();
        Intent tool = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoCutterActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(newest, tool.getParcelableExtra("uri"));
        assertEquals("3000", tool.getStringExtra("duration"));
    }

    @Test
    public void secondTabListsSavedAudioThatOpensInThePlayer() {
        // Only a media-store row is inserted, with no file written. The returned path is where
        // that row's relative path and name resolve under external storage, and the player must
        // receive it as a plain string.
        String audio = TestSupport.saveOutput(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/VideoEditorPro/VideoToAudio", "audio1.aac");
        Splash_Activity.type = "videotoAudio";
        Videos_Activity videos = Robolectric.buildActivity(Videos_Activity.class).setup().get();
        assertEquals("My Music", ((TabLayout) videos.findViewById(R.id.tab_layout)).getTabAt(1).getText());
        ((ViewPager2) videos.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView saved = page(videos, Gallery_Fragment.class);
        assertEquals(1, saved.getChildCount());
        saved.getChildAt(0).findViewById(R.id.view).performClick();
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(Final_Audio_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(audio, player.getStringExtra("uri"));
    }
}
