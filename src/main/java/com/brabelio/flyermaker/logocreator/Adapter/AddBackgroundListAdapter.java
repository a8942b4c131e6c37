/*
 * Shows background images from a list of Poster items, and when one is tapped, hands its URL back
 * to the calling screen as an activity result and closes the current screen. The context passed in
 * must be an Activity, because the tap handler casts it to one to set the result and to finish.
 * Each bind loads the item's image URL with Glide and attaches a click listener that reads the
 * same list entry again at tap time.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class AddBackgroundListAdapter extends RecyclerView.Adapter<AddBackgroundListAdapter.MyViewHolder> {

    Context applicationContext;
    ArrayList<Poster> mPoster;
    /**
     * Last tapped background URL, written in the click handler just before it is put into the
     * result intent.
     */
    public String custBackurl;

    public AddBackgroundListAdapter(Context applicationContext, ArrayList<Poster> mPoster) {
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

        // Glide shows the placeholder while the image loads, and the same drawable as the error
        // image when the load fails.
        final String imgPoster = mPoster.get(position).getpURL();
        Glide.with(applicationContext)
                .load(imgPoster).placeholder(R.drawable.icon_img_placeholder)
                .error(R.drawable.icon_img_placeholder).into(holder.bgPoster);


        holder.bgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                custBackurl = mPoster.get(position).getpURL();
                Intent i = new Intent(applicationContext, EditPosterActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The URL goes back under the key bgData. setResult comes before finish so the
                // result is attached when the screen closes.
                i.putExtra("bgData", custBackurl);
                ((Activity) applicationContext).setResult(Activity.RESULT_OK, i);
                ((Activity) applicationContext).finish();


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
