/*
 * Pairs a folder name with its list of Model_Videos. The setter stores the given list and the
 * getter returns that same list, and both fields are null until set.
 */
package com.bramerel.video.editor.Model;

import java.util.ArrayList;

/**
 * A gallery folder (MediaStore bucket) and its videos.
 */
public class Model_Videos_Folder {
    private String folder_name;
    private ArrayList<Model_Videos> folder_videos_path;

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public ArrayList<Model_Videos> getFolder_videos_path() {
        return folder_videos_path;
    }

    public void setFolder_videos_path(ArrayList<Model_Videos> folder_videos_path) {
        this.folder_videos_path = folder_videos_path;
    }
}
