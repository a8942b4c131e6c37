/*
 * Shows background thumbnails from a list of Poster items and opens EditPosterActivity when one is
 * tapped, instead of returning a result. The tapped URL is not put into the intent. It is only
 * stored in the static custBackurl field, which every instance of this adapter shares and which
 * outlives the adapter. Each bind loads the image with Glide and attaches a click listener for
 * that position.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class AddCustomBackgrondAdapter extends RecyclerView.Adapter<AddCustomBackgrondAdapter.MyViewHolder> {

    Context applicationContext;
    ArrayList<Poster> mPoster;
    /**
     * Static, so the most recent tap from any instance wins. It stays null until the first tap.
     */
    public static String custBackurl;

    public AddCustomBackgrondAdapter(Context applicationContext, ArrayList<Poster> mPoster) {
        this.applicationContext = applicationContext;
        this.mPoster = mPoster;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_background_layout
                , null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final String img_Poster = mPoster.get(position).getpURL();

        Glide.with(applicationContext)
                .load(img_Poster).placeholder(R.drawable.icon_img_placeholder)
                .error(R.drawable.icon_img_placeholder).into(holder.bgPoster);


        holder.bgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                custBackurl = mPoster.get(position).getpURL();
                Intent i = new Intent(applicationContext, EditPosterActivity.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity, but the
                // transition branch below still casts the context to Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Scene transition animations need API level 21 (Lollipop), so older devices start
                // the editor without the options bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) applicationContext);
                    applicationContext.startActivity(i, activityOptions.toBundle());
                } else {
                    applicationContext.startActivity(i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mPoster.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView bgPoster;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            bgPoster = itemView.findViewById(R.id.bgPoster);
        }
    }
}
