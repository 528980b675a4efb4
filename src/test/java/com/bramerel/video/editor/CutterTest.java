/*
 * Tests of the cutter screen and its range bar. openCutter makes a real 6 s clip with ffmpeg,
 * registers it in the media store and opens VideoCutterActivity on its uri. TestSupport.prepare
 * then plays the part of the loaded VideoView, so the duration the screen shows comes from the
 * probed file. The cut posts its result back to the main thread, so each cut test pumps the main
 * looper with waitFor until an activity has started, then probes the output with ffprobe. The last
 * test drives VideoSliceSeekBar on its own with synthetic touches.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.video.editor.Activities.Final_Video_Watch_Activity;
import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.VideoCutterActivity;
import com.bramerel.video.editor.Custom.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {

    /**
     * Opens the cutter on a 6 s clip with 1 s to 4 s chosen.
     */
    private static VideoCutterActivity openCutter() throws Exception {
        TestSupport.registerMediaStore();
        File clip = TestSupport.makeClip(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 6, "320x240", true);
        Intent pick = new Intent().putExtra("uri", TestSupport.addVideo(clip, 1));
        VideoCutterActivity cutter = Robolectric.buildActivity(VideoCutterActivity.class, pick).setup().get();
        // Has to come after setup, because it calls the prepared listener the screen set during
        // setup; that listener fills in the 6 s duration checked next.
        TestSupport.prepare(cutter.findViewById(R.id.videoView1), clip);
        assertEquals("00:00:06", ((TextView) cutter.findViewById(R.id.duration)).getText().toString());

        VideoSliceSeekBar slice = cutter.findViewById(R.id.seek_bar1);
        // Progress is in milliseconds: 4000 minus 1000 leaves 3000, shown as 00:00:03.
        slice.setLeftProgress(1000);
        slice.setRightProgress(4000);
        assertEquals("duration : 00:00:03", ((TextView) cutter.findViewById(R.id.cutDuration)).getText().toString());
        return cutter;
    }

    @Test
    public void cutsTheChosenRangeSavesItAndPlaysIt() throws Exception {
        VideoCutterActivity cutter = openCutter();
        VideoView preview = cutter.findViewById(R.id.videoView1);
        // Tapping the preview starts playback and hides the play button.
        cutter.findViewById(R.id.view).performClick();
        assertEquals(View.GONE, cutter.findViewById(R.id.playbtn).getVisibility());
        preview.seekTo(4000);
        // After seeking to the right thumb at 4000 ms, letting the looper run for 50 ms must stop
        // playback there instead of playing past the chosen range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(preview.isPlaying());
        assertEquals("play shows again at the right thumb", View.VISIBLE, cutter.findViewById(R.id.playbtn).getVisibility());

        // Nothing is started until the cut's work posts back to the main thread, hence the wait
        // that follows.
        cutter.findViewById(R.id.cut_Video).performClick();
        TestSupport.waitFor(() -> shadowOf(cutter).peekNextStartedActivity() != null);

        Intent watch = shadowOf(cutter).getNextStartedActivity();
        assertEquals(Final_Video_Watch_Activity.class.getName(), watch.getComponent().getClassName());
        File saved = new File(watch.getStringExtra("uri"));
        // A successful cut lands in this folder under external storage and also gets a media-store
        // row with a date taken.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/VideoEditorPro/VideoCutterPro"), saved.getParentFile());
        // The 1 s to 4 s range must give about 3 s, within 0.3 s.
        assertEquals(3.0, Double.parseDouble(TestSupport.probe(saved, "format=duration")), 0.3);
        assertNotNull(TestSupport.dateTaken(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.getPath()));
        Final_Video_Watch_Activity player = Robolectric.buildActivity(Final_Video_Watch_Activity.class, watch).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(saved.getPath(), video.getVideoPath());
        // The watch screen is given the saved path and has started playing it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aFailedCopyKeepsNoEntryAndPlaysTheInternalFile() throws Exception {
        // A plain file in place of the output folder makes the later copy into that folder fail.
        TestSupport.blockFolder("Movies/VideoEditorPro/VideoCutterPro");
        VideoCutterActivity cutter = openCutter();
        cutter.findViewById(R.id.cut_Video).performClick();
        TestSupport.waitFor(() -> shadowOf(cutter).peekNextStartedActivity() != null);

        // On failure the result stays in internal storage. Its path appears both in the toast text
        // and in the watch screen's extra, and the cut still holds the full 3 s.
        String internal = shadowOf(cutter).getNextStartedActivity().getStringExtra("uri");
        assertEquals("Video saved internally at: " + internal, ShadowToast.getTextOfLatestToast());
        assertEquals(3.0, Double.parseDouble(TestSupport.probe(new File(internal), "format=duration")), 0.3);
        // No cutter entry is left in the media store for the failed copy.
        assertEquals(Collections.emptyList(), MyApplication.getInstance().queryCutterVideosUri());
    }

    @Test
    public void dragsKeepThumbsInRangeApartAndReportTheThumb() {
        Context context = RuntimeEnvironment.getApplication();
        VideoSliceSeekBar slice = new VideoSliceSeekBar(context);
        // The thumb radius is 10 dp in pixels. A layout 1000 + 2 × radius wide leaves 1000 px
        // between the thumbs' end positions, so with max 10000 each pixel is 10 of progress and x
        // = radius + progress / 10.
        float radius = 10 * context.getResources().getDisplayMetrics().density;
        slice.layout(0, 0, (int) (1000 + 2 * radius), 40);
        List<int[]> reports = new ArrayList<>();
        slice.setSeekBarChangeListener((left, right) -> reports.add(new int[]{left, right, slice.getSelectedThumb()}));
        slice.setMaxValue(10000);
        slice.setLeftProgress(0);
        slice.setRightProgress(10000);
        slice.setProgressMinDiff(2000);
        // The first report comes from the setters rather than a touch, so it names no thumb.
        assertArrayEquals(new int[]{0, 10000, VideoSliceSeekBar.NO_THUMB}, reports.get(0));

        // Touching at radius + 990 is within reach of the right thumb at radius + 1000. Moving to
        // radius + 100 asks for 1000, but with the left at 0 and a minimum gap of 2000 the right
        // stops at 2000.
        drag(slice, radius + 990, radius + 100);
        assertArrayEquals("right stops min diff after left", new int[]{0, 2000, 2}, reports.get(reports.size() - 1));
        // The right thumb now sits at radius + 200; dragging to radius + 2000 asks for 20000,
        // which is clamped to the max of 10000.
        drag(slice, radius + 200, radius + 2000);
        assertArrayEquals("right stops at max", new int[]{0, 10000, 2}, reports.get(reports.size() - 1));
        // Dragging the left thumb from radius to radius + 950 asks for 9500, which is held at
        // 10000 − 2000 = 8000.
        drag(slice, radius, radius + 950);
        assertArrayEquals("left stops min diff before right", new int[]{8000, 10000, 1}, reports.get(reports.size() - 1));
        // Starting at radius + 800 grabs the left thumb at 8000. Dragging off the bar to −500
        // clamps it to 0, and after the up event no thumb stays selected.
        drag(slice, radius + 800, -500);
        assertArrayEquals("left stops at 0", new int[]{0, 10000, 1}, reports.get(reports.size() - 1));
        assertEquals(VideoSliceSeekBar.NO_THUMB, slice.getSelectedThumb());
    }

    /**
     * Sends down, move and up with the same timestamp at y = 20, half of the bar's 40 px height,
     * so one call makes one whole drag from fromX to toX.
     */
    private static void drag(VideoSliceSeekBar slice, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        slice.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        slice.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 20, 0));
        slice.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 20, 0));
    }
}
