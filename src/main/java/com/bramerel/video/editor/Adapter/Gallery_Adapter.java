/*
 * Shows a list of path strings as tiles in the images_item layout: in "audio" mode each tile gets
 * a fixed music icon, otherwise Glide loads the path as a thumbnail. Every tap, audio mode
 * included, opens Final_Video_Watch_Activity with that tile's path as a String extra under "uri".
 */
package com.bramerel.video.editor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.video.editor.Activities.Final_Video_Watch_Activity;
import com.bramerel.video.editor.R;

import java.util.ArrayList;

public class Gallery_Adapter extends RecyclerView.Adapter<Gallery_Adapter.ViewHolder> {

    private Context context;
    private ArrayList<String> arrayList;
    private Uri uri;
    /**
     * Only the exact value "audio" changes behaviour; any other string gives thumbnails.
     */
    private String what;

    public Gallery_Adapter(Context context, ArrayList<String> arrayList,String what) {
        this.context = context;
        this.arrayList = arrayList;
        this.what=what;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.images_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Gallery_Adapter.ViewHolder holder, int i) {

        // The click listener captures this path and is replaced on every bind, so a recycled
        // holder opens the item it currently shows.
        String path =arrayList.get(i);
        if (what.equals("audio"))
            holder.imageView.setImageResource(R.drawable.ic_music);
        else
        Glide.with(context).load(path).centerCrop().into(holder.imageView);
        holder.clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, Final_Video_Watch_Activity.class);
                intent.putExtra("uri",path);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the image and the tap target once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View clickable;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            clickable = itemView.findViewById(R.id.view);
        }
    }
}
