/*
 * Fills the first tab with a vertical list of the gallery's video folders, taken from
 * MyApplication and handed to Custom_Adapter in its "folder" mode. Whether the list also gets an
 * ad row depends on AdsPref and the purchase flag.
 */
package com.bramerel.video.editor.Framents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Activities.MyApplication;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Adapter.Custom_Adapter;
import com.bramerel.video.editor.AdsManager.AdsPref;
import com.bramerel.video.editor.Model.Model_Videos_Folder;
import com.bramerel.video.editor.R;

import java.util.ArrayList;

/**
 * First tab of Videos_Activity: the gallery's video folders, with an ad slot (a null entry) while
 * ads are on.
 */
public class Videos_folder_Fragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        ArrayList<Model_Videos_Folder> folders = MyApplication.getInstance().getVideosFolderFromGallery();
        // Both conditions are read only when the view is created, so a later change of settings or
        // purchase shows up only when the view is created again.
        if (AdsPref.isAdsEnable(requireContext()) && !Splash_Activity.ads_purchased) {
            // Appended after every folder, so the ad row comes last; with no folders it is the
            // only row.
            folders.add(null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new Custom_Adapter(requireContext(), folders, "folder"));
        return recyclerView;
    }
}
