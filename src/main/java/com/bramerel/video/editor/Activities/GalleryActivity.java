/*
 * Lists one album of saved results in a three-column grid, choosing the album from the "what"
 * extra. "cutter" and "join" pick the cutter's and the joiner's saved videos, and any other value
 * falls to the extracted audio, each with its own toolbar title. The chosen paths and the same
 * "what" string go to Gallery_Adapter.
 */
package com.bramerel.video.editor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Adapter.Gallery_Adapter;
import com.bramerel.video.editor.R;

import java.util.ArrayList;

/**
 * One album of My Album, chosen by the "what" extra: "cutter", "join" or "audio".
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        getSupportActionBar().hide();
        String what = getIntent().getStringExtra("what");
        MyApplication app = MyApplication.getInstance();
        ArrayList<String> paths;
        TextView title = findViewById(R.id.textToolBar);
        // The extra is required, because equals is called on it directly.
        if (what.equals("cutter")) {
            paths = app.queryCutterVideosUri();
            title.setText("Video Cutter");
        } else if (what.equals("join")) {
            paths = app.queryJoinerVideosUri();
            title.setText("Video Joiner");
        } else {
            paths = app.queryAudiosUri();
            title.setText("Video to Audio");
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new Gallery_Adapter(this, paths, what));
    }

    public void backIcon(View view) {
        onBackPressed();
    }
}
