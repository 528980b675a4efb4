/*
 * Plays a video given by URI, lets the user mark a time range on a two-thumb slice seek bar, and
 * extracts that range's audio as MP3 or AAC with FFmpeg. Init wires the views, and
 * readyToPlayVideo sets the seek bar's range once the player is prepared; each thumb move stores
 * start and end in whole seconds. Extract_Video_to_Audio writes the command's output to a
 * timestamped file in app storage, and executeCommand runs it asynchronously. On success,
 * saveAudioinExternally copies that file into shared storage and opens Final_Audio_Activity.
 * Handle_seekbar keeps the seek bar's progress in step with playback.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.Custom.VideoSliceSeekBar;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.UtilCommand;
import com.bramerel.video.editor.Utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Video_to_Audio extends AdsManager {
    // Built with the activity, on the main thread, so the no-argument Handler posts its seek-bar
    // updates to the UI thread.
    private Handle_seekbar handle_seekbar = new Handle_seekbar();
    private Uri uri;
    private VideoSliceSeekBar videoSliceSeekBar;
    private VideoView videoView;

    private ImageView extract_audio;
    private ImageView play_btn;
    private TextView file_name;
    private TextView starttime_text;
    private TextView endtime_text;
    private TextView cutDuration;
    /**
     * Start and end of the cut in whole seconds, set only by the seek-bar listener; until it fires
     * both are 0, which gives a duration of "0".
     */
    private int cutvaluestart;
    private int cutvalueend;
    /**
     * Set by Extract_Video_to_Audio and read later by the FFmpeg callback and
     * saveAudioinExternally, so they describe the most recent extraction.
     */
    private File tempFolder;
    private File final_audio;
    private String Saving_path;
    private ImageView aac;
    private ImageView mp3;
    private ImageView backIcon;
    private String saving_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_to_audio);
        getSupportActionBar().hide();
        ads();
        Init();
        readyToPlayVideo();

    }

    private void ads() {
        loadadmobBanner(findViewById(R.id.banner_ad), this);
    }

    private void Init() {
        // The caller must pass a Uri under "uri", because Init uses it at once for playback and
        // for the title.
        uri = getIntent().getParcelableExtra("uri");
        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(uri);
        extract_audio = findViewById(R.id.extract_audio);
        play_btn = findViewById(R.id.playbtn);
        videoSliceSeekBar = findViewById(R.id.seek_bar1);
        file_name = findViewById(R.id.video_name);
        // Appends ".mp4" to the last path segment whatever the source's real format is.
        file_name.setText(uri.getLastPathSegment() + ".mp4");
        starttime_text = findViewById(R.id.start_text);
        endtime_text = findViewById(R.id.end_text);
        mp3 = findViewById(R.id.img);
        aac = findViewById(R.id.aac);
        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Default format until a format button is tapped; the value becomes the saved file's
        // extension and MIME subtype, and MP3 is encoded while AAC is copied.
        saving_type = "MP3";

    }

    public void playVideo(View view) {
        play_video();
    }

    /**
     * Toggles playback. A pause also drops the seek bar's status thumb, while a start always seeks
     * to the left thumb rather than resuming where it paused, then starts the polling loop; with
     * the left thumb at 5000 ms, play restarts at 5000 ms.
     */
    private void play_video() {
        if (videoView.isPlaying()) {
            videoView.pause();
            play_btn.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();
            return;
        }
        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
        videoView.seekTo(videoSliceSeekBar.getLeftProgress());
        videoView.start();
        handle_seekbar.handler();
        play_btn.setVisibility(View.GONE);
    }

    /**
     * Highlights the chosen button, clears the other, and stores the lowercase format name used
     * for the extension, the MIME type and the codec choice.
     */
    public void aac_click(View view) {
        aac.setBackgroundResource(R.drawable.ads_background);
        mp3.setBackgroundResource(0);
        saving_type = "aac";
    }

    public void mp3_click(View view) {
        mp3.setBackgroundResource(R.drawable.ads_background);
        aac.setBackgroundResource(0);
        saving_type = "mp3";
    }

    private void readyToPlayVideo() {
        // The seek bar is set up inside onPrepared because the media duration is only known once
        // the player is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Only dragging thumb 1 moves the preview; moving the other thumb just
                        // updates the labels and the end value.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        String s_time = Utils.formatTimeUnit(leftThumb);
                        String e_time = Utils.formatTimeUnit(rightThumb);

                        starttime_text.setText(s_time);
                        endtime_text.setText(e_time);
                        // Integer division truncates milliseconds, so 12,750 ms becomes 12 and the
                        // cut can start up to a second earlier than shown.
                        cutvaluestart = leftThumb / 1000;
                        cutvalueend = rightThumb / 1000;

                    }
                });
                // The seek bar works in milliseconds, spanning 0 to the full duration; a min diff
                // of 0 lets both thumbs meet.
                videoSliceSeekBar.setMaxValue(mediaPlayer.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mediaPlayer.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    public void ExtractAudio(View view) {
        Extract_Video_to_Audio();
    }

    /**
     * Builds and starts the extraction from the stored seconds: thumbs at 2500 and 9900 ms give
     * start "2" and duration "9 - 2 = 7".
     */
    public void Extract_Video_to_Audio() {
        String start = String.valueOf(cutvaluestart);
        String duration = String.valueOf(cutvalueend - cutvaluestart);
        // The stamp holds only the time of day, so runs at the same clock second on different days
        // share a name; "-y" then overwrites.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_HHmmss", Locale.US);
        String timeStamp = dateFormat.format(new Date());

        tempFolder = new File(getExternalFilesDir(null), "tempVideo");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        // The leading slash is needed because the name is appended to a folder path that has no
        // trailing separator.
        final String outputFile = "/ExtractAudio" + timeStamp + "." + saving_type;
        final_audio = new File(tempFolder.getAbsolutePath() + outputFile);

        try {
            if (!final_audio.exists())
                final_audio.createNewFile();
        } catch (Exception ex) {
        }
        Saving_path = final_audio.getAbsolutePath();

        // FFmpeg reads the input through the file path stored in the DATA column of the source
        // URI.
        String path = getRealPathFromUri(this, uri);

        Log.d("TAG", "Save_Cut_Video: " + path + "======>" + start + "========>>" + duration + "====>" + Saving_path);
        // "-vn" drops video; "-acodec copy" keeps an AAC stream unencoded, and MP3 is encoded. "-ss"
        // and "-t" after the input trim the output, so with stream copy the cut lands on packet
        // boundaries.
        executeCommand(new String[]{"-y", "-i", path, "-vn", "-acodec", saving_type.equalsIgnoreCase("mp3") ? "mp3" : "copy", "-strict", "experimental", "-ss", start, "-t", duration, Saving_path});
    }

    /**
     * Shows a non-cancelable progress dialog and runs the command through UtilCommand.main without
     * blocking. The callback dismisses the dialog. Success hands the output to
     * saveAudioinExternally, cancel is reported, and any other return code is shown as the video
     * having no audio.
     */
    private void executeCommand(String[] command) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        FFmpeg.executeAsync(UtilCommand.main(command), new ExecuteCallback() {

            @Override
            public void apply(long executionId, int returnCode) {
                Log.d("TAG", String.format("FFmpeg process exited with rc %d.", returnCode));
                Log.d("TAG", "FFmpeg process output:");
                Config.printLastCommandOutput(Log.INFO);
                progressDialog.dismiss();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Toast.makeText(Video_to_Audio.this, "Audio Extracted", Toast.LENGTH_SHORT).show();
                    saveAudioinExternally(final_audio);

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Toast.makeText(Video_to_Audio.this, "Audio Extracted Cancel", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Video_to_Audio.this, "Video dont Have any Audio" + returnCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs right after the job is queued, not when FFmpeg finishes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * On Android Q and later, inserts a MediaStore audio row, streams the file into it in
     * 8192-byte chunks, and opens the result. On older releases, copies the file into a folder
     * under the external storage root instead.
     */
    private void saveAudioinExternally(final File audioFile) {
        String result = "Exception";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String displayName = "audio" + System.currentTimeMillis() + "." + saving_type;
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/VideoEditorPro/VideoToAudio");
            contentValues.put(MediaStore.Audio.Media.TITLE, displayName);
            contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/" + saving_type);
            contentValues.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // DATE_TAKEN is given in milliseconds, while DATE_ADDED above is given in seconds.
            contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING 1 keeps the row hidden from other apps while bytes are still being
            // written.
            contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);
            Uri audioUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = getContentResolver().insert(audioUri, contentValues);

            try (ParcelFileDescriptor pdf = getContentResolver().
                        openFileDescriptor(uri, "w");
                 FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                 FileInputStream inputStream = new FileInputStream(audioFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                inputStream.close();
                pdf.close();
                // Any value other than "Exception" marks the copy as finished for the check below.
                result = "path";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXXX", e.getMessage() + "");
            }
            // IS_PENDING is reset to 0 whether or not the copy succeeded. A finished copy opens
            // Final_Audio_Activity with the DATA path of the new row; a failed one removes the row
            // and opens the internal file.
            contentValues.clear();
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(uri, contentValues, null, null);

            if (!result.equals("Exception")) {
                if (tempFolder.exists()) tempFolder.delete();
                Intent intent = new Intent(Video_to_Audio.this, Final_Audio_Activity.class);
                // The next screen gets the file path read back from the new row's DATA column, not
                // the content URI.
                intent.putExtra("uri", getRealPathFromUri(Video_to_Audio.this, uri));
                startActivity(intent);
                finish();
            } else {
                getContentResolver().delete(uri, null, null);
                Toast.makeText(this, "Video saved internally at: " + audioFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Video_to_Audio.this, Final_Audio_Activity.class);
                intent.putExtra("uri", audioFile.getAbsolutePath());
                startActivity(intent);
                finish();
            }
        } else {
            // On older releases the file goes to a fixed folder under the external storage root,
            // which is created on first use.
            final String path = Environment.getExternalStorageDirectory().toString();
            File folder_check = new File(path + "/VideoEditorPro/VideoToAudio");
            if (!folder_check.exists())
                folder_check.mkdirs();
            // Name is random in 0..9999; a name that an earlier file already has is drawn again.
            int fileNumber = new Random().nextInt(10000);
            String filename = "Audio-" + fileNumber + "." + saving_type;
            File file = new File(folder_check, filename);
            while (file.exists())
                file = new File(folder_check, "Audio-" + new Random().nextInt(10000) + "." + saving_type);
            // The copy uses the same 8192-byte loop; Final_Audio_Activity is started before the
            // scan, with the new file's path.
            try (OutputStream fOut = new FileOutputStream(file);
                 FileInputStream inputStream = new FileInputStream(audioFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fOut.write(buffer, 0, len);
                }
                fOut.close();
                inputStream.close();

                Intent intent = new Intent(Video_to_Audio.this, Final_Audio_Activity.class);
                intent.putExtra("uri", file.getPath());
                startActivity(intent);
                // Asks the media scanner to index the new file so media apps can find it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(this, new String[]{
                                file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                Log.d("TAG", "SaveImage: " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(this, "Video saved internally at: " + audioFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            // Runs on success and on failure; a failure is shown in the toast above.
            finish();
        }
    }


    /**
     * Queries the DATA column for contentUri and returns the first row's value; the cursor is
     * closed in finally even when the query or the column lookup throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Polls playback on the UI thread: handler() queues at most one empty message, guarded by
     * messageQueued. handleMessage clears the flag, moves the progress thumb, and re-posts itself
     * every 50 ms, about 20 updates a second, until playback stops or passes the right thumb.
     */
    private class Handle_seekbar extends Handler {
        private boolean messageQueued = false;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler();
            }
        };

        public void handler() {
            if (!messageQueued) {
                messageQueued = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message message) {
            messageQueued = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // With the right thumb at 9000 ms and the position at 9020, playback pauses, the play
            // button returns and polling ends.
            if (!videoView.isPlaying() || videoView.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play_btn.setVisibility(View.VISIBLE);
                }
                // Unblocks slicing and removes the status thumb once playback is no longer
                // tracked.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
                return;
            }
            postDelayed(runnable, 50);
        }
    }

}
