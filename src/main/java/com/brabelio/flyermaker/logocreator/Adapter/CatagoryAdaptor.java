/*
 * Shows the main category tiles, each with a name from a Catagory list plus a card color and an
 * icon taken from parallel arrays at the same position. Tapping a tile whose name and id are both
 * non-empty opens PosterCatagory for a result with request code 1010, passing them as Cname and
 * Cid. Otherwise a short toast reports the failure. The adapter holds an Activity so it can call
 * startActivityForResult, and the result returns to that Activity.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.PosterCatagory;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class CatagoryAdaptor extends RecyclerView.Adapter<CatagoryAdaptor.MyviewHolder> {

    Activity mContext;

    ArrayList<Catagory> dTitle;
    ArrayList<GradientDrawable> allColors;

    /**
     * Hex color strings, one per category position. The array must have at least as many entries
     * as dTitle, or binding throws ArrayIndexOutOfBoundsException.
     */
    String[] ncolors;

    /**
     * Drawable resource ids, one per category position, with the same length rule as ncolors.
     */
    int[] catagoryIMG;

    public CatagoryAdaptor(Activity mContext, ArrayList<Catagory> dTitle, ArrayList<GradientDrawable> allColors, String[]ncolors, int[]catagoryIMG) {
        this.mContext = mContext;
        this.dTitle = dTitle;
        this.allColors = allColors;
        this.ncolors = ncolors;
        this.catagoryIMG = catagoryIMG;

    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catagory_main_layout, null);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyviewHolder myviewHolder, final int position) {

        myviewHolder.textCatagory.setText(dTitle.get(position).getName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading # or of the wrong length.
        myviewHolder.catagoryCard.setCardBackgroundColor(Color.parseColor(ncolors[position]));
        myviewHolder.catagoryImg.setImageResource(catagoryIMG[position]);


        myviewHolder.catagoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both fields are checked because PosterCatagory receives them as extras. A null
                // or empty string fails TextUtils.isEmpty and falls through to the toast.
                if (!TextUtils.isEmpty(dTitle.get(position).getName()) && !TextUtils.isEmpty(dTitle.get(position).getId())) {


                    Intent i = new Intent(mContext, PosterCatagory.class);
                    i.putExtra("Cname", dTitle.get(position).getName());
                    i.putExtra("Cid", dTitle.get(position).getId());
                    mContext.startActivityForResult(i, 1010);

                } else {

                    Toast.makeText(mContext, "Unable to open Category! Please try again later!", Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    @Override
    public int getItemCount() {
        return dTitle.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        TextView textCatagory;
        CardView catagoryCard;
        FrameLayout rel_cardCat;
        ImageView catagoryImg;


        public MyviewHolder(@NonNull View itemView) {
            super(itemView);

            textCatagory = itemView.findViewById(R.id.textCatagory);
            catagoryCard = itemView.findViewById(R.id.catagoryCard);
            rel_cardCat = itemView.findViewById(R.id.rel_cardCat);
            catagoryImg = itemView.findViewById(R.id.catagoryImg);

        }
    }
}
