/*
 * Shows a row of color swatches and reports the color of a tapped swatch to an optional listener.
 * Colors come either from a list given to the package-private constructor, or through the public
 * constructor from the Customcolors string array parsed by getDefaultColors. Each bind only sets
 * the card color. The click listener is attached once per view holder and looks up the color by
 * the holder's current adapter position. Taps are ignored while no listener is set.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setOnColorPickerClickListener is called. It is read at click time, so setting it
     * later still affects rows already on screen.
     */
    private OnColorPickerClickListener onColorPickerClickListener;
    private List<Integer> colorPickerColors;

    ColorPickerAdapter(Context context, List<Integer> colorPickerColors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colorPickerColors = colorPickerColors;
    }

    /**
     * Delegates to the list constructor with the resource colors. The context and inflater
     * assignments after it repeat what that constructor already did.
     */
    public ColorPickerAdapter(Context context) {
        this(context, getDefaultColors(context));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot set to false keeps the item's XML layout params without
        // adding the view to the parent here.
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.colorPickerView.setCardBackgroundColor(colorPickerColors.get(position));
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CardView colorPickerView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorPickerView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onColorPickerClickListener != null) {
                        // getAdapterPosition is read at tap time rather than captured at bind, so
                        // a recycled holder reports the row it currently shows.
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Builds a LayerDrawable background. Layers draw in array order, so the 5-pixel white oval
     * with 10 pixels of padding sits underneath and the 20-pixel oval in the given color is drawn
     * over it.
     */
    private void buildColorPickerView(View v, int color) {
        v.setVisibility(View.VISIBLE);

        ShapeDrawable oval1 = new ShapeDrawable(new OvalShape());
        oval1.setIntrinsicHeight(20);
        oval1.setIntrinsicWidth(20);
        oval1.setBounds(new Rect(0, 0, 20, 20));
        oval1.getPaint().setColor(color);

        ShapeDrawable oval2 = new ShapeDrawable(new OvalShape());

        oval2.setIntrinsicHeight(5);
        oval2.setIntrinsicWidth(5);
        oval2.setBounds(new Rect(0, 0, 5, 5));
        oval2.getPaint().setColor(Color.WHITE);
        oval2.setPadding(10, 10, 10, 10);

        Drawable[] drawables = {oval2, oval1};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        v.setBackgroundDrawable(layerDrawable);
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    public static List<Integer> getDefaultColors(Context context) {
        // Each string is parsed in array order, so the swatch order matches the resource. A
        // malformed entry makes parseColor throw IllegalArgumentException, and no list is
        // returned.
        String[] colors = context.getResources().getStringArray(R.array.Customcolors);
        List<Integer> colorsList = new ArrayList<>();

        for (String color : colors) {
            colorsList.add(Color.parseColor(color));
        }
        return colorsList;
    }

    /**
     * Receives the packed ARGB int of the tapped swatch.
     */
    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
