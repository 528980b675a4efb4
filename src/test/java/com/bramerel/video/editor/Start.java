/*
 * Starts the app's launcher activity under Robolectric and prints its class name, the texts it
 * shows, and those of any dialog still showing. Videos are first added to the media store, either
 * every file in the folder named by the videos property or two generated clips. Each file's
 * last-modified time is used as its date taken.
 */
package com.bramerel.video.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app as Android does and prints the screen it shows: mvn -q test -Dtest=Start
 * [-Dvideos=DIR] [-Dads=FILE]. Outside the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Before MyApplication is created, since it reads the ad settings as it starts.
     */
    @BeforeClass
    public static void pointAdSettings() {
        // The ads path is copied into the property that FirebaseDatabase.FILE_PROPERTY names; with
        // no ads property, nothing is set.
        if (System.getProperty("ads") != null) {
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, System.getProperty("ads"));
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.registerMediaStore();
        File videos;
        if (System.getProperty("videos") != null) {
            videos = new File(System.getProperty("videos"));
        } else {
            videos = Files.createTempDirectory("videos").toFile();
            TestSupport.makeClip(videos, "clip1.mp4", 6, "320x240", true);
            TestSupport.makeClip(videos, "clip2.mp4", 4, "640x360", true);
        }
        // Every entry in the folder is added, with no filter on file type.
        for (File video : videos.listFiles()) {
            TestSupport.addVideo(video, video.lastModified());
        }
        // The activity comes from the package's launch intent, so the one run is the activity the
        // manifest marks as launcher, not a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + TestSupport.texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return null or a dialog that is no longer showing, so only a showing
        // dialog is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
        }
    }
}
