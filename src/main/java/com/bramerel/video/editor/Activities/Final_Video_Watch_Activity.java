/*
 * Plays one video whose path arrives in the "uri" extra inside a VideoView and starts it as soon
 * as the screen is created. playVideo chooses pause or start from the view's own playing state and
 * keeps the button label in step, and the completion listener resets the label when the video
 * ends.
 */
package com.bramerel.video.editor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.editor.R;

/**
 * Plays a saved video, given as a file path in the "uri" extra.
 */
public class Final_Video_Watch_Activity extends AppCompatActivity {
    private VideoView videoView;
    private Button play_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_video_watch_activity);
        getSupportActionBar().hide();
        videoView = findViewById(R.id.videoView);
        play_btn = findViewById(R.id.play_pause);
        videoView.setVideoPath(getIntent().getStringExtra("uri"));
        // Without this, a finished video would leave the label at "Pause" while nothing plays.
        videoView.setOnCompletionListener(mp -> play_btn.setText("Play"));
        // null is accepted because playVideo ignores its View; nothing plays yet, so this first
        // call always starts the video.
        playVideo(null);
    }

    public void playVideo(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
            play_btn.setText("Play");
        } else {
            videoView.start();
            play_btn.setText("Pause");
        }
    }

    public void backIcon(View view) {
        onBackPressed();
    }
}
