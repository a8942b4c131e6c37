/*
 * Lists text-area images from a list of Poster items, and when one is tapped, returns its URL to
 * the calling screen under the key textAreaData before finishing the hosting Activity. Binding
 * sets a light gray backdrop, loads the URL with Glide, and wires a click listener that looks the
 * URL up again by the captured position. The constructor's context must be an Activity, as the
 * listener casts it.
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

public class AddTextAreaAdapter extends RecyclerView.Adapter<AddTextAreaAdapter.MyViewHolder> {
    Context applicationContext;
    ArrayList<Poster> mPoster;
    /**
     * Set only when a row is tapped, and null until then.
     */
    public String custtextAreaurl;
    public String Stickurl;

    public AddTextAreaAdapter(Context applicationContext, ArrayList<Poster> mPoster) {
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
        // Stickurl is replaced on every bind. The listener below does not use it; it rereads the
        // list, so each row returns its own URL.
        Stickurl = mPoster.get(position).getpURL();
        holder.bgPoster.setBackgroundColor(Color.parseColor("#E0DEDE"));

        Glide.with(applicationContext).load(Stickurl).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.bgPoster);
        holder.bgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                custtextAreaurl = mPoster.get(position).getpURL();
                Intent i = new Intent(applicationContext, EditPosterActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setResult is called before finish so the chosen URL is attached to the result
                // when the screen closes.
                i.putExtra("textAreaData", custtextAreaurl);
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
