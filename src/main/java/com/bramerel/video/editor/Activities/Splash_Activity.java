/*
 * Decides where the app goes after launch. On first run the privacy dialog is shown and nothing
 * else happens here; afterwards the saved purchase flag picks the path: buyers stay on the splash
 * with a native ad and a timed or tapped move to MainActivity, others go straight to
 * Remove_ads_activity. Every exit starts the next screen, calls AdsPref.getUpAdIds and finishes
 * the splash.
 */
package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.AdsManager.AdsPref;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.Privacy_Dialog;

public class Splash_Activity extends AdsManager {
    public static String type;
    private ImageView start;
    /**
     * Set from shared preferences in onCreate; stays false on the first run, when the privacy
     * dialog path skips the read.
     */
    public static boolean ads_purchased=false;
    /**
     * Bound to the main looper so the delayed runnable runs on the UI thread and can start
     * activities.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splsh_activity);
        getSupportActionBar().hide();
        if (!Privacy_Dialog.isPrivacyShown(this)) {
            new Privacy_Dialog().onPrivacyMPClick(this, "splash");
        } else {
            // Preferences file "Ads_perf", key "adspurchase"; the read gives false when the key
            // has never been written.
            SharedPreferences pref = getSharedPreferences("Ads_perf", 0);
            ads_purchased = pref.getBoolean("adspurchase", false);
            // The interstitial load starts on both branches, before either one decides where to
            // go.
            loadadmobIntersitial(Splash_Activity.this);

            if (ads_purchased) {
                appContinue();
            } else {
                Intent intent = new Intent(this, Remove_ads_activity.class);
                startActivity(intent);
                AdsPref.getUpAdIds(Splash_Activity.this);
                finish();
            }
        }
    }

    public void appContinue() {
        start = findViewById(R.id.start);

        loadAdmobNative((FrameLayout) findViewById(R.id.native_ad), Splash_Activity.this);


        // After 5000 ms the app moves on to MainActivity by itself; the start button does the same
        // sooner. The delayed move is dropped when the splash is destroyed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                startActivity(intent);
                AdsPref.getUpAdIds(Splash_Activity.this);
                finish();
            }
        }, 5000);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                startActivity(intent);
                AdsPref.getUpAdIds(Splash_Activity.this);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
