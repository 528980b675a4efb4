package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.R;

/**
 * Extends AdsManager so that loadAdmobNative is available here.
 */
public class My_Album_activity extends AdsManager {
    private ConstraintLayout firstCondstarint, secondconstraint_layout, third_constraint;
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

        folderSize = (TextView) findViewById(R.id.folder_size);
        folderSize2 = (TextView) findViewById(R.id.folder_size2);
        folderSize3 = (TextView) findViewById(R.id.folder_size3);
        imageView1 = (ImageView) findViewById(R.id.ImageView);
        imageView3 = (ImageView) findViewById(R.id.ImageView3);
        noAlbum = (TextView) findViewById(R.id.textAlbum);
        firstCondstarint = (ConstraintLayout) findViewById(R.id.constraint_layout);
        secondconstraint_layout = (ConstraintLayout) findViewById(R.id.secondconstraint_layout);
        third_constraint = (ConstraintLayout) findViewById(R.id.third_constraint);

        // size holds cutter videos, size3 joiner videos and size2 audio; folderSize2 shows the
        // audio count. Each call runs a fresh MediaStore query.
        int size = MyApplication.getInstance().queryCutterVideosUri().size();
        int size3 = MyApplication.getInstance().queryJoinerVideossUri().size();
        int size2 = MyApplication.getInstance().queryAudiosUri().size();


        // All three album cards are shown as soon as any one of them has content, so a card can
        // show a count of zero.
        if (size > 0 || size3 > 0 || size2 > 0) {
            firstCondstarint.setVisibility(View.VISIBLE);
            secondconstraint_layout.setVisibility(View.VISIBLE);
            third_constraint.setVisibility(View.VISIBLE);
            noAlbum.setVisibility(View.GONE);
        } else {
            firstCondstarint.setVisibility(View.GONE);
            secondconstraint_layout.setVisibility(View.GONE);
            third_constraint.setVisibility(View.GONE);
            noAlbum.setVisibility(View.VISIBLE);
        }
        String cutterString = null;


        if (size > 0) {
            // Runs the query again to get the first path, in the provider's default order, for the
            // thumbnail.
            cutterString = MyApplication.getInstance().queryCutterVideosUri().get(0);
        }
        String joinerString = null;

        if (size3 > 0) {
            joinerString = MyApplication.getInstance().queryJoinerVideossUri().get(0);
        }
        // When only audio exists, both Glide loads receive a null path.
        if (cutterString != null || joinerString != null||size2>0) {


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
            // Counts are only written when something exists; otherwise the cards are hidden.
            folderSize.setText(String.valueOf(size));
            folderSize2.setText(String.valueOf(size2));
            folderSize3.setText(String.valueOf(size3));
        }
        textToolBar.setText("My Albums");
    }

    private void ads() {
        loadAdmobNative((FrameLayout) findViewById(R.id.native_ad), My_Album_activity.this);
    }

    /**
     * The "what" extra ("cutter", "audio" or "join") selects which album GalleryActivity opens.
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
