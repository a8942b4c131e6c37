/*
 * Lists shape images from a list of Poster items, and when one is tapped, returns its URL to the
 * caller under the key shapeData, then finishes the hosting Activity. Each bind paints a light
 * gray backdrop, loads the URL with Glide into the item's ImageView, and attaches a listener bound
 * to that position. The context given to the constructor must be an Activity because the listener
 * casts it.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class AddShapesAdapter extends RecyclerView.Adapter<AddShapesAdapter.MyViewHolder> {
    Context applicationContext;
    ArrayList<Poster> mPoster;
    public String custShapeurl;
    /**
     * Copy of the most recently bound row's URL. It is replaced on each bind and is not read by
     * the click handler.
     */
    public String Stickurl;

    public AddShapesAdapter(Context applicationContext, ArrayList<Poster> mPoster) {
        this.applicationContext = applicationContext;
        this.mPoster = mPoster;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_sticker_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Stickurl = mPoster.get(position).getpURL();
        holder.bgPoster.setBackgroundColor(Color.parseColor("#E0DEDE"));

        // The placeholder shows during loading, and through error it also shows after a failed
        // load.
        Glide.with(applicationContext).load(Stickurl).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.bgPoster);
        holder.bgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                custShapeurl = mPoster.get(position).getpURL();
                Intent i = new Intent(applicationContext, EditPosterActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The caller receives this intent as result data with RESULT_OK. It is not used
                // here to start EditPosterActivity.
                i.putExtra("shapeData", custShapeurl);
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
