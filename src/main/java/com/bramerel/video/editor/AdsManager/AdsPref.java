/*
 * Stores the ad settings and the purchase flag in the app's private "Ads_perf" preferences file.
 * Each ad slot has a getter and setter pair. The setter turns an Ads object into JSON with Gson
 * and stores it under that slot's key, and the getter parses the string back. The enable flag and
 * the purchase flag are plain booleans. The purchase flag uses the file name and key declared in
 * InAppPurchaseClass, which name the same "Ads_perf" file, so the billing helper and these methods
 * share one store. Setters use apply(), so a getter called right after a setter sees the new value
 * in memory even before it is written to disk.
 */
package com.bramerel.video.editor.AdsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.bramerel.video.editor.Model.Ads;

public class AdsPref {

    /**
     * Keys for the stored values. All of them live in one file, so each key must stay distinct, or
     * one slot would overwrite another.
     */
    private static final String ADS_ENABLE = "ADS_ENABLE";
    private static final String INTERSTITIAL_AD = "INTERSTITIAL_AD";
    private static final String INTERSTITIAL_SPLASH_AD = "INTERSTITIAL_SPLASH_AD";
    private static final String INTERSTITIAL_VIDEO_AD = "INTERSTITIAL_VIDEO_AD";
    private static final String BANNER_AD = "BANNER_AD";
    private static final String TOP_BANNER_AD = "TOP_BANNER_AD";
    private static final String NATIVE_AD = "NATIVE_AD";
    private static final String APP_OPEN_AD = "APP_OPEN_AD";
    private static final String UNITY_VIDEO_AD = "UNITY_VIDEO_AD";

    /**
     * Each getter returns this fallback JSON when its key has never been written. The fields start
     * as null, and a null string parses to a null Ads, so a getter returns null until its setter
     * has run.
     */
    static String interstitialSplashAd;
    static String interstitialVideoAd;
    static String interstitialAd;
    static String nativeAd;
    static String bannerAd;
    static String facebookBannerTopAd;
    static String appAdmobeOpenAd;
    static String unityVideoAd;


    /**
     * Reads every slot except the plain interstitial and logs each one at error level. String
     * concatenation prints "null" for any slot that has not been stored yet.
     */
    public static void getUpAdIds(Context context) {

        Log.e("TAG", "interstitialSplashAd: " + getSplashInterstitialAd(context));
        Log.e("TAG", "interstitialVideoAd: " + getVideoInterstitialAd(context));
        Log.e("TAG", "bannerAd: " + getBannerAd(context));
        Log.e("TAG", "facebookBannerTopAd: " + getFacebookTopBannerAd(context));
        Log.e("TAG", "nativeAd: " + getNativeAd(context));
        Log.e("TAG", "appAdmobeOpenAd: " + getAdmobOpenAppAd(context));
        Log.e("TAG", "unityVideoAd: " + getUnityVideoAd(context));
    }

    /**
     * Defaults to false, so ads count as disabled until setAdsENABLE has stored true.
     */
    public static Boolean isAdsEnable(Context context) {
        return context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE)
                .getBoolean(ADS_ENABLE, false);
    }

    /**
     * The flag is written with apply(). A null status would be unboxed for putBoolean and throw a
     * NullPointerException.
     */
    public static void setAdsENABLE(Context mContext, Boolean status) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        editor.putBoolean(ADS_ENABLE, status);
        editor.apply();
    }

    /**
     * Reads the same flag that InAppPurchaseClass writes with commit(). It is false until a
     * purchase check has stored a value.
     */
    public static Boolean isAppPurchased(Context context) {
        return context.getSharedPreferences(InAppPurchaseClass.PREF_FILE, Context.MODE_PRIVATE)
                .getBoolean(InAppPurchaseClass.PURCHASE_KEY, false);
    }

    /**
     * Writes the shared purchase flag. Once it holds true, InAppPurchaseClass treats the item as
     * already granted and skips its "Item Purchased" toast and the activity recreate.
     */
    public static void setAppPurchased(Context mContext, Boolean status) {
        SharedPreferences prefserence = mContext.getSharedPreferences(InAppPurchaseClass.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        editor.putBoolean(InAppPurchaseClass.PURCHASE_KEY, status);
        editor.apply();
    }


    /**
     * Reads the JSON stored under INTERSTITIAL_AD and parses it with Gson. Stored text that is not
     * valid JSON makes fromJson throw a JsonSyntaxException.
     */
    public static Ads getInterstitialAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(INTERSTITIAL_AD, interstitialAd);
        return gson.fromJson(json, Ads.class);
    }

    /**
     * Serializes the whole object, so a later get returns a new Ads built from the JSON, not the
     * instance passed in. A null item is stored as the text "null", which reads back as a null
     * Ads.
     */
    public static void setInterstitialAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(INTERSTITIAL_AD, json);
        editor.apply();
    }


    /**
     * Uses the same read path as getInterstitialAd, but under the INTERSTITIAL_SPLASH_AD key.
     */
    public static Ads getSplashInterstitialAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(INTERSTITIAL_SPLASH_AD, interstitialSplashAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setSplashInterstitialAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(INTERSTITIAL_SPLASH_AD, json);
        editor.apply();
    }


    public static Ads getVideoInterstitialAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(INTERSTITIAL_VIDEO_AD, interstitialVideoAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setVideoInterstitialAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(INTERSTITIAL_VIDEO_AD, json);
        editor.apply();
    }


    /**
     * Banner slot. This key is separate from TOP_BANNER_AD, so the two banners can hold different
     * configurations.
     */
    public static Ads getBannerAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(BANNER_AD, bannerAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setBannerAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(BANNER_AD, json);
        editor.apply();
    }


    public static Ads getFacebookTopBannerAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(TOP_BANNER_AD, facebookBannerTopAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setFacebookTopBannerAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(TOP_BANNER_AD, json);
        editor.apply();
    }


    public static Ads getNativeAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(NATIVE_AD, nativeAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setNativeAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(NATIVE_AD, json);
        editor.apply();
    }


    /**
     * App-open slot, stored under APP_OPEN_AD. It falls back to appAdmobeOpenAd when that key is
     * absent.
     */
    public static Ads getAdmobOpenAppAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(APP_OPEN_AD, appAdmobeOpenAd);
        return gson.fromJson(json, Ads.class);
    }

    public static void setAdmobOpenAppAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(APP_OPEN_AD, json);
        editor.apply();
    }


    public static Ads getUnityVideoAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(UNITY_VIDEO_AD, unityVideoAd);
        return gson.fromJson(json, Ads.class);
    }

    /**
     * Last setter. Like the others, it overwrites any earlier JSON under its key, and only that
     * one key changes.
     */
    public static void setUnityVideoAd(Context mContext, Ads item) {
        SharedPreferences prefserence = mContext.getSharedPreferences("Ads_perf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefserence.edit();
        Gson gson = new Gson();
        String json = gson.toJson(item);
        editor.putString(UNITY_VIDEO_AD, json);
        editor.apply();
    }

}
