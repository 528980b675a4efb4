/*
 * Robolectric tests of the ad settings sync and of where ads appear. sync writes a temporary JSON
 * file as the database, points FirebaseDatabase at it through a system property and runs
 * MyApplication.onCreate again, so each call replaces the stored settings as a launch would. The
 * tests then build real activities and look for ad views in their ad frames with adIn. setUp sets
 * the tool type and tearDown clears the purchase flag, because both are static fields shared
 * across tests.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Activities.MainActivity;
import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.My_Album_activity;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Activities.Videos_Activity;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.AdsManager.AdsPref;
import com.bramerel.video.editor.Framents.Videos_folder_Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Three slot entries, one per ad title, each with its own id, the admob type and an enable
     * status.
     */
    private static final String SLOTS = "{\"ad_title\": \"interstitial\", \"ad_id\": \"inter-1\", \"ad_type\": \"admob\", \"ad_status\": \"enable\"},"
            + "{\"ad_title\": \"banner\", \"ad_id\": \"banner-1\", \"ad_type\": \"admob\", \"ad_status\": \"enable\"},"
            + "{\"ad_title\": \"native\", \"ad_id\": \"native-1\", \"ad_type\": \"admob\", \"ad_status\": \"enable\"}";
    /**
     * The application instance doubles as the Context for AdsPref reads.
     */
    private final Context context = MyApplication.getInstance();

    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
        // Gallery_Fragment calls equals on this static, so it must be set before any
        // Videos_Activity is built.
        Splash_Activity.type = "videoCutter";
    }

    @After
    public void tearDown() {
        // Resetting the static flag keeps a purchase made in one test from hiding ads in later
        // ones.
        Splash_Activity.ads_purchased = false;
    }

    /**
     * Starts the app's ad settings sync again, with the database holding the given "Ads" entries.
     */
    private void sync(String entries) throws Exception {
        File database = File.createTempFile("database", ".json");
        Files.writeString(database.toPath(), "{\"Ads\": [" + entries + "]}");
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
        try {
            MyApplication.getInstance().onCreate();
            // Runs the work posted to the main looper, so the settings are stored before sync
            // returns.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally, so later code never reads the temporary file, even when onCreate
            // throws.
            System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        }
    }

    private static Object adIn(Activity activity, int frame) {
        // Idles first so ad loads posted to the main looper have finished.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup group = activity.findViewById(frame);
        // The frame's first child is the ad view, or null when nothing was added, so assertNull
        // can express that there is no ad.
        return group.getChildCount() == 0 ? null : group.getChildAt(0);
    }

    @Test
    public void settingsSyncFromTheDatabase() throws Exception {
        // The "status" entry carries enable or disable in its ad_id field.
        sync("{\"ad_title\": \"status\", \"ad_id\": \"enable\"}," + SLOTS);
        assertTrue(AdsPref.isAdsEnable(context));
        assertEquals("inter-1", AdsPref.getInterstitialAd(context).adId);
        assertEquals("banner-1", AdsPref.getBannerAd(context).adId);
        assertEquals("enable", AdsPref.getNativeAd(context).adStatus);

        // banner-2 comes without ad_type and ad_status.
        sync("{\"ad_title\": \"status\", \"ad_id\": \"enable\"}, {\"ad_title\": \"banner\", \"ad_id\": \"banner-2\"}");
        assertEquals("an entry missing a field keeps earlier values", "banner-1", AdsPref.getBannerAd(context).adId);

        // Turning the status to disable switches ads off even though the slots are still listed.
        sync("{\"ad_title\": \"status\", \"ad_id\": \"disable\"}," + SLOTS);
        assertFalse(AdsPref.isAdsEnable(context));
    }

    @Test
    public void enabledAdsShowBannersNativesAndTheInterstitial() throws Exception {
        sync("{\"ad_title\": \"status\", \"ad_id\": \"enable\"}," + SLOTS);
        Videos_Activity videos = Robolectric.buildActivity(Videos_Activity.class).setup().get();
        assertTrue(adIn(videos, R.id.banner_ad) instanceof AdView);
        // The folder tab is expected at index 0 of the fragment list.
        Videos_folder_Fragment folders = (Videos_folder_Fragment) videos.getSupportFragmentManager().getFragments().get(0);
        // No media has been registered, so there are no folders and child 0 is the ad row appended
        // after them.
        View slot = ((RecyclerView) folders.getView()).getChildAt(0);
        assertTrue(((ViewGroup) slot.findViewById(R.id.nativeResize)).getChildAt(0) instanceof NativeAdView);
        assertTrue(adIn(Robolectric.buildActivity(My_Album_activity.class).setup().get(), R.id.native_ad) instanceof NativeAdView);

        // The first-run splash, once the privacy notice is accepted, is expected to show a native
        // ad.
        Splash_Activity splash = TestSupport.acceptPrivacyOnFirstRun().get();
        assertTrue(adIn(splash, R.id.native_ad) instanceof NativeAdView);
        // A second launch, with the notice already accepted, is the one expected to load the
        // interstitial.
        Robolectric.buildActivity(Splash_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the later launch loads the interstitial", AdsManager.mInterstitialAd);
        // The cutter click goes through openTool, which calls AdsManager.showadmobIntersitial
        // before starting the next screen.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.video_cutter).performClick();
        assertNull("shown", AdsManager.mInterstitialAd);
    }

    @Test
    public void noAdsWhenDisabledOrPurchased() throws Exception {
        // No sync has run in this test, so there is no banner and the folder list has neither
        // folders nor an ad row.
        Videos_Activity videos = Robolectric.buildActivity(Videos_Activity.class).setup().get();
        assertNull(adIn(videos, R.id.banner_ad));
        assertEquals(0, ((RecyclerView) videos.getSupportFragmentManager().getFragments().get(0).getView()).getChildCount());

        sync("{\"ad_title\": \"status\", \"ad_id\": \"enable\"}," + SLOTS);
        // Set after the sync, so the settings say enabled and only the purchase flag keeps the
        // banner and the native ad away.
        Splash_Activity.ads_purchased = true;
        assertNull(adIn(Robolectric.buildActivity(Videos_Activity.class).setup().get(), R.id.banner_ad));
        assertNull(adIn(Robolectric.buildActivity(My_Album_activity.class).setup().get(), R.id.native_ad));
    }
}
