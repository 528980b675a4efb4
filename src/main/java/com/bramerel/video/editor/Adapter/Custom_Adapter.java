/*
 * Fills a RecyclerView in one of four modes chosen by the string given to the constructor. In
 * "folder" mode each entry is a video folder shown as a card, or a null entry shown as a native ad
 * slot. "pic" rows are video thumbnails whose tap opens the cutter or the audio-extract screen, as
 * Splash_Activity.type selects. "video" rows are saved output paths that open an audio or video
 * player, and "join" rows toggle paths in the shared static Utils.arrayList, capped at two.
 * onCreateViewHolder and onBindViewHolder test the mode in the same order, and the shared uri and
 * duration fields are overwritten by each bind and read by startActivity.
 */
package com.bramerel.video.editor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.video.editor.Activities.Final_Audio_Activity;
import com.bramerel.video.editor.Activities.Final_Video_Watch_Activity;
import com.bramerel.video.editor.Activities.Folder_Videos_Activity;
import com.bramerel.video.editor.Activities.Splash_Activity;
import com.bramerel.video.editor.Activities.VideoCutterActivity;
import com.bramerel.video.editor.Activities.Video_to_Audio;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.Model.Model_Videos;
import com.bramerel.video.editor.Model.Model_Videos_Folder;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.Utils;

import java.util.ArrayList;

public class Custom_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The element type depends on the mode: Model_Videos_Folder or null in "folder", Model_Videos
     * in "pic" and "join", and plain path strings in "video"; a mismatch fails at the casts in the
     * Bind methods.
     */
    private ArrayList<?> arrayList;
    /**
     * Scratch values from the last bind or tap; startActivity reads duration from this field
     * rather than from a parameter.
     */
    private Uri uri;
    private String duration;
    /**
     * Mode string compared with equals in every dispatch; it is assigned only in the constructor,
     * so it stays fixed for the adapter's life.
     */
    private String what;

    /**
     * The caller's list itself is kept, not a copy, so later changes to it show up in getItemCount
     * but need a notify call before they are redrawn.
     */
    public Custom_Adapter(Context context, ArrayList<?> arrayList, String what) {
        this.context = context;
        this.arrayList = arrayList;
        this.what = what;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // In "folder" mode viewType is ignored: ad slots and folders share folder_layout, and
        // BindFolder switches which half is visible.
        if (what.equals("folder")) {
            View view = layoutInflater.inflate(R.layout.folder_layout, parent, false);
            viewHolder = new View_Holder(view);
        } else if (what.equals("pic")) {
            // "pic", "video" and "join" share the images_item layout and View_Holder2; only the
            // binding differs.
            View view = layoutInflater.inflate(R.layout.images_item, parent, false);
            viewHolder = new View_Holder2(view);
        } else if (what.equals("video")) {
            View view = layoutInflater.inflate(R.layout.images_item, parent, false);
            viewHolder = new View_Holder2(view);
        } else if (what.equals("join")) {
            View view = layoutInflater.inflate(R.layout.images_item, parent, false);
            viewHolder = new View_Holder2(view);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // Same branch order as onCreateViewHolder, so each cast meets the holder type that was
        // created for this mode.
        if (what.equals("folder")) {
            View_Holder view_holder = (View_Holder) holder;
            BindFolder(view_holder, i);
        } else if (what.equals("pic")) {
            View_Holder2 view_holder = (View_Holder2) holder;
            BindPics(view_holder, i);
        } else if (what.equals("video")) {
            View_Holder2 view_holder2 = (View_Holder2) holder;
            BindVideos(view_holder2, i);
        } else if (what.equals("join")) {
            View_Holder2 view_holder2 = (View_Holder2) holder;
            BindjoinVideos(view_holder2, i);
        }

    }

    @Override
    public int getItemCount() {
        // Null ad-slot entries count as items too.
        return arrayList.size();
    }

    /**
     * For an ad slot (view type 0) the folder card is hidden and a native ad is requested into the
     * frame; otherwise the card shows a frame of the folder's first video, its name and its video
     * count, and a tap opens that folder's videos.
     */
    public void BindFolder(View_Holder view_holder, int i) {

        int viewType = getItemViewType(i);
        if (viewType == 0) {
            view_holder.constraintLayout.setVisibility(View.GONE);
            view_holder.ads_layout.setVisibility(View.VISIBLE);
            // A fresh AdsManager per bind means each rebind of an ad slot starts a new request;
            // the loader clears the frame before adding its result, so the latest loaded ad is
            // what shows.
            AdsManager adsManager = new AdsManager();
            adsManager.loadAdmobResizeNative(view_holder.ads_layout, context);

        } else {
            // Both visibilities are set in both branches because a recycled holder may last have
            // shown the other half.
            view_holder.constraintLayout.setVisibility(View.VISIBLE);
            view_holder.ads_layout.setVisibility(View.GONE);
            Model_Videos_Folder folder = (Model_Videos_Folder) arrayList.get(i);
            // get(0) takes the thumbnail from the folder's first video, so a folder entry must
            // hold at least one video.
            String video_path = folder.getFolder_videos_path().get(0).getVideo_path();
            Glide.with(context).load(video_path).centerCrop().into(view_holder.imageView);
            view_holder.folder_name.setText(folder.getFolder_name());
            // The count is the size of the folder's video list, e.g. a folder of 3 videos shows
            // "3".
            view_holder.folder_size.setText(String.valueOf(folder.getFolder_videos_path().size()));
            view_holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Folder_Videos_Activity.class);
                    // The whole list goes as a parcelable extra under "videos", so its elements
                    // reach Folder_Videos_Activity as Parcelables.
                    intent.putParcelableArrayListExtra("videos", folder.getFolder_videos_path());
                    context.startActivity(intent);
                }
            });
        }


    }

    // A null entry marks an ad slot
    @Override
    public int getItemViewType(int position) {

        // Returns 0 for an ad slot and 1 for any other entry; only BindFolder acts on the result.
        if (arrayList.get(position) == null)

            return 0;

        else

            return 1;

    }

    /**
     * Binding fills the thumbnail and stores this row's uri and duration in the shared fields; the
     * next bind overwrites them, which is why the tap handler reads its item again.
     */
    public void BindPics(View_Holder2 view_holder2, final int i) {


        Model_Videos model_videos = (Model_Videos) arrayList.get(i);
        duration=model_videos.getDuration();
        uri = Uri.parse(model_videos.getVideo_path());
        Glide.with(context).load(uri).centerCrop().into(view_holder2.imageView);
        view_holder2.clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and duration are read again at tap time by adapter position, so the tap
                // follows the item now shown rather than the index captured at bind.
                Model_Videos tapped = (Model_Videos) arrayList.get(view_holder2.getAdapterPosition());
                uri = Uri.parse(tapped.getVideo_path());
                duration = tapped.getDuration();
                // The duration field is set just above because startActivity reads it from there;
                // with any type value other than these two the tap does nothing.
                if (Splash_Activity.type.equals("videoCutter"))
                    startActivity(VideoCutterActivity.class, uri);
                else if (Splash_Activity.type.equals("videotoAudio")) {
                    startActivity(Video_to_Audio.class, uri);
                }
            }
        });

    }

    /**
     * Entries here are path strings; a path counts as audio if "mp3", "aac" or "MP3" appears
     * anywhere in it, not only as its extension, e.g. "/out/a.mp3" takes the audio branch and
     * "/out/a.mp4" the video branch.
     */
    private void BindVideos(View_Holder2 view_holder2, int i) {

        String video_path = (String) arrayList.get(i);
        if (video_path.contains("mp3") || video_path.contains("aac") || video_path.contains("MP3")) {
            // Audio rows show the second image as an overlay and load no thumbnail.
            view_holder2.imageView2.setVisibility(View.VISIBLE);
            view_holder2.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Final_Audio_Activity.class);
                    // Audio taps send the path captured at bind, video taps below read it again by
                    // adapter position; both send a String under "uri", whereas startActivity
                    // sends a Uri.
                    intent.putExtra("uri",video_path);
                    context.startActivity(intent);
                }
            });
        } else {
            // Hidden explicitly since this holder may have been recycled from an audio row.
            view_holder2.imageView2.setVisibility(View.GONE);
            Glide.with(context).load(video_path).centerCrop().into(view_holder2.imageView);
            view_holder2.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,Final_Video_Watch_Activity.class);
                    intent.putExtra("uri",(String) arrayList.get(view_holder2.getAdapterPosition()));
                    context.startActivity(intent);
                }
            });

        }

    }

    /**
     * The check mark shows whether this path is in the shared Utils.arrayList, matched by string
     * equality; a tap removes a selected path, adds an unselected one while fewer than two are
     * held, and otherwise shows a toast. With two held, tapping a third leaves the list unchanged,
     * while tapping one of the two drops the count to one.
     */
    private void BindjoinVideos(View_Holder2 view_holder2, int i) {
        Model_Videos model_videos = (Model_Videos) arrayList.get(i);
        String video_path = model_videos.getVideo_path();
        duration=model_videos.getDuration();
        uri = Uri.parse(video_path);
        Glide.with(context).load(uri).centerCrop().into(view_holder2.imageView);
        if (Utils.arrayList.contains(video_path)) {
            view_holder2.iv_Done.setVisibility(View.VISIBLE);
        } else
            view_holder2.iv_Done.setVisibility(View.GONE);
        view_holder2.clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.arrayList.contains(video_path)) {
                    Utils.arrayList.remove(video_path);
                } else if (Utils.arrayList.size()<2) {
                    Utils.arrayList.add(video_path);
                }else
                    Toast.makeText(context, "Select Maximum two Videos", Toast.LENGTH_SHORT).show();
                // Runs after all three outcomes and redraws every row, so each check mark matches
                // the list again.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the Uri as a Parcelable under "uri" and the current duration field under "duration",
     * so callers must set duration first.
     */
    private void startActivity(Class<?> startclass, Uri uri) {
        Intent intent = new Intent(context, startclass);
        intent.putExtra("uri", uri);
        intent.putExtra("duration",duration);
        context.startActivity(intent);
    }

    /**
     * Looks up the images_item views once per holder: the thumbnail, the second image used as the
     * audio overlay, the check mark for join selection, and the view that takes taps.
     */
    public static class View_Holder2 extends RecyclerView.ViewHolder {
        private ImageView imageView, imageView2, iv_Done;
        private View clickable;

        public View_Holder2(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            imageView2 = itemView.findViewById(R.id.image_view2);
            clickable = itemView.findViewById(R.id.view);
            iv_Done = itemView.findViewById(R.id.check);
        }
    }

    /**
     * folder_layout holds both the ad frame and the folder card, so one holder type serves ad
     * slots and folders alike.
     */
    public static class View_Holder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView folder_name;
        private final TextView folder_size;
        private final FrameLayout ads_layout;
        private final ConstraintLayout constraintLayout;

        public View_Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ImageView);
            folder_name = itemView.findViewById(R.id.folder_name);
            folder_size = itemView.findViewById(R.id.folder_size);
            ads_layout = itemView.findViewById(R.id.nativeResize);
            constraintLayout = itemView.findViewById(R.id.constraint_layout);

        }
    }
}
