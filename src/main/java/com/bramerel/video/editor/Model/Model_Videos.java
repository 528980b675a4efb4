/*
 * Holds one video's path and duration as strings and carries lists of them across intents as
 * parcels. The Parcel constructor reads the two strings in the same order that writeToParcel
 * writes them. CREATOR is what Android calls to rebuild single instances and arrays.
 */
package com.bramerel.video.editor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its MediaStore URI string and duration. Parcelable because folder lists travel in
 * intents.
 */
public class Model_Videos implements Parcelable {
    public String video_path;
    public String duration;

    public Model_Videos() {
    }

    /**
     * Read order must match writeToParcel, path first and duration second; swapping either side
     * swaps the two fields on the receiving end.
     */
    protected Model_Videos(Parcel in) {
        video_path = in.readString();
        duration = in.readString();
    }

    /**
     * Must be a public static field named CREATOR, or reading a parcelled list such as the
     * "videos" extra fails.
     */
    public static final Creator<Model_Videos> CREATOR = new Creator<Model_Videos>() {
        @Override
        public Model_Videos createFromParcel(Parcel in) {
            return new Model_Videos(in);
        }

        @Override
        public Model_Videos[] newArray(int size) {
            return new Model_Videos[size];
        }
    };

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_path);
        dest.writeString(duration);
    }
}
