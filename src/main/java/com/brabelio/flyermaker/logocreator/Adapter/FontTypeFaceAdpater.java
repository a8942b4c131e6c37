/*
 * Lists font asset paths from the fontStyle string array and draws each row in its own typeface. A
 * tap on a row passes that row's path to the listener registered through setOnTextStylePicker.
 * With no listener set, taps do nothing.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontTypeFaceAdpater extends RecyclerView.Adapter<FontTypeFaceAdpater.MyviewHolder> {


    private LayoutInflater inflater;
    private List<String> fontStylePicker;
    private Context context;


    /**
     * Package-private; outside callers use the public constructor, which fills the list from
     * resources through getFONTStyle.
     */
    FontTypeFaceAdpater(Context context, List<String> fontStylePicker) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fontStylePicker = fontStylePicker;
    }

    public FontTypeFaceAdpater(Context context) {
        // getFONTStyle is static, so it can run inside the this(...) call before any field exists;
        // the two lines after it reassign values the delegated constructor already set.
        this(context, getFONTStyle(context));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.font_style_picker, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        // Each entry must be a path under the app's assets folder; a Typeface is created from it
        // on every bind.
        holder.fotStyle.setTypeface(Typeface.createFromAsset(context.getAssets(), fontStylePicker.get(position)));
    }

    @Override
    public int getItemCount() {
        return fontStylePicker.size();
    }

    public void setOnTextStylePicker(OnTextPickerClickListener onTextPickerClickListener) {
        this.onTextPickerClickListener = onTextPickerClickListener;

    }

    private OnTextPickerClickListener onTextPickerClickListener;

    public interface OnTextPickerClickListener {
        void ontextPickerClickListener(String style);
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView fotStyle;
        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            fotStyle = itemView.findViewById(R.id.textStyle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the path sent matches the row's
                    // current position rather than the one it had when the holder was created.
                    if (onTextPickerClickListener != null) {
                        onTextPickerClickListener.ontextPickerClickListener(fontStylePicker.get(getAdapterPosition()));
                    }

                }


            });
        }
    }

    public static List<String> getFONTStyle(Context context) {
        // Copied into a new ArrayList so the result can be modified, unlike the fixed-size view
        // from Arrays.asList; the lookup goes through the application context.
        return new ArrayList<>(Arrays.asList(context.getApplicationContext().getResources().getStringArray(R.array.fontStyle)));
    }
}
