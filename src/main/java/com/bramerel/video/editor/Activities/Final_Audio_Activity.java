/*
 * Plays one audio file whose path arrives in the "uri" extra, showing its file name and a single
 * play/pause button. onCreate prepares the player synchronously and starts playback at once
 * through playAudio. playAudio takes a View, as a click handler does, and chooses pause or start
 * from the player's own playing state. The completion listener sets the label back to "Play", and
 * onDestroy releases the player, so a player is used only for the life of one screen.
 */
package com.bramerel.video.editor.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.editor.R;

import java.io.File;

/**
 * Plays an extracted audio file, given as a file path in the "uri" extra.
 */
public class Final_Audio_Activity extends AppCompatActivity {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Button play_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_audio_activity);
        getSupportActionBar().hide();
        String path = getIntent().getStringExtra("uri");
        ((TextView) findViewById(R.id.audio_name)).setText(new File(path).getName());
        play_btn = findViewById(R.id.play_pause);
        // Set before playback starts, so a clip that plays to its end puts the label back to
        // "Play" and the next call to playAudio starts it again.
        mediaPlayer.setOnCompletionListener(mp -> play_btn.setText("Play"));
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready; a missing or unreadable path lands in the
            // catch, which only shows a toast and never starts playback.
            mediaPlayer.prepare();
            // null is fine because playAudio never reads its View; nothing is playing yet, so this
            // call always takes the start branch.
            playAudio(null);
        } catch (Exception e) {
            Toast.makeText(this, "Audio can't be played", Toast.LENGTH_SHORT).show();
        }
    }

    public void playAudio(View view) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_btn.setText("Play");
        } else {
            mediaPlayer.start();
            play_btn.setText("Pause");
        }
    }

    public void backIcon(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and the final field is never replaced, so the player is
        // not touched after this.
        mediaPlayer.release();
        super.onDestroy();
    }
}
