/*
 * Shows a list of custom size presets, each row labelled from a Custom item and given an image
 * resource from a parallel int array at the same index. Tapping a card copies that preset's width
 * and height strings into two static fields. It then opens AddCustomBackgroundActivity for a
 * result. The fields are set before the launch, so they already hold the chosen size when that
 * activity starts.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.AddCustomBackgroundActivity;
import com.brabelio.flyermaker.logocreator.Activity.CustomCatagoryActivity;
import com.brabelio.flyermaker.logocreator.Model.Custom;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class CustomViewAdapter extends RecyclerView.Adapter<CustomViewAdapter.MyviewHolder> {

    /**
     * Static, so the chosen width is shared by every instance and outlives this adapter; it stays
     * null until the first card tap.
     */
    public static String customWidth;
    public static String customHigth;
    /**
     * Drives getItemCount; customImage is read at the same position, so it needs at least this
     * many entries or binding throws ArrayIndexOutOfBoundsException.
     */
    ArrayList<Custom> customView;
    int[] customImage;
    CustomCatagoryActivity mContext;

    public CustomViewAdapter(CustomCatagoryActivity mContext, ArrayList<Custom> customView, int[] customImage) {
        this.mContext = mContext;
        this.customView = customView;
        this.customImage = customImage;

    }


    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_layout, null);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        holder.txtSocial.setText(customView.get(position).getText());

        holder.socialimg.setImageResource(customImage[position]);

        // A new listener is set on every bind, replacing the one a recycled holder carried, so a
        // tap uses the position from the latest bind.
        holder.customCard.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                customWidth = customView.get(position).getWidth();
                customHigth = customView.get(position).getHeight();

                Intent intent = new Intent(mContext, AddCustomBackgroundActivity.class);
                // Tags the launch with the extra From=Background for the started activity.
                intent.putExtra("From", "Background");
                // Scene transition animations need API 21 (Lollipop); older devices get a plain
                // launch with the same intent and request code 5432, which comes back to the
                // calling activity's onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options =
                            ActivityOptions.makeSceneTransitionAnimation(mContext);
                    mContext.startActivityForResult(intent, 5432, options.toBundle());
                } else {
                    mContext.startActivityForResult(intent, 5432);
                }


            }

        });


    }


    @Override
    public int getItemCount() {
        return customView.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txtSocial;
        ImageView socialimg;
        CardView customCard;
        LinearLayout linearCustom;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder, so binding only sets text, image and listener.
            customCard = itemView.findViewById(R.id.customCard);
            linearCustom = itemView.findViewById(R.id.linearCustom);
            socialimg = itemView.findViewById(R.id.customImg);
            txtSocial = itemView.findViewById(R.id.textCustom);


        }
    }
}
