package com.bramerel.video.editor.Utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.video.editor.Activities.Splash_Activity;

/**
 * The privacy notice shown on the first run. Accepting records that it was shown; declining closes
 * the screen that asked.
 */
public class Privacy_Dialog {
    private static final String PREF_FILE = "privacy";
    private static final String SHOWN_KEY = "privacy_shown";

    public static boolean isPrivacyShown(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean(SHOWN_KEY, false);
    }

    /**
     * With the "splash" tag, accepting carries on the splash flow.
     */
    public void onPrivacyMPClick(Activity activity, String tag) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy")
                .setMessage("This app reads the videos on your device to edit them, saves its results to your media folders and shows ads. Accept to continue.")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> {
                    activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(SHOWN_KEY, true).apply();
                    if (tag.equals("splash")) {
                        ((Splash_Activity) activity).appContinue();
                    }
                })
                .setNegativeButton("Decline", (dialog, which) -> activity.finish())
                .show();
    }
}
