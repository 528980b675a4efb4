/*
 * Fills the second tab with a three-column grid of the results the current tool has saved, chosen
 * by the static Splash_Activity.type. "videoCutter" and "videojoiner" pick the cutter and joiner
 * outputs, and any other value falls to the extracted audio. The list goes to Custom_Adapter in
 * its "video" mode.
 */
package com.bramerel.video.editor.Framents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Adapter.Custom_Adapter;
import com.bramerel.video.editor.R;

import java.util.ArrayList;

/**
 * Second tab of Videos_Activity: what the current tool has saved.
 */
public class Gallery_Fragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // as it is.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        MyApplication app = MyApplication.getInstance();
        ArrayList<String> saved;
        // type must already be set, because equals is called on it directly; the strings match
        // those MainActivity stores.
        if (Splash_Activity.type.equals("videoCutter")) {
            saved = app.queryCutterVideosUri();
        } else if (Splash_Activity.type.equals("videojoiner")) {
            saved = app.queryJoinerVideosUri();
        } else {
            saved = app.queryAudiosUri();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(new Custom_Adapter(requireContext(), saved, "video"));
        return recyclerView;
    }
}
