/*
 * Tests of the launch path and the home screen. They cover the splash's privacy dialog and start
 * button, and the remove-ads screen that an unpurchased launch leads to. They also check the
 * purchase signature in JSecurity, and the home entries that set the static Splash_Activity.type
 * before opening the shared video list. Started activities are read from Robolectric's record
 * rather than run, and next consumes one recorded intent per call, so its calls must follow the
 * order of the starts.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.video.editor.Activities.MainActivity;
import com.bramerel.video.editor.Activities.My_Album_activity;
import com.bramerel.video.editor.Activities.Remove_ads_activity;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Activities.Videos_Activity;
import com.bramerel.video.editor.AdsManager.AdsPref;
import com.bramerel.video.editor.AdsManager.JSecurity;
import com.bramerel.video.editor.Utils.Privacy_Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Fails with a NullPointerException when nothing was started.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunAcceptsPrivacyThenStartOpensHomeOnce() {
        // The controller is kept so the splash can be taken through its lifecycle to destruction
        // below.
        ActivityController<Splash_Activity> controller = TestSupport.acceptPrivacyOnFirstRun();
        Splash_Activity splash = controller.get();
        splash.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // Destroying the splash and then running 5 s of the looper checks that nothing the splash
        // left pending starts a second screen after the tap already opened home.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no second start after the delay", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void decliningPrivacyLeavesWithoutContinuing() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the negative button's work finish. Declining then closes the splash, starts
        // nothing and records no accepted privacy.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Privacy_Dialog.isPrivacyShown(splash));
    }

    @Test
    public void unpaidLaunchOpensRemoveAdsWhosePurchaseFailsAndCrossGoesHome() {
        TestSupport.acceptPrivacyOnFirstRun();
        // Privacy is already accepted, so no dialog appears; since nothing is purchased, this
        // splash opens Remove_ads_activity.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(Remove_ads_activity.class.getName(), next(splash));

        Remove_ads_activity removeAds = Robolectric.buildActivity(Remove_ads_activity.class).setup().get();
        // Here the purchase attempt ends with a toast starting with Error, and the purchased flag
        // stays false.
        removeAds.findViewById(R.id.remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
        assertFalse(AdsPref.isAppPurchased(removeAds));
        // The cross leaves without buying and opens home.
        removeAds.findViewById(R.id.cross).performClick();
        assertEquals(MainActivity.class.getName(), next(removeAds));
    }

    @Test
    public void purchaseSignatureIsCheckedWithThePublicKey() throws Exception {
        // A fresh 2048-bit RSA pair signs the purchase data with SHA1withRSA. The public key is
        // passed as Base64 without line breaks, the form verifyPurchase is given.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(JSecurity.verifyPurchase(key, data, signature));
        // Replacing 0 with 1 changes purchaseState, so the old signature must no longer match.
        assertFalse(JSecurity.verifyPurchase(key, data.replace('0', '1'), signature));
        // An empty key gives false instead of an exception, while the malformed key on the next
        // line makes verifyPurchase throw IOException.
        assertFalse(JSecurity.verifyPurchase("", data, signature));
        assertThrows(IOException.class, () -> JSecurity.verifyPurchase("bm90IGEga2V5", data, signature));
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tools = {R.id.video_cutter, R.id.video_joiner, R.id.video_to_audio};
        // Each tool entry must set the matching type, since the one list screen it opens depends
        // on that value.
        String[] types = {"videoCutter", "videojoiner", "videotoAudio"};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            assertEquals(Videos_Activity.class.getName(), next(home));
            assertEquals(types[i], Splash_Activity.type);
        }
        home.findViewById(R.id.my_album).performClick();
        assertEquals(My_Album_activity.class.getName(), next(home));
    }
}
