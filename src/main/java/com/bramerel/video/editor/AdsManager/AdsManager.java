/*
 * Loads and shows Google Mobile Ads banners, interstitials and native ads. Each public method
 * skips everything when Splash_Activity.ads_purchased is true, otherwise needs
 * AdsPref.isAdsEnable, and the loaders also need the slot's Ads record to have adStatus "enable",
 * whose adId is the ad unit. The regular interstitial sits in a static field shared across
 * instances, with a callback that clears it once shown and loads the next after dismissal. The
 * splash interstitial sits in an instance field, so the same object must load it and later show
 * it. Native loaders inflate one of two layouts, fill whichever assets the ad supplies and replace
 * the container's content.
 */
package com.bramerel.video.editor.AdsManager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Model.Ads;
import com.bramerel.video.editor.R;

public class AdsManager extends AppCompatActivity {

    /**
     * Static, so one loaded interstitial is shared by every caller; null until a load succeeds,
     * and set back to null when it is shown or a load fails.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Per instance, so only the object that loaded the splash interstitial can show it.
     */
    private InterstitialAd mSplashInterstitialAd;
    private NativeAd nativeAdfb;

    /**
     * When ads are allowed and the banner slot is enabled, a new AdView for the configured unit is
     * added to the container, then given an adaptive size and loaded.
     */
    public void loadadmobBanner(FrameLayout adContainerView, Activity activity) {
        if (Splash_Activity.ads_purchased) {

        } else if (AdsPref.isAdsEnable(activity)) {
            Ads ads = AdsPref.getBannerAd(activity);
            // Only the exact string "enable" turns the slot on.
            if (ads.adStatus.equals("enable")) {
                AdView mAdView = new AdView(activity);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(ads.adId);
                adContainerView.addView(mAdView);
                AdSize adSize = getAdSize(activity);

                mAdView.setAdSize(adSize);
                mAdView.loadAd(adRequest);

            }
        }

    }

    /**
     * Converts the screen width from pixels to dp, e.g. 1080 px at density 2.75 gives 392.7, cast
     * down to 392, and asks for an anchored adaptive banner of that width for the current
     * orientation.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Static so the dismissal callback can call it again; the activity is kept in that callback
     * for the reload.
     */
    public static void loadadmobIntersitial(Activity activity) {
        if (Splash_Activity.ads_purchased) {
        } else if (AdsPref.isAdsEnable(activity)) {
            Ads ads = AdsPref.getInterstitialAd(activity);

            if (ads.adStatus.equals("enable")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, ads.adId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;

                                // Attached right after storing the ad, so the show event can clear
                                // the static field and dismissal can start the next load.
                                setScreenContentCallback(activity);

                                Log.i("TAG", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.i("TAG", loadAdError.getMessage());
                                // Clearing on failure makes showadmobIntersitial skip instead of
                                // reusing an older ad.
                                mInterstitialAd = null;
                            }
                        });
            }
        }

    }

    /**
     * Same steps as the regular interstitial but stored in this instance, and nothing reloads
     * after dismissal, so each successful load gives at most one splash show.
     */
    public void loadadmobSplashIntersitial(Activity activity) {
            if (Splash_Activity.ads_purchased) {
            } else if (AdsPref.isAdsEnable(activity)) {
                Ads ads = AdsPref.getInterstitialAd(activity);

                if (ads.adStatus.equals("enable")) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(activity, ads.adId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mSplashInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    mSplashInterstitialAd = interstitialAd;

                                    setSplashScreenContentCallback();

                                    Log.i("TAG", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    Log.i("TAG", loadAdError.getMessage());
                                    mSplashInterstitialAd = null;
                                }
                            });
                }
            }

    }

    /**
     * Together with loadadmobIntersitial this forms a cycle: load stores the ad, showing clears
     * the field, dismissal loads the next one; if showing fails, the field still holds the ad.
     */
    private static void setScreenContentCallback(Activity activity) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
                loadadmobIntersitial(activity);

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Clears the splash field once shown; dismissal here only logs.
     */
    private void setSplashScreenContentCallback() {
        mSplashInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mSplashInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Shows nothing until an interstitial has finished loading, so loadadmobIntersitial must run
     * and complete before this has any effect.
     */
    public static void showadmobIntersitial(Activity activity) {
        if (Splash_Activity.ads_purchased) {
        } else if (AdsPref.isAdsEnable(activity)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
            }
        }
    }

    /**
     * Unlike the regular show, a missing ad is logged here.
     */
    public void showadmobSplashIntersitial(Activity activity) {
        if (Splash_Activity.ads_purchased) {
        } else if (AdsPref.isAdsEnable(activity)) {

            if (mSplashInterstitialAd != null) {
                mSplashInterstitialAd.show(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * Requests one native ad for the configured unit; when it arrives, native_admob_layout is
     * inflated, filled by displayNative and made the frame's only child, while a failed load only
     * logs and leaves the frame as it was.
     */
    public void loadAdmobNative(FrameLayout ad_frame, Activity activity) {
        if (Splash_Activity.ads_purchased) {
        } else if (AdsPref.isAdsEnable(activity)) {
            Ads ads = AdsPref.getNativeAd(activity);
            if (ads.adStatus.equals("enable")) {
                AdLoader adLoader = new AdLoader.Builder(activity, ads.adId).forNativeAd(
                        new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                                Log.d("TAG", "onAdLoad: adloaded");
                                // Inflated without a parent, so the view gets the frame's default
                                // layout params when added below.
                                NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_admob_layout, null);
                                displayNative(nativeAd, nativeAdView);
                                // Clearing first means repeated loads replace each other instead
                                // of stacking.
                                ad_frame.removeAllViews();
                                ad_frame.addView(nativeAdView);
                            }
                        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.d("TAG", "onAdFailedToLoad: " + loadAdError);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }
        }


    }

    /**
     * Same flow as loadAdmobNative but takes a Context, so an adapter can call it, and uses the
     * smaller native_admob_resize_layout filled by displayResizeNative.
     */
    public void loadAdmobResizeNative(FrameLayout ad_frame, Context context) {
        if (Splash_Activity.ads_purchased) {
        } else if (AdsPref.isAdsEnable(context)) {
            Ads ads = AdsPref.getNativeAd(context);
            if (ads.adStatus.equals("enable")) {
                AdLoader adLoader = new AdLoader.Builder(context, ads.adId).forNativeAd(
                        new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                                Log.d("TAG", "onAdLoad: adloaded");
                                NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_admob_resize_layout, null);
                                displayResizeNative(nativeAd, nativeAdView);
                                ad_frame.removeAllViews();
                                ad_frame.addView(nativeAdView);
                            }
                        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.d("TAG", "onAdFailedToLoad: " + loadAdError);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }
        }

    }

    /**
     * Fills headline, advertiser, body, star rating and icon, with no media, call-to-action, price
     * or store views; each view is set and registered only when the ad supplies that asset, so a
     * missing one keeps the layout's own content.
     */
    private void displayResizeNative(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView nativeAdView) {

        TextView ad_headline = nativeAdView.findViewById(R.id.ad_headline);
        if (nativeAd.getHeadline() != null) {
            ad_headline.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(ad_headline);
        }

        TextView ad_advertiser = nativeAdView.findViewById(R.id.ad_advertiser);
        if (nativeAd.getAdvertiser() != null) {
            ad_advertiser.setText(nativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(ad_advertiser);
        }

        TextView ad_body = nativeAdView.findViewById(R.id.ad_body);
        if (nativeAd.getBody() != null) {
            ad_body.setText(nativeAd.getBody());
            nativeAdView.setBodyView(ad_body);
        }

        RatingBar ad_stars = nativeAdView.findViewById(R.id.ad_stars);
        if (nativeAd.getStarRating() != null) {
            // The rating comes as a Double and is narrowed to the float that RatingBar takes.
            ad_stars.setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.setStarRatingView(ad_stars);
        }

        LinearLayout ad_app_icon = nativeAdView.findViewById(R.id.ad_app_icon);
        if (nativeAd.getIcon() != null) {
            // The icon is drawn as the background of a LinearLayout, not set as an image.
            ad_app_icon.setBackground(nativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(ad_app_icon);
        }

        // Called after every available asset view is registered, so the ad view knows its asset
        // views when the ad is bound.
        nativeAdView.setNativeAd(nativeAd);

    }

    /**
     * Full version for native_admob_layout: the same null-guarded pattern over headline,
     * advertiser, body, rating, media, call-to-action, icon, price and store.
     */
    private void displayNative(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView nativeAdView) {

        TextView ad_headline = nativeAdView.findViewById(R.id.ad_headline);
        if (nativeAd.getHeadline() != null) {
            ad_headline.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(ad_headline);
        }

        TextView ad_advertiser = nativeAdView.findViewById(R.id.ad_advertiser);
        if (nativeAd.getAdvertiser() != null) {
            ad_advertiser.setText(nativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(ad_advertiser);
        }

        TextView ad_body = nativeAdView.findViewById(R.id.ad_body);
        if (nativeAd.getBody() != null) {
            ad_body.setText(nativeAd.getBody());
            nativeAdView.setBodyView(ad_body);
        }

        RatingBar ad_stars = nativeAdView.findViewById(R.id.ad_stars);
        if (nativeAd.getStarRating() != null) {
            ad_stars.setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.setStarRatingView(ad_stars);
        }

        MediaView ad_media = nativeAdView.findViewById(R.id.ad_media);
        // Media content is handed to the MediaView, which displays the ad's main image or video.
        if (nativeAd.getMediaContent() != null) {
            ad_media.setMediaContent(nativeAd.getMediaContent());
            nativeAdView.setMediaView(ad_media);
        }

        Button ad_call_to_action = nativeAdView.findViewById(R.id.ad_call_to_action);
        if (nativeAd.getCallToAction() != null) {
            ad_call_to_action.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(ad_call_to_action);
        }

        LinearLayout ad_app_icon = nativeAdView.findViewById(R.id.ad_app_icon);
        if (nativeAd.getIcon() != null) {
            ad_app_icon.setBackground(nativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(ad_app_icon);
        }

        TextView ad_price = nativeAdView.findViewById(R.id.ad_price);
        if (nativeAd.getPrice() != null) {
            ad_price.setText(nativeAd.getPrice());
            nativeAdView.setPriceView(ad_price);
        }

        TextView ad_store = nativeAdView.findViewById(R.id.ad_store);
        if (nativeAd.getStore() != null) {
            ad_store.setText(nativeAd.getStore());
            nativeAdView.setStoreView(ad_store);
        }

        // Bound last, after all available asset views have been registered.
        nativeAdView.setNativeAd(nativeAd);

    }

}
