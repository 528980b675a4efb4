/*
 * Shows the videos of one folder, passed as a Model_Videos list in the "videos" extra, in a
 * three-column grid through Custom_Adapter. The tool chosen on the home screen, read from the
 * static Splash_Activity.type, decides the adapter mode: "join" for the joiner and "pic" for any
 * other tool. Only the joiner shows the Join button. joinClick reads the shared selection in
 * Utils.arrayList and opens the joiner only when it holds exactly two videos.
 */
package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Adapter.Custom_Adapter;
import com.bramerel.video.editor.Model.Model_Videos;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.Utils;

import java.util.ArrayList;

/**
 * The videos of one folder in a grid. For the joiner, taps select videos and Join opens the
 * joiner with the two selected.
 */
public class Folder_Videos_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_videos_activity);
        getSupportActionBar().hide();
        ArrayList<Model_Videos> videos = getIntent().getParcelableArrayListExtra("videos");
        // The constant is on the left, so a null type gives false rather than an exception.
        boolean join = "videojoiner".equals(Splash_Activity.type);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new Custom_Adapter(this, videos, join ? "join" : "pic"));
        findViewById(R.id.join).setVisibility(join ? View.VISIBLE : View.GONE);
    }

    public void joinClick(View view) {
        // Exactly two: none, one or three selected all get the toast instead.
        if (Utils.arrayList.size() == 2) {
            startActivity(new Intent(this, Video_Joiner_activity.class));
        } else {
            Toast.makeText(this, "Select two Videos", Toast.LENGTH_SHORT).show();
        }
    }
}
