/*
 * Lists sticker graphics from a list of Poster items, and on a tap returns the chosen image URL to
 * the calling screen under the key stickData, then finishes. The context must be an Activity,
 * since the click handler casts it to set the result. Binding loads each URL with Glide over a
 * light gray backdrop, and the listener reads the URL for its position again at click time.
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

public class AddGraphicsAdapter extends RecyclerView.Adapter<AddGraphicsAdapter.MyViewHolder> {
    Context applicationContext;
    ArrayList<Poster> mPoster;
    public String custStickurl;
    /**
     * Overwritten on every bind, so it holds the URL of whichever row was bound last, not the
     * visible or tapped one.
     */
    public String Stickurl;

    public AddGraphicsAdapter(Context applicationContext, ArrayList<Poster> mPoster) {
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
        // Gray fill on the ImageView background, which shows wherever the loaded image does not
        // cover the view. parseColor runs again on every bind.
        holder.bgPoster.setBackgroundColor(Color.parseColor("#E0DEDE"));
        Glide.with(applicationContext).load(Stickurl).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.bgPoster);
        holder.bgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. RESULT_OK and this intent go back
                // to the caller before finish closes the screen.
                custStickurl = mPoster.get(position).getpURL();
                Intent i = new Intent(applicationContext, EditPosterActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("stickData", custStickurl);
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
