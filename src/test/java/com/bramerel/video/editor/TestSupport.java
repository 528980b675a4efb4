package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.video.editor.Activities.Splash_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

/**
 * Shared by the tests and the start: the media-store stand-in, clips made by ffmpeg, waiting on
 * the main looper, and the texts a screen shows.
 */
public final class TestSupport {

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * A test pattern clip of the given size, with a tone when audio is true.
     */
    public static File makeClip(File dir, String name, int seconds, String size, boolean audio) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=24"));
        if (audio) command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        command.addAll(Arrays.asList("-c:v", "mpeg4", clip.getPath()));
        run(command.toArray(new String[0]));
        return clip;
    }

    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /**
     * ffprobe's answer for one field of a file, e.g. "format=duration" or "stream=width,height".
     */
    public static String probe(File file, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath());
    }

    /**
     * Adds a file to the media store's videos as the start does, taken at the given time.
     */
    public static Uri addVideo(File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Saves a result as the tool screens do, without writing its file; returns the file's path.
     */
    public static String saveOutput(Uri collection, String relativePath, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        return new File(new File(Environment.getExternalStorageDirectory(), relativePath), name).getPath();
    }

    /**
     * Puts a plain file where a result's folder goes, so that copying a result there fails.
     */
    public static void blockFolder(String relativePath) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
    }

    /**
     * The DATE_TAKEN of the media-store row of the file at path, null when it has none.
     */
    public static Long dateTaken(Uri collection, String path) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(collection,
                new String[]{MediaStore.Video.Media.DATE_TAKEN}, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            assertTrue(path, cursor.moveToFirst());
            return cursor.isNull(0) ? null : cursor.getLong(0);
        }
    }

    /**
     * Acts as the device once a VideoView's clip is loaded: a player with the clip's real duration
     * goes to the prepared listener the screen set.
     */
    public static void prepare(VideoView videoView, File clip) throws Exception {
        int millis = (int) (Double.parseDouble(probe(clip, "format=duration")) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /**
     * Launches the splash on a first run and accepts the privacy dialog it shows.
     */
    public static ActivityController<Splash_Activity> acceptPrivacyOnFirstRun() {
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Runs the main looper until done, for work that other threads post to it (ffmpeg, loads).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The texts of the visible TextViews (and Buttons) under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
