/*
 * Starts Firebase and the Mobile Ads SDK when the process starts, then keeps the ad settings in
 * AdsPref in step with the "Ads" node of the Firebase Realtime Database through a listener that
 * reruns on every change. A static instance set in onCreate lets activities reach the helper
 * methods without a Context. The helpers query MediaStore: one groups every external video into
 * folders by bucket name, and three return file paths of videos or audio whose bucket name
 * contains a fixed text. Each helper opens, reads and closes its own cursor, so each call gives a
 * fresh result.
 */
package com.bramerel.video.editor.Activities;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bramerel.video.editor.AdsManager.AdsPref;
import com.bramerel.video.editor.Model.Ads;
import com.bramerel.video.editor.Model.Model_Videos;
import com.bramerel.video.editor.Model.Model_Videos_Folder;

import java.util.ArrayList;

public class MyApplication extends Application {

    /**
     * Set first thing in onCreate; getInstance returns null until the Application has been
     * created.
     */
    private static MyApplication instance;
    /**
     * Rebuilt from scratch by each getVideosFolderFromGallery call and also returned to the
     * caller, so the caller holds the same list object this field points to.
     */
    ArrayList<Model_Videos_Folder> arrayList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Firebase is initialized before setUpFireBase calls FirebaseDatabase.getInstance, which
        // needs a default FirebaseApp.
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(getInstance());
        setUpFireBase(getInstance());
    }

    private void setUpFireBase(final Context context) {


        final ArrayList<Ads> listIds = new ArrayList<>();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference("Ads");
        // addValueEventListener fires on the first load and again on every change under "Ads".
        // listIds is created once outside the listener and emptied at each delivery, so index 0
        // is the first entry of the latest snapshot.
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                listIds.clear();
                try {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // A child titled "status" carries only ad_id and ad_title; every other
                        // child must also have ad_type and ad_status. A missing field makes
                        // getValue() return null, toString then throws, and the catch drops the
                        // rest of that delivery.
                        String ad_id = ds.child("ad_id").getValue().toString();
                        String ad_title = ds.child("ad_title").getValue().toString();
                        if (ad_title.equals("status")) {
                            listIds.add(new Ads(ad_id, ad_title));
                        } else {
                            String ad_type = ds.child("ad_type").getValue().toString();
                            String ad_status = ds.child("ad_status").getValue().toString();
                            listIds.add(new Ads(ad_id, ad_title, ad_type, ad_status));
                        }
                    }
                    // The first entry holds the global ads status
                    if (listIds.get(0).adId.equals("enable")) {
                        // Each entry is stored by its title; an entry whose title matches none of
                        // the five names, such as the status entry, is skipped. If two entries
                        // share a title, the later one is the one left stored.
                        for (int i = 0; i < listIds.size(); i++) {
                            AdsPref.setAdsENABLE(context, true);
                            if (listIds.get(i).adTitle.equals("interstitial")) {
                                AdsPref.setInterstitialAd(context, listIds.get(i));
                            } else if (listIds.get(i).adTitle.equals("splash_interstitial")) {
                                AdsPref.setSplashInterstitialAd(context, listIds.get(i));
                            } else if (listIds.get(i).adTitle.equals("banner")) {
                                AdsPref.setBannerAd(context, listIds.get(i));
                            } else if (listIds.get(i).adTitle.equals("native")) {
                                AdsPref.setNativeAd(context, listIds.get(i));
                            } else if (listIds.get(i).adTitle.equals("admobe_open_app")) {
                                AdsPref.setAdmobOpenAppAd(context, listIds.get(i));
                            }

                        }
                    } else {
                        // Any first ad_id other than "enable" turns ads off and leaves the saved
                        // ad entries as they were.
                        AdsPref.setAdsENABLE(context, false);
                    }
                } catch (Exception e) {
                    // Reached on an empty snapshot, where get(0) is out of range, or on a missing
                    // field; AdsPref then keeps its last saved values.
                    e.printStackTrace();
                }

            }

            // A cancelled listener changes nothing, so AdsPref keeps its last saved values.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Groups every external video into one Model_Videos_Folder per bucket display name, each
     * holding content URIs and durations. Example: rows in date order A, B, A give [A with 2
     * videos, B with 1]; folders appear in order of their newest video and videos inside a folder
     * stay newest first.
     */
    public ArrayList<Model_Videos_Folder> getVideosFolderFromGallery() {

        arrayList = new ArrayList<>();
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};

        // Newest first by DATE_TAKEN; this order carries into both the folder list and each
        // folder's video list.
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, null, null, sortOrder);

        // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is absent,
        // rather than returning -1.
        int id_column = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int bucket_display_name_column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        int duration_column = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

        boolean found = false;
        int position = 0;
        while (cursor.moveToNext()) {
            String id = cursor.getString(id_column);
            found = false;

            // Look for an existing folder with the same bucket name
            for (int i = 0; i < arrayList.size(); i++) {
                // A row whose bucket name is null never matches, so each such video starts a
                // folder of its own with a null name. The linear scan makes grouping cost grow
                // with rows times folders.
                String cursorFolderName = cursor.getString(bucket_display_name_column);
                if (cursorFolderName != null) {
                    if (arrayList.get(i).getFolder_name() != null) {
                        if (arrayList.get(i).getFolder_name().equals(cursorFolderName)) {
                            found = true;
                            // position is only read when found is true, and it is set in the same
                            // pass that sets found.
                            position = i;
                            break;
                        } else {
                            found = false;
                        }
                    }
                }
            }

            if (found) {

                // The folder's video list is copied into a new list, extended and set back, so the
                // folder gets a fresh list on each append.
                ArrayList<Model_Videos> list = new ArrayList<>();
                list.addAll(arrayList.get(position).getFolder_videos_path());
                // The content URI is the collection URI with the row id appended; id 42 gives the
                // collection URI followed by /42.
                String uri = Uri.withAppendedPath(collection, id).toString();

                Model_Videos model_videos = new Model_Videos();
                model_videos.setDuration(cursor.getString(duration_column));
                model_videos.setVideo_path(uri);
                list.add(model_videos);
                arrayList.get(position).setFolder_videos_path(list);

            } else {

                ArrayList<Model_Videos> list = new ArrayList<>();
                String uri = Uri.withAppendedPath(collection, id).toString();

                Model_Videos model_videos = new Model_Videos();
                model_videos.setDuration(cursor.getString(duration_column));
                model_videos.setVideo_path(uri);
                list.add(model_videos);

                Model_Videos_Folder model_videos_folder = new Model_Videos_Folder();
                model_videos_folder.setFolder_name(cursor.getString(bucket_display_name_column));
                model_videos_folder.setFolder_videos_path(list);
                arrayList.add(model_videos_folder);
            }
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns the DATA paths of videos whose bucket name contains "VideoCutterPro"; LIKE with % on
     * both sides matches the text anywhere in the name. The null projection fetches all columns
     * and the null sort order leaves row order to MediaStore.
     */
    public ArrayList<String> queryCutterVideosUri() {
        ArrayList<String> arrayList = new ArrayList<>();

        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like ? ",
                new String[]{"%VideoCutterPro%"},
                null
        );

        int columnIndex = cursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String fileName = cursor.getString(columnIndex); // full file path
            arrayList.add(fileName);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Same pattern as queryCutterVideosUri but over the audio collection, matching buckets whose
     * name contains "VideoToAudio".
     */
    public ArrayList<String> queryAudiosUri() {
        ArrayList<String> arrayList = new ArrayList<>();

        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME + " like ? ",
                new String[]{"%VideoToAudio%"},
                null
        );

        int columnIndex = cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA);

        int columnIndexFolder = cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            String fileName = cursor.getString(columnIndex);
            arrayList.add(fileName);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Same pattern for videos in buckets whose name contains "VideoJoinerPro"; My_Album_activity
     * uses the size of this list and its first entry.
     */
    public ArrayList<String> queryJoinerVideosUri() {
        ArrayList<String> arrayList = new ArrayList<>();

        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like ? ",
                new String[]{"%VideoJoinerPro%"},
                null
        );

        int columnIndex = cursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.DATA);

        int column_index_folder_name = cursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            String fileName = cursor.getString(columnIndex);
            arrayList.add(fileName);
        }
        cursor.close();
        return arrayList;
    }

}
