/*
 * Shows category cards, each labelled with its Catagory name and coloured from a parallel array of
 * colour strings at the same index. Tapping a card opens PosterCatagory with the category's name
 * and id as extras. filterList swaps in a new list and redraws all rows.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.PosterCatagory;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;
import java.util.List;

public class MainCatagoryAdapter extends RecyclerView.Adapter<MainCatagoryAdapter.MyViewHolder> {

    List<Catagory> mCata;
    FragmentActivity activity;
    /**
     * Each string goes through Color.parseColor, so it must be a form it accepts, such as
     * "#RRGGBB" or "#AARRGGBB"; other values throw IllegalArgumentException. Colours follow
     * position, not category, so after filterList a category can get a different colour, and the
     * array needs at least as many entries as the current list.
     */
    String[] allColors;

    public MainCatagoryAdapter(FragmentActivity activity, List<Catagory> mcata, String[] allColors) {
        this.activity = activity;
        mCata = mcata;
        this.allColors = allColors;
    }

    @NonNull
    @Override
    public MainCatagoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catagory_layout, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainCatagoryAdapter.MyViewHolder holder, int position) {
        holder.nCatagory.setText(mCata.get(position).getName());

        holder.cardCatagory.setCardBackgroundColor(Color.parseColor(allColors[position]));

        holder.cardCatagory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, PosterCatagory.class);
                // The opened activity reads these under the keys "Cname" and "Cid".
                intent.putExtra("Cname", mCata.get(position).getName());
                intent.putExtra("Cid", mCata.get(position).getId());
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nCatagory;
        CardView cardCatagory;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nCatagory = itemView.findViewById(R.id.txtCardname);
            cardCatagory = itemView.findViewById(R.id.card_Catagory);
        }
    }

    public void filterList(ArrayList<Catagory> filterdName) {
        // The given list is stored by reference, not copied; notifyDataSetChanged rebinds every
        // row because no per-item change is computed.
        mCata = filterdName;
        notifyDataSetChanged();
    }
}
