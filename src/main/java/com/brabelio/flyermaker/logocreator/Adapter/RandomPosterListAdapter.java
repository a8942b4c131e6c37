package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Recommended posters of one randomly picked category on the home screen. A tap opens
 * SinglePosterActivity the way PosterListAdapter does.
 */
public class RandomPosterListAdapter extends RecyclerView.Adapter<RandomPosterListAdapter.MyViewHolder> {

    Activity activity;
    ArrayList<Poster> mPoster;
    /**
     * The random category's name, sent as the "Pname" extra for every row.
     */
    String posterName;

    public RandomPosterListAdapter(Activity activity, ArrayList<Poster> mPoster, String posterName) {
        this.activity = activity;
        this.mPoster = mPoster;
        this.posterName = posterName;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_random_poster_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Glide.with(activity).load(mPoster.get(position).getpURL()).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.imgPoster);

        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SinglePosterActivity.class);
                intent.putExtra("Purl", mPoster.get(position).getpURL());
                intent.putExtra("PID", mPoster.get(position).getpID());
                intent.putExtra("Pname", posterName);
                // The result returns to activity's onActivityResult with request code 1010.
                activity.startActivityForResult(intent, 1010);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPoster.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPoster;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPoster = itemView.findViewById(R.id.imgRandomPoster);
        }
    }
}
