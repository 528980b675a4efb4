/*
 * Robolectric tests of Video_to_Audio, from the source clip to playback. extract builds a real
 * clip, registers it, opens the screen on it, sets the slice and taps extract, choosing AAC when
 * asked. The tests then wait for the background work to start the next screen or show a toast.
 * They check the saved file's folder, name, codec, container and duration, its media store entry,
 * and the switch to an internal file when the public folder can't be written.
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
import android.widget.TextView;

import com.bramerel.video.editor.Activities.Final_Audio_Activity;
import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.Video_to_Audio;
import com.bramerel.video.editor.Custom.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
    }

    /**
     * Extracts 2 s to 5 s of a 6 s clip, as AAC or in the default format (MP3).
     */
    private Video_to_Audio extract(boolean withAudio, boolean aac) throws Exception {
        // Six seconds at 320x240; withAudio false gives a clip with no audio stream, for the
        // no-audio test.
        File clip = TestSupport.makeClip(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 6, "320x240", withAudio);
        Intent pick = new Intent().putExtra("uri", TestSupport.addVideo(clip, 1));
        Video_to_Audio screen = Robolectric.buildActivity(Video_to_Audio.class, pick).setup().get();
        // The screen's VideoView is prepared with the clip before the slice is moved.
        TestSupport.prepare(screen.findViewById(R.id.videoView), clip);
        VideoSliceSeekBar slice = screen.findViewById(R.id.seek_bar1);
        // Left first, then right: the left value can reach 2000 only if the right thumb already
        // sits at least the min diff above it, since moveThumb caps the left thumb by the right
        // one.
        slice.setLeftProgress(2000);
        slice.setRightProgress(5000);
        if (aac) screen.findViewById(R.id.aac).performClick();
        screen.findViewById(R.id.extract_audio).performClick();
        return screen;
    }

    @Test
    public void extractsTheRangeAsAacSavesItAndPlaysIt() throws Exception {
        Video_to_Audio screen = extract(true, true);
        // Extraction runs in the background, so the test polls until an activity start is
        // recorded.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Final_Audio_Activity.class.getName(), play.getComponent().getClassName());
        File saved = new File(play.getStringExtra("uri"));
        // Saved in the tool's public Music folder, which is also where queryAudiosUri looks.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/VideoEditorPro/VideoToAudio"), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("audio\\d+\\.aac"));
        // Exactly one stream, and it is AAC audio.
        assertEquals("aac,audio", TestSupport.probe(saved, "stream=codec_name,codec_type"));
        assertEquals("aac", TestSupport.probe(saved, "format=format_name"));
        assertNotNull(TestSupport.dateTaken(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved.getPath()));
        // 5000 - 2000 ms gives 3.0 s, accepted within 0.3 s.
        assertEquals(3.0, Double.parseDouble(TestSupport.probe(saved, "format=duration")), 0.3);
        // The new file is the only audio result the album query returns.
        assertEquals(Collections.singletonList(saved.getPath()), MyApplication.getInstance().queryAudiosUri());

        // Without registered media info the shadow player rejects the source, and
        // Final_Audio_Activity would end up in its catch without starting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Final_Audio_Activity player = Robolectric.buildActivity(Final_Audio_Activity.class, play).setup().get();
        assertEquals(saved.getName(), ((TextView) player.findViewById(R.id.audio_name)).getText().toString());
        // "Pause" shows that onCreate started playback.
        assertEquals("Pause", ((TextView) player.findViewById(R.id.play_pause)).getText().toString());
    }

    @Test
    public void defaultMp3ThatCannotBeCopiedOpensTheInternalFile() throws Exception {
        // Blocking the public folder makes the copy fail, so the screen falls back to its internal
        // file.
        TestSupport.blockFolder("Music/VideoEditorPro/VideoToAudio");
        Video_to_Audio screen = extract(true, false);
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        File internal = new File(shadowOf(screen).getNextStartedActivity().getStringExtra("uri"));
        assertEquals("Video saved internally at: " + internal, ShadowToast.getTextOfLatestToast());
        // The default output is MP3, here with an upper-case extension.
        assertTrue(internal.getName(), internal.getName().endsWith(".MP3"));
        assertEquals("mp3", TestSupport.probe(internal, "format=format_name"));
        // Nothing reached the public folder, so the album query stays empty.
        assertEquals(Collections.emptyList(), MyApplication.getInstance().queryAudiosUri());
    }

    @Test
    public void videoWithoutAudioEndsInTheNoAudioToast() throws Exception {
        Video_to_Audio screen = extract(false, true);
        // String.valueOf turns a missing toast into "null", so polling does not throw before any
        // toast exists.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Video dont Have any Audio"));
        // No player screen is started for a video without audio.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
