/*
 * Shows a "My Albums" screen with three album tiles, their item counts and two thumbnails, plus a
 * native ad. Counts come from the MediaStore helpers on MyApplication, all run on the main thread
 * in onCreate, and the first cutter and joiner paths are loaded into two image views with Glide.
 * Tapping a tile opens GalleryActivity with a "what" extra naming the album.
 */
package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.R;

public class My_Album_activity extends AdsManager {
    private ConstraintLayout first_constraint, second_constraint, third_constraint;
    private TextView folderSize, folderSize2, folderSize3;
    private ImageView imageView1, imageView3;
    private TextView noAlbum;
    private TextView textToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_album_activity);
        getSupportActionBar().hide();
        ads();

        textToolBar = findViewById(R.id.textToolBar);

        folderSize = findViewById(R.id.folder_size);
        folderSize2 = findViewById(R.id.folder_size2);
        folderSize3 = findViewById(R.id.folder_size3);
        imageView1 = findViewById(R.id.ImageView);
        imageView3 = findViewById(R.id.ImageView3);
        noAlbum = findViewById(R.id.textAlbum);
        first_constraint = findViewById(R.id.constraint_layout);
        second_constraint = findViewById(R.id.secondconstraint_layout);
        third_constraint = findViewById(R.id.third_constraint);

        // folderSize2 shows the audio count and folderSize3 the joiner count. Each call runs a
        // fresh MediaStore query.
        int cutterSize = MyApplication.getInstance().queryCutterVideosUri().size();
        int joinerSize = MyApplication.getInstance().queryJoinerVideosUri().size();
        int audioSize = MyApplication.getInstance().queryAudiosUri().size();


        // All three tiles show together when any album has items, even if the others are empty;
        // only when all three counts are zero does the empty-album text show instead.
        if (cutterSize > 0 || joinerSize > 0 || audioSize > 0) {
            first_constraint.setVisibility(View.VISIBLE);
            second_constraint.setVisibility(View.VISIBLE);
            third_constraint.setVisibility(View.VISIBLE);
            noAlbum.setVisibility(View.GONE);
        } else {
            first_constraint.setVisibility(View.GONE);
            second_constraint.setVisibility(View.GONE);
            third_constraint.setVisibility(View.GONE);
            noAlbum.setVisibility(View.VISIBLE);
        }
        String cutterString = null;


        if (cutterSize > 0) {
            // The cutter query runs again to pick its first path as the thumbnail source; the call
            // is guarded by the size from the first query.
            cutterString = MyApplication.getInstance().queryCutterVideosUri().get(0);
        }
        String joinerString = null;

        if (joinerSize > 0) {
            joinerString = MyApplication.getInstance().queryJoinerVideosUri().get(0);
        }
        // No audio thumbnail is loaded; the audio count only decides whether this block runs and
        // what folderSize2 shows.
        if (cutterString != null || joinerString != null||audioSize>0) {


            try {
                RequestBuilder<Drawable> thumbnail_request = Glide
                        .with(this)
                        .load(cutterString)
                        .centerCrop();
                thumbnail_request.into(imageView1);


                RequestBuilder<Drawable> thumbnail_request2 = Glide
                        .with(this)
                        .load(joinerString)
                        .centerCrop();
                thumbnail_request2.into(imageView3);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The counts are only written in this branch; with all albums empty the tiles are
            // hidden, so their text is never set.
            folderSize.setText(String.valueOf(cutterSize));
            folderSize2.setText(String.valueOf(audioSize));
            folderSize3.setText(String.valueOf(joinerSize));
        }
        textToolBar.setText("My Albums");
    }

    private void ads() {
        loadAdmobNative(findViewById(R.id.native_ad), My_Album_activity.this);
    }

    /**
     * The "what" extra names the album for GalleryActivity; audioClick and joinerClick send
     * "audio" and "join" the same way.
     */
    public void cutterClick(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("what", "cutter");
        startActivity(intent);
    }

    public void audioClick(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("what", "audio");
        startActivity(intent);
    }

    public void joinerClick(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("what", "join");
        startActivity(intent);
    }

    public void backIcon(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
