/*
 * Shows one category's posters as images loaded by URL through Glide. Tapping a poster opens
 * SinglePosterActivity for a result. It passes the poster's URL and id plus the name string given
 * to the constructor. The list is kept by reference and never changed here.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brabelio.flyermaker.logocreator.Activity.SinglePosterActivity;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class PosterListAdapter extends RecyclerView.Adapter<PosterListAdapter.MyViewHolder> {

    Activity applicationContext;
    ArrayList<Poster> mPoster;
    /**
     * The same value is sent with every poster's launch under the "Pname" extra.
     */
    String nameCat;

    public PosterListAdapter(Activity applicationContext, ArrayList<Poster> mPoster, String nameCat) {
        this.applicationContext = applicationContext;
        this.mPoster = mPoster;
        this.nameCat = nameCat;
    }

    @NonNull
    @Override
    public PosterListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_layout, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterListAdapter.MyViewHolder holder, int position) {
        // The placeholder shows while loading and stays on failure, since error uses the same
        // drawable.
        Glide.with(applicationContext).load(mPoster.get(position).getpURL()).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.imgPoster);

        // The listener is replaced on each bind, so a tap uses the position from the holder's
        // latest bind.
        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(applicationContext, SinglePosterActivity.class);
                intent.putExtra("Purl", mPoster.get(position).getpURL());
                intent.putExtra("PID", mPoster.get(position).getpID());
                intent.putExtra("Pname", nameCat);
                // Logs the tapped poster's id on each launch.
                Log.e("nameIn--)",""+mPoster.get(position).getpID());
                // The result arrives in the host activity's onActivityResult under request code
                // 1010.
                applicationContext.startActivityForResult(intent, 1010);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPoster.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPoster;

        /**
         * The image view is found once per holder, so binding only loads the image and sets the
         * click listener.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPoster = itemView.findViewById(R.id.imgPoster);
        }
    }
}
