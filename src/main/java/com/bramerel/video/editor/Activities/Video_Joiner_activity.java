/*
 * Trims two videos from a shared selection list and joins the trimmed parts into one MP4 with
 * FFmpeg, then copies the result to shared storage and opens the watch screen. Each video has its
 * own slice seek bar; preparing a video sets its bar's range, and moving the thumbs stores the
 * start and end in whole seconds. Playback of each video is bounded by its right thumb through a
 * polling handler. Joining builds an FFmpeg command from the stored seconds, runs it
 * asynchronously into a private temp file, and on success copies that file out through MediaStore
 * on Android 10 and later, or into a folder under external storage before that.
 */
package com.bramerel.video.editor.Activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.video.editor.Custom.VideoSliceSeekBar;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.UtilCommand;
import com.bramerel.video.editor.Utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Video_Joiner_activity extends AppCompatActivity {

    private VideoView videoView1, videoView2;
    private View view, view2;
    private VideoSliceSeekBar videoSliceSeekBar, videoSliceSeekBar2;
    private ImageView play_btn, play_btn2, backIcon;
    private TextView starttime_text, endtime_text, starttime_text2, endtime_text2;
    private String valuefrom, valuefrom2;
    private String valueto, valueto2;
    private String format;
    private File tempFolder, final_video;
    /**
     * Trim bounds in whole seconds, written by the seek bar listeners; as int fields they stay 0
     * until a listener first fires.
     */
    private int valuestart, valueend, valuestart2, valueend2;
    private String Saving_path, path1, path2;
    /**
     * One polling handler per video; each keeps its own pending flag, so the two previews are
     * tracked independently.
     */
    private Handle_seekbar handle_seekbar = new Handle_seekbar();
    private Handle_seekbar2 handle_seekbar2 = new Handle_seekbar2();
    private boolean first = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_joiner);
        getSupportActionBar().hide();
        videoView1 = findViewById(R.id.videoView1);
        videoView2 = findViewById(R.id.videoView2);
        view = findViewById(R.id.view);
        view2 = findViewById(R.id.view2);

        videoSliceSeekBar = findViewById(R.id.seek_bar1);
        videoSliceSeekBar2 = findViewById(R.id.seek_bar2);
        play_btn = findViewById(R.id.playbtn);
        play_btn2 = findViewById(R.id.playbtn2);
        starttime_text = findViewById(R.id.starttime);
        endtime_text = findViewById(R.id.endtime);
        starttime_text2 = findViewById(R.id.starttime2);
        endtime_text2 = findViewById(R.id.endtime2);
        backIcon = findViewById(R.id.back_icon);

        // Utils.arrayList must already hold at least two URI strings when this screen opens; index
        // 0 is the first clip and index 1 the second in the joined output.
        videoView1.setVideoURI(Uri.parse(Utils.arrayList.get(0)));
        videoView2.setVideoURI(Uri.parse(Utils.arrayList.get(1)));
        // Listeners are attached before preparation completes, so the seek bars get their ranges
        // as soon as each player reports its duration.
        readyToPlayVideo();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Toggles preview of the second clip; starting always rewinds to the left thumb, so playback
     * covers only the selected slice.
     */
    public void playSecondVideo(View view) {
        if (videoView2.isPlaying()) {
            videoView2.pause();
            play_btn2.setVisibility(View.VISIBLE);
            videoSliceSeekBar2.removeVideoStatusThumb();

        } else {
            videoSliceSeekBar2.videoPlayingProgress(videoSliceSeekBar2.getLeftProgress());
            videoView2.seekTo(videoSliceSeekBar2.getLeftProgress());
            videoView2.start();
            // The polling handler moves the progress thumb and pauses the video once it reaches
            // the right thumb.
            handle_seekbar2.handler();
            play_btn2.setVisibility(View.GONE);

        }
    }

    /**
     * Same toggle as playSecondVideo, wired to the first video, its seek bar and its handler.
     */
    public void playFirestVideo(View view) {
        if (videoView1.isPlaying()) {
            videoView1.pause();
            play_btn.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();

        } else {
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoView1.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView1.start();
            handle_seekbar.handler();
            play_btn.setVisibility(View.GONE);

        }
    }

    private void readyToPlayVideo() {
        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Only dragging the left thumb seeks the preview, so the frame shown
                        // matches the new start; moving the right thumb leaves the position alone.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {
                            videoView1.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        String vstarttime = Utils.formatTimeUnit(leftThumb);
                        String vendtime = Utils.formatTimeUnit(rightThumb);
                        starttime_text.setText(vstarttime);
                        endtime_text.setText(vendtime);


                        // Integer division truncates to whole seconds, e.g. thumbs at 2500 ms and
                        // 9800 ms give start 2 and end 9, so the cut later spans 7 seconds.
                        valuestart = leftThumb / 1000;  //get Start Time
                        valueend = rightThumb / 1000;  //get End Time

                    }
                });

                // The bar's range is the clip length in milliseconds, with the selection starting
                // as the whole clip.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                // A minimum gap of 0 lets both thumbs meet, which would give a duration of 0 when
                // joining.
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });

        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoSliceSeekBar2.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        if (videoSliceSeekBar2.getSelectedThumb() == 1) {
                            videoView2.seekTo(videoSliceSeekBar2.getLeftProgress());
                        }

                        String vstarttime2 = Utils.formatTimeUnit(leftThumb);
                        String vendtime2 = Utils.formatTimeUnit(rightThumb);
                        starttime_text2.setText(vstarttime2);
                        endtime_text2.setText(vendtime2);

                        valuestart2 = leftThumb / 1000;
                        valueend2 = rightThumb / 1000;


                    }
                });

                videoSliceSeekBar2.setMaxValue(mp.getDuration());
                videoSliceSeekBar2.setLeftProgress(0);
                videoSliceSeekBar2.setRightProgress(mp.getDuration());
                videoSliceSeekBar2.setProgressMinDiff(0);
            }
        });
    }

    public void joinVideos(View view) {
        readytoJoin();
    }

    /**
     * The second value of each pair is a duration, not an end time, because it is passed to
     * FFmpeg's -t option: end 9 and start 2 give "7".
     */
    public void readytoJoin() {
        valuefrom = String.valueOf(valuestart);
        valueto = String.valueOf(valueend - valuestart);

        valuefrom2 = String.valueOf(valuestart2);
        valueto2 = String.valueOf(valueend2 - valuestart2);

        // The time of day names the temp output; two joins within the same second share a name,
        // and -y lets FFmpeg overwrite it.
        format = new SimpleDateFormat("_HHmmss", Locale.US).format(new Date());
        // The temp folder is in app-specific external storage, so writing the intermediate file
        // needs no storage permission.
        tempFolder = new File(getExternalFilesDir(null), "tempVideo");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        String VideoName = "/VideoJoin" + format + ".mp4";
        final_video = new File(tempFolder.getAbsolutePath() + VideoName);
        try {
            if (!final_video.exists())
                final_video.createNewFile();
        } catch (Exception e) {
        }
        Saving_path = final_video.getAbsolutePath();
        // FFmpeg receives file system paths taken from MediaStore's DATA column rather than
        // content URIs.
        path1 = getRealPathFromUri(Video_Joiner_activity.this, Uri.parse(Utils.arrayList.get(0)));
        path2 = getRealPathFromUri(Video_Joiner_activity.this, Uri.parse(Utils.arrayList.get(1)));

        // Placing -ss and -t before each -i trims that input; the filter graph scales both clips
        // to 320x240 at 24 fps with square pixels and converts both audio tracks to 48 kHz stereo
        // float so concat receives matching streams, and it reads an audio stream from each input.
        applyCommand(new String[]{"-y", "-ss", valuefrom, "-t", valueto, "-i", path1, "-ss", valuefrom2, "-t", valueto2, "-i", path2, "-filter_complex", "[0:v]scale=320x240,fps=24,format=yuv420p"
                + ",setsar=1[video0]; "
                + "[1:v]scale=320x240,fps=24,format=yuv420p,setsar=1[video1]; "
                + "[0:a]aformat=sample_fmts=fltp:sample_rates=48000:channel_layouts=stereo[audio0]; "
                + "[1:a]aformat=sample_fmts=fltp:sample_rates=48000:channel_layouts=stereo[audio1]; "
                + "[video0] [audio0] [video1] [audio1] "
                + "concat=n=2:v=1:a=1 [v] [a]", "-map", "[v]", "-map", "[a]", Saving_path});
    }

    /**
     * Shows a non-cancelable dialog that stays up until the FFmpeg callback dismisses it, then
     * branches on the return code; only success goes on to the copy into shared storage.
     */
    private void applyCommand(String[] command) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        FFmpeg.executeAsync(UtilCommand.main(command), new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                Log.d("TAG", String.format("FFmpeg process exited with rc %d.", returnCode));
                Log.d("TAG", "FFmpeg process output:");
                // Writes FFmpeg's log for the last run to logcat at INFO level, for failures and
                // successes alike.
                Config.printLastCommandOutput(Log.INFO);
                progressDialog.dismiss();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Toast.makeText(Video_Joiner_activity.this, "Video Created", Toast.LENGTH_SHORT).show();
                    saveVideoinExternally(final_video);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Toast.makeText(Video_Joiner_activity.this, "Video Cancel", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Video_Joiner_activity.this, "Video Joining Failed" + returnCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the finished temp file to a public location and opens the watch screen; both the
     * Q-and-later and the earlier branches finish this activity, and the shared URI list is
     * cleared afterwards.
     */
    private void saveVideoinExternally(File finalVideoFile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The millisecond timestamp keeps display names distinct between saves.
            String fileName = "video_" + System.currentTimeMillis() + ".mp4";
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    "Movies/VideoEditorPro/VideoJoinerPro");
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // The entry is marked pending while bytes are written, and the flag is cleared after
            // the copy whether or not it succeeded.
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            String path = null;
            Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = getContentResolver().insert(collection, values);
            try (ParcelFileDescriptor pdf = getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                 FileInputStream fileInputStream = new FileInputStream(finalVideoFile)) {
                // Copies in 8 KB chunks until read returns -1 at end of file.
                byte[] byte_ = new byte[8192];
                int count = 0;
                while ((count = fileInputStream.read(byte_)) != -1)
                    fos.write(byte_, 0, count);
                fos.close();
                fileInputStream.close();
                pdf.close();
                // The string only marks success versus failure for the check after the catch; its
                // text is never used as a path.
                path = "path";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXXX", e.getMessage() + "");
                path="Exception";
            }

            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(uri, values, null, null);
            // On success, the watch screen receives the new entry's file path resolved through
            // MediaStore's DATA column.
            if(!path.equals("Exception")){
                // File.delete removes a directory only when it is empty, so the temp folder is
                // left in place while the joined file is still in it.
                if(tempFolder.exists()){
                    tempFolder.delete();
                }
                Intent i = new Intent(this, Final_Video_Watch_Activity.class);
                i.putExtra("uri", getRealPathFromUri(this,uri));
                startActivity(i);
                finish();
            }else{
                // The failed entry is removed, and the watch screen plays the internal file.
                getContentResolver().delete(uri, null, null);
                Toast.makeText(this,"Video saved internally at: " + finalVideoFile.getAbsolutePath() ,Toast.LENGTH_LONG).show();
                Intent i = new Intent(this, Final_Video_Watch_Activity.class);
                i.putExtra("uri", finalVideoFile.getAbsolutePath());
                startActivity(i);
                finish();
            }

        } else {
            // Before Android 10 the copy goes straight to a folder under the external storage root
            // and is then registered with the media scanner.
            String fpath = Environment.getExternalStorageDirectory().toString();
            File file = new File(fpath + "/VideoEditorPro/VideoJoinerPro");
            if (!file.exists()) {
                file.mkdirs();
            }
            Random rand = new Random();
            // The name is chosen at random from 0–9999. A name that an earlier video already has
            // is drawn again.
            String VideoName = "Video-" + rand.nextInt(10000) + ".mp4";
            File mypath = new File(file, VideoName);
            while (mypath.exists()) {
                mypath = new File(file, "Video-" + rand.nextInt(10000) + ".mp4");
            }
            try (FileOutputStream fos = new FileOutputStream(mypath);
                 FileInputStream fileInputStream = new FileInputStream(finalVideoFile)) {
                byte[] byte_ = new byte[8192];
                int count = 0;
                while ((count = fileInputStream.read(byte_)) != -1)
                    fos.write(byte_, 0, count);
                fos.close();
                fileInputStream.close();
                // The watch screen is started before the scan is requested; the scan callback does
                // nothing.
                Intent intent = new Intent(Video_Joiner_activity.this, Final_Video_Watch_Activity.class);
                intent.putExtra("uri", mypath.getPath());
                startActivity(intent);
                MediaScannerConnection.scanFile(this, new String[]{mypath.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

            } catch (Exception e) {
                Log.d("TAG", "SaveImage: " + e.getMessage());
                e.printStackTrace();
                // When the copy fails, only a toast points to the temp file; no watch screen
                // opens, and the activity still finishes below.
                Toast.makeText(this,"Video saved internally at: " + finalVideoFile.getAbsolutePath() ,Toast.LENGTH_LONG).show();
            }
            finish();

        }
        // Clearing the shared list here means the next join starts from an empty selection.
        Utils.arrayList.clear();

    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of its first row; the
     * result of moveToFirst is not checked, and the cursor is closed in every case.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Polls the second video every 50 ms while it plays, moving the status thumb and stopping
     * playback at the right thumb.
     */
    private class Handle_seekbar2 extends Handler {

        /**
         * Guards against queuing a second message while one is already waiting, so repeated play
         * taps do not start parallel polling loops.
         */
        private boolean pending = false;
        /**
         * The delayed runnable re-enters handler() so each tick goes through the pending check as
         * well.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler();
            }
        };

        public void handler() {
            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared before the checks so that the postDelayed tick below can queue the next
            // message.
            pending = false;
            videoSliceSeekBar2.videoPlayingProgress(videoView2.getCurrentPosition());
            // Polling stops once the position reaches the right thumb or playback has stopped for
            // another reason.
            if (videoView2.isPlaying() && videoView2.getCurrentPosition() < videoSliceSeekBar2.getRightProgress()) {
                postDelayed(runnable, 50);
            } else {
                if (videoView2.isPlaying()) {
                    videoView2.pause();
                    play_btn2.setVisibility(View.VISIBLE);
                }
                // On stop the bar is unblocked and its status thumb removed, leaving the trim
                // thumbs free to move again.
                videoSliceSeekBar2.setSliceBlocked(false);
                videoSliceSeekBar2.removeVideoStatusThumb();
            }

        }
    }

    /**
     * Same polling loop as Handle_seekbar2, applied to the first video, its seek bar and its play
     * button.
     */
    private class Handle_seekbar extends Handler {

        private boolean pending = false;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler();
            }
        };

        public void handler() {
            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            pending = false;
            videoSliceSeekBar.videoPlayingProgress(videoView1.getCurrentPosition());
            // E.g. a right thumb at 9000 ms keeps polling while the position is below 9000 and
            // pauses on the first tick at or past it, within about 50 ms.
            if (videoView1.isPlaying() && videoView1.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(runnable, 50);
            } else {
                if (videoView1.isPlaying()) {
                    videoView1.pause();
                    play_btn.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }

        }
    }
}
