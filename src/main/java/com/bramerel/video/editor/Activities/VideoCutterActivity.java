/*
 * Lets the user pick a start and end point on a video with a two-thumb slice bar, preview that
 * range, and export it as a new MP4. When the player is prepared, the bar is sized to the video's
 * length in milliseconds. Each thumb move updates the start, end and length labels and stores both
 * ends as whole seconds. Playback starts at the left thumb, and a handler loop moves a progress
 * marker every 50 ms, pausing at the right thumb. Tapping cut runs FFmpeg on the stored seconds
 * into an app-private temp file, which on success is copied to public storage before the watch
 * screen opens.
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
import android.widget.FrameLayout;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Extends AdsManager, whose inherited loadadmobBanner fills the banner frame; everything else here
 * is the cutting screen.
 */
public class VideoCutterActivity extends AdsManager {
    private VideoView videoView;
    private VideoSliceSeekBar videoSliceSeekBar;
    private ImageView play_btn,cut_Video;
    private ImageView back_icon;
    /**
     * True until the first slice-bar callback, which writes the total-duration label once from
     * that callback's right thumb value.
     */
    private boolean first_time=true;
    private TextView starttime_text,endtime_text,file_name;
    private Uri uri;
    private View view;
    private TextView duration_time;
    /**
     * One shared instance, so its pending flag can stop overlapping progress loops.
     */
    private Handle_seekbar handle_seekbar = new Handle_seekbar();
    private TextView cutDuration;
    /**
     * Start and end of the chosen range in whole seconds, truncated from the thumb milliseconds;
     * Save_Cut_Video reads them, so they stay 0 until the bar first reports values.
     */
    private int cutvaluestart;
    private int cutvalueend;
    /**
     * Set by Save_Cut_Video and read later in the FFmpeg callback and saveVideoinExternally, so
     * those must run after it.
     */
    private File tempFolder,final_video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_cutter_activity);
        getSupportActionBar().hide();

        // The caller must pass the source as a Uri extra named uri; its last path segment fills
        // the name label, and getRealPathFromUri later resolves it to a file path.
        uri = getIntent().getParcelableExtra("uri");
        videoView=findViewById(R.id.videoView1);

        file_name = findViewById(R.id.video_name);
        file_name.setText(uri.getLastPathSegment() + ".mp4");

        starttime_text =  findViewById(R.id.start_text);
        endtime_text =  findViewById(R.id.end_text);
        cutDuration =   findViewById(R.id.cutDuration);
        play_btn = findViewById(R.id.playbtn);
        view = findViewById(R.id.view);
        videoSliceSeekBar = findViewById(R.id.seek_bar1);
        duration_time =  findViewById(R.id.duration);
        cut_Video =  findViewById(R.id.cut_Video);
        back_icon =  findViewById(R.id.back_icon);

        ads(findViewById(R.id.banner_ad));

        // The source is set before the prepared listener is installed; that listener configures
        // the slice bar once the player knows the duration.
        videoView.setVideoURI(uri);
        readyToPlayVideo();

    //--button events--//

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_video();
            }
        });

        // At end of file only the play icon is restored; the progress loop sees isPlaying false on
        // its next tick and stops itself.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_btn.setVisibility(View.VISIBLE);
            }
        });

        cut_Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save_Cut_Video();
            }
        });


        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private void ads(FrameLayout frameLayout){
        loadadmobBanner(frameLayout,this);
    }

    /**
     * Toggles playback. Starting always jumps back to the left thumb, so each play previews the
     * selected range from its start, and kicks off the handler loop that tracks position.
     */
    private void play_video() {
        if (videoView.isPlaying()){
            videoView.pause();
            play_btn.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();
        }else {

            // The marker is placed at the left thumb first, so it shows before the first tick.
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            handle_seekbar.handler();
            play_btn.setVisibility(View.GONE);
        }
    }

    private void readyToPlayVideo() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Only when the selected thumb reports 1 does the preview seek, to the
                        // left thumb position.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        if (first_time) {
                            first_time = false;
                            duration_time.setText(Utils.formatTimeUnit(rightThumb));
                        }

                        String leftProgress = Utils.formatTimeUnit(leftThumb);
                        String rightProgress = Utils.formatTimeUnit(rightThumb);

                        starttime_text.setText(leftProgress);
                        endtime_text.setText(rightProgress);

                        // Milliseconds become whole seconds by integer division. Thumbs at 65500
                        // and 200900 give 65 and 200, so the label shows 135 s as 00:02:15 and
                        // FFmpeg later gets start 65 and length 135.
                        cutvaluestart = leftThumb/1000;
                        cutvalueend = rightThumb/1000;
                        String cutdurationtime = String.format("%02d:%02d:%02d", (((cutvalueend - cutvaluestart) / 3600)), (((cutvalueend - cutvaluestart) % 3600) / 60), ((cutvalueend - cutvaluestart) % 60));
                        cutDuration.setText("duration : " + cutdurationtime);
                    }
                });


                // The bar range matches the player duration in milliseconds and both thumbs start
                // at the ends, so the default cut is the whole video; a min diff of 0 lets the
                // thumbs meet.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });
    }

    /**
     * Builds the output path and the FFmpeg arguments from the stored seconds and starts the
     * export.
     */
    public void Save_Cut_Video(){
        final String start = String.valueOf(cutvaluestart);
        final String duration = String.valueOf(cutvalueend - cutvaluestart);
        // The output name carries the current time to the second, e.g. VideoCutter_143005.mp4. A
        // second save in the same second reuses the name, and -y lets FFmpeg overwrite it.
        SimpleDateFormat dateformat = new SimpleDateFormat("_HHmmss", Locale.US);
        final String date = dateformat .format(new Date());

        tempFolder = new File(getExternalFilesDir(null),"tempVideo");
        if (!tempFolder.exists()){
            tempFolder.mkdirs();
        }
        String final_path = "/VideoCutter" + date + ".mp4";
        final_video = new File(tempFolder.getAbsolutePath() + final_path);
        // The empty file is pre-created; any failure here is ignored, and FFmpeg still writes to
        // the path.
        try {
            if (!final_video.exists()){
                final_video.createNewFile();
            }
        }catch (Exception e){

        }
        final String output_path = final_video.getAbsolutePath();
        final String input_video_path = getRealPathFromUri(this,uri);

        Log.d("TAG", "Save_Cut_Video: "+input_video_path+"======>"+start+"========>>"+duration);

        // -ss before -i seeks the input before decoding, and -t limits the output to the selected
        // span. The video is re-encoded as mpeg4 at 2097152 bit/s, with stereo audio at 48000
        // bit/s and 22050 Hz.
        String[] complexCommand = { "-ss", start ,"-y","-i",input_video_path,"-t",duration,"-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2","-ar", "22050",output_path};
        executeFFmpeg(complexCommand);

    }

    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row. The query
     * must return a cursor with at least one row, and the finally block closes any cursor that was
     * opened.
     */
    public String getRealPathFromUri(Context context , Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void executeFFmpeg(String[] commands){
        // This non-cancelable dialog blocks the screen until the callback dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please Wait");
        pd.show();
        // Runs asynchronously; only the callback knows the result, so saving starts there and not
        // after this call.
        FFmpeg.executeAsync(UtilCommand.main(commands), new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {

                Log.d("TAG", String.format("FFmpeg process exited with rc %d.", returnCode));
                Log.d("TAG", "FFmpeg process output:");
                Config.printLastCommandOutput(Log.INFO);

                pd.dismiss();

                // A cancel is shown as such, and any other failure code is shown in the toast.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Toast.makeText(VideoCutterActivity.this, "Video Created", Toast.LENGTH_SHORT).show();
                    saveVideoinExternally(final_video);
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    Toast.makeText(VideoCutterActivity.this, "Video Cancel", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(VideoCutterActivity.this, "Video Cancel===" + returnCode, Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Runs right after the export is queued, not after it finishes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Copies the exported file into shared Movies storage and opens the watch screen, passing a
     * file path under the uri extra. Android 10 and later go through MediaStore; older versions
     * write straight to external storage.
     */
    private void saveVideoinExternally(File pathToBeSaved) {
        String path="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fileName = "video_" + System.currentTimeMillis() + ".mp4";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/VideoEditorPro/VideoCutterPro");
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            // DATE_ADDED is in seconds, hence the division, while DATE_TAKEN takes milliseconds.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // The pending entry stays hidden from other apps while it is written; the flag is
            // cleared below whether or not the copy worked.
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri fileUri = getContentResolver().insert(collection, values);

            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(fileUri, "w");
                 FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream inputStream = new FileInputStream(pathToBeSaved)) {

                // Copies in 8 KB chunks; read returns -1 at end of file, which ends the loop.
                byte[] buf = new byte[8192];
                while (true) {
                    int sz = inputStream.read(buf);
                    if (sz <= 0) break;
                    out.write(buf, 0, sz);
                }
                out.close();
                inputStream.close();
                pfd.close();
                path = "path";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXXX", e.getMessage()+"");
                path = "Exception";
            }

            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(fileUri, values, null, null);
            // "path" marks a finished copy and "Exception" a failed one. A failed entry is removed,
            // and the watch screen plays the internal file instead.
            if (!path.equals("Exception")){
                // Removes the temp folder before leaving. The watch screen gets the public file
                // path, resolved back through the new MediaStore entry.
                if (tempFolder.exists()){
                    tempFolder.delete();
                }

                Intent intent = new Intent(this,Final_Video_Watch_Activity.class);
                intent.putExtra("uri",getRealPathFromUri(this,fileUri));
                startActivity(intent);
                finish();
            }else {
                getContentResolver().delete(fileUri, null, null);
                Toast.makeText(this, "Video saved internally at: " + pathToBeSaved.getAbsolutePath(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this,Final_Video_Watch_Activity.class);
                intent.putExtra("uri",pathToBeSaved.getAbsolutePath());
                startActivity(intent);
                finish();
            }
        }
        else {
            // The pre-10 branch writes a file named Video-0 to Video-9999 under
            // VideoEditorPro/VideoCutterPro on external storage.
            String isAuthorVideoPath = Environment.getExternalStorageDirectory().toString();
            File directory = new File(isAuthorVideoPath + "/VideoEditorPro/VideoCutterPro");
            if (!directory.exists())
                directory.mkdirs();
            Random generator = new Random();
            File file = new File(directory, "Video-" + generator.nextInt(10000) + ".mp4");
            // A name that an earlier video already has is drawn again, so no video is replaced.
            while (file.exists())
                file = new File(directory, "Video-" + generator.nextInt(10000) + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file);
                 FileInputStream inputStream = new FileInputStream(pathToBeSaved)) {
                byte[] buf = new byte[8192];
                while (true) {
                    int sz = inputStream.read(buf);
                    if (sz <= 0) break;
                    out.write(buf, 0, sz);
                }
                out.close();
                inputStream.close();

                // The watch screen gets the public file path and opens before the media scan
                // registers the file.
                Intent intent = new Intent(this,Final_Video_Watch_Activity.class);
                intent.putExtra("uri",file.getPath());
                startActivity(intent);


                // The scan makes the copy visible to gallery apps; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                Log.d("TAG", "SaveImage: " + e.getMessage());
                e.printStackTrace();
                // On failure only this toast shows and no watch screen opens; the activity still
                // finishes below.
                Toast.makeText(this, "Video saved internally at: " + pathToBeSaved.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            finish();
        }

    }
    /**
     * Polls playback on the handler's queue. Each message moves the progress marker, then reposts
     * itself 50 ms later while the video plays short of the right thumb. Otherwise it pauses,
     * unblocks the bar and hides the marker.
     */
    private class Handle_seekbar extends Handler {
        private boolean messagePending = false;
        public void handler(){
            // The flag stops a second call from queueing another message while one is pending, so
            // repeated play taps don't start parallel loops.
            if (!messagePending){
                messagePending = true;
                sendEmptyMessage(0);
            }
        }
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the delayed runnable's handler call can queue the next tick.
            messagePending = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());

            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()){
                postDelayed(runnable,50);
                return;
            }
            // Reaching the right thumb pauses playback; if the video has already stopped, this
            // step is skipped.
            if (videoView.isPlaying()){
                videoView.pause();
                play_btn.setVisibility(View.VISIBLE);
            }
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        }
    }
}
