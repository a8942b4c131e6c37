/*
 * Shows saved posters loaded from local file paths, each card with delete and share icons. Tapping
 * the image opens RepeatEditActivity for a result, passing the poster's path and name. A tap
 * within one second of the last accepted tap is dropped, and that timer is shared by all rows.
 * Delete and share taps pass the row's path to the listeners set through setOnDeteleimage and
 * setImageShareClickListener. With no listener set, those taps do nothing.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabelio.flyermaker.logocreator.Activity.RepeatEditActivity;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import java.io.File;
import java.util.ArrayList;

public class OwnTemplateListAdapter extends RecyclerView.Adapter<OwnTemplateListAdapter.MyViewHolder> {
    /**
     * Time of the last accepted image tap from elapsedRealtime; it starts at 0, so the first tap
     * passes.
     */
    private long mLastClickTime = 0;
    Activity activity;
    ArrayList<Poster> mPoster;
    private onImageDelete onImageDeleteClickListener;
    private onImageShare onImageShareClickListener;


    public OwnTemplateListAdapter(Activity activity, ArrayList<Poster> mPoster) {
        this.activity = activity;
        this.mPoster = mPoster;
    }

    @NonNull
    @Override
    public OwnTemplateListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delete_poster_layout, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OwnTemplateListAdapter.MyViewHolder holder, int position) {
        // Logs the file URI built from the path; the URI is only used for logging, while Glide
        // loads the raw path string.
        Log.e("PoUrl--)",""+Uri.fromFile(new File(mPoster.get(position).getpURL())));

        // Memory and disk caching are both off, so a file rewritten under the same path is shown
        // fresh instead of as a cached copy.
        Glide.with(activity).load(mPoster.get(position).getpURL())
                .placeholder(R.drawable.flyer_app_icon)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.flyer_app_icon)
                .into(holder.imgPoster);

        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // The time is stored before the launch, so a second tap during activity startup is
                // already rejected.
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(activity, RepeatEditActivity.class);
                intent.putExtra("Purl", mPoster.get(position).getpURL());
                intent.putExtra("pName", mPoster.get(position).getpName());
                // The result comes back to the host activity's onActivityResult under request code
                // 1010.
                activity.startActivityForResult(intent, 1010);
            }
        });

    }

    public void setOnDeteleimage(onImageDelete onImageDeleteClickListener) {
        this.onImageDeleteClickListener = onImageDeleteClickListener;

    }

    public void setImageShareClickListener(onImageShare onImageShareClickListener) {
        this.onImageShareClickListener = onImageShareClickListener;

    }

    @Override
    public int getItemCount() {
        return mPoster.size();
    }


    public interface onImageDelete {
        void onDeletePickerClickListener(String URL);
    }

    public interface onImageShare {
        void onShareimgClickListener(String URL);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPoster, icon_delete, icon_share_img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPoster = itemView.findViewById(R.id.imgPoster);
            icon_delete = itemView.findViewById(R.id.icon_delete_img);
            icon_share_img = itemView.findViewById(R.id.icon_share_img);
            // Delete and share listeners are set once per holder and read getAdapterPosition at
            // tap time, so they act on the row's current position.
            icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageDeleteClickListener != null) {
                        onImageDeleteClickListener.onDeletePickerClickListener(mPoster.get(getAdapterPosition()).getpURL());
                    }
                }
            });

            icon_share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageShareClickListener != null) {
                        onImageShareClickListener.onShareimgClickListener(mPoster.get(getAdapterPosition()).getpURL());
                    }
                }
            });
        }
    }

}
