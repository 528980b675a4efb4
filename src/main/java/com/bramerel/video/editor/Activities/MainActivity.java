/*
 * Home screen whose click handlers open the three tools and My Album. Each tool handler records
 * its tool name in the static Splash_Activity.type, gives AdsManager the chance to show an
 * interstitial, and then opens Videos_Activity. My Album opens directly, without setting the type
 * or showing the ad.
 */
package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.R;

/**
 * Home screen: the three tools and My Album.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        getSupportActionBar().hide();
    }

    public void videoCutterClick(View view) {
        openTool("videoCutter");
    }

    public void videoJoinerClick(View view) {
        openTool("videojoiner");
    }

    public void videoToAudioClick(View view) {
        openTool("videotoAudio");
    }

    public void myAlbumClick(View view) {
        startActivity(new Intent(this, My_Album_activity.class));
    }

    /**
     * Videos_Activity and the screens after it read the chosen tool from Splash_Activity.type.
     */
    private void openTool(String type) {
        // Must come before startActivity, since the next screens read it; the strings must match
        // the ones they compare against, such as "videojoiner" and "videoCutter".
        Splash_Activity.type = type;
        AdsManager.showadmobIntersitial(this);
        startActivity(new Intent(this, Videos_Activity.class));
    }
}
