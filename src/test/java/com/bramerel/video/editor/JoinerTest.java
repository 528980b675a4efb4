/*
 * Tests of the joiner path. Two videos are chosen in Folder_Videos_Activity, which keeps the
 * chosen paths in the static Utils.arrayList, then joined in Video_Joiner_activity with each clip
 * trimmed by its own range bar. joinTwoClips makes two real clips with ffmpeg and fakes each
 * VideoView's load with the probed duration. It then runs the join and pumps the main looper until
 * the result screen starts, and the two join tests check where the output went. The selection test
 * uses model rows that carry only content uris.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Activities.Final_Video_Watch_Activity;
import com.bramerel.video.editor.Activities.Folder_Videos_Activity;
import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Activities.Video_Joiner_activity;
import com.bramerel.video.editor.Custom.VideoSliceSeekBar;
import com.bramerel.video.editor.Model.Model_Videos;
import com.bramerel.video.editor.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JoinerTest {

    /**
     * The type gives the shared folder screen its joiner behaviour, and the static selection is
     * emptied so each test starts with nothing chosen.
     */
    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
        Splash_Activity.type = "videojoiner";
        Utils.arrayList.clear();
    }

    private static Folder_Videos_Activity openFolder(ArrayList<Model_Videos> videos) {
        // The folder screen reads its list of videos from the videos extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Folder_Videos_Activity.class).putParcelableArrayListExtra("videos", videos);
        return Robolectric.buildActivity(Folder_Videos_Activity.class, intent).setup().get();
    }

    /**
     * The position is a child index in the laid-out grid, so it only reaches cells that have been
     * laid out.
     */
    private static void tap(Folder_Videos_Activity folder, int position) {
        ((RecyclerView) folder.findViewById(R.id.recycler_view)).getChildAt(position).findViewById(R.id.view).performClick();
    }

    /**
     * Picks a 6 s and a 4 s clip in their folder and joins 1 s to 3 s of the first to the first
     * 3 s of the second.
     */
    private static Video_Joiner_activity joinTwoClips() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clips");
        File first = TestSupport.makeClip(dir, "first.mp4", 6, "320x240", true);
        File second = TestSupport.makeClip(dir, "second.mp4", 4, "640x360", true);
        // Dates taken of 2 and 1 put first.mp4 ahead of second.mp4, so taps on cells 0 and 1 pick
        // them in that order. Both sit in the Clips folder, read at index 0 of
        // getVideosFolderFromGallery.
        TestSupport.addVideo(first, 2);
        TestSupport.addVideo(second, 1);
        Folder_Videos_Activity folder = openFolder(MyApplication.getInstance().getVideosFolderFromGallery().get(0).getFolder_videos_path());
        tap(folder, 0);
        tap(folder, 1);
        folder.findViewById(R.id.join).performClick();
        Intent join = shadowOf(folder).getNextStartedActivity();
        assertEquals(Video_Joiner_activity.class.getName(), join.getComponent().getClassName());

        Video_Joiner_activity joiner = Robolectric.buildActivity(Video_Joiner_activity.class, join).setup().get();
        TestSupport.prepare(joiner.findViewById(R.id.videoView1), first);
        TestSupport.prepare(joiner.findViewById(R.id.videoView2), second);
        ((VideoSliceSeekBar) joiner.findViewById(R.id.seek_bar1)).setLeftProgress(1000);
        ((VideoSliceSeekBar) joiner.findViewById(R.id.seek_bar1)).setRightProgress(3000);
        ((VideoSliceSeekBar) joiner.findViewById(R.id.seek_bar2)).setRightProgress(3000);
        // The first clip keeps 1 s to 3 s and the second keeps its first 3 s, with its left thumb
        // left at 0. The joined result should therefore last 2 + 3 = 5 s.
        joiner.findViewById(R.id.join).performClick();
        TestSupport.waitFor(() -> shadowOf(joiner).peekNextStartedActivity() != null);
        return joiner;
    }

    @Test
    public void joinsTheTwoSelectedClipsTrimmedAndSavesIt() throws Exception {
        Video_Joiner_activity joiner = joinTwoClips();
        Intent watch = shadowOf(joiner).getNextStartedActivity();
        assertEquals(Final_Video_Watch_Activity.class.getName(), watch.getComponent().getClassName());
        File saved = new File(watch.getStringExtra("uri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/VideoEditorPro/VideoJoinerPro"), saved.getParentFile());
        // The output takes the first clip's 320x240 size even though the second clip is 640x360.
        assertEquals("320,240", TestSupport.probe(saved, "stream=width,height"));
        assertEquals(5.0, Double.parseDouble(TestSupport.probe(saved, "format=duration")), 0.3);
        // A finished join empties the shared selection.
        assertTrue(Utils.arrayList.isEmpty());
        assertNotNull(TestSupport.dateTaken(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.getPath()));
    }

    @Test
    public void aFailedCopyKeepsNoEntryAndPlaysTheInternalFile() throws Exception {
        // Blocking the joiner's output folder makes copying the joined file into it fail.
        TestSupport.blockFolder("Movies/VideoEditorPro/VideoJoinerPro");
        Video_Joiner_activity joiner = joinTwoClips();
        String internal = shadowOf(joiner).getNextStartedActivity().getStringExtra("uri");
        assertEquals("Video saved internally at: " + internal, ShadowToast.getTextOfLatestToast());
        assertEquals(5.0, Double.parseDouble(TestSupport.probe(new File(internal), "format=duration")), 0.3);
        // The failed copy leaves no joiner entry in the media store.
        assertEquals(Collections.emptyList(), MyApplication.getInstance().queryJoinerVideosUri());
    }

    @Test
    public void selectionHoldsAtMostTwoAndJoinNeedsTwo() {
        ArrayList<Model_Videos> videos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Model_Videos video = new Model_Videos();
            video.setVideo_path("content://media/external/video/media/" + i);
            videos.add(video);
        }
        Folder_Videos_Activity folder = openFolder(videos);
        tap(folder, 0);
        // With only one video chosen, join refuses with a toast and starts nothing.
        folder.findViewById(R.id.join).performClick();
        assertEquals("Select two Videos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(folder).getNextStartedActivity());

        tap(folder, 1);
        // A third choice is refused with a toast, so the selection keeps the first two in the
        // order they were tapped.
        tap(folder, 2);
        assertEquals("Select Maximum two Videos", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(videos.get(0).video_path, videos.get(1).video_path), Utils.arrayList);
        // Tapping a chosen cell again removes it, leaving only the second.
        tap(folder, 0);
        assertEquals(Arrays.asList(videos.get(1).video_path), Utils.arrayList);
    }
}
