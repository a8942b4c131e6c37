/*
 * Shows background category names from a list of Catagory items, one text label per row, with no
 * click handling. The list is held by reference, so its size at each call decides getItemCount.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class BgMainCatagoryAdapter extends RecyclerView.Adapter<BgMainCatagoryAdapter.ViewHolder> {

    ArrayList<Catagory> mCata;
    Context activity;

    public BgMainCatagoryAdapter(Context activity, ArrayList<Catagory> mCata) {
        this.activity = activity;
        this.mCata = mCata;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout params of the row's root are not applied
        // and RecyclerView assigns default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_main_catagory_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is shown, and a null name gives an empty label.
        holder.bgCatagoryName.setText(mCata.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mCata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView bgCatagoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            bgCatagoryName = itemView.findViewById(R.id.txtBgCatagory);
        }
    }
}
