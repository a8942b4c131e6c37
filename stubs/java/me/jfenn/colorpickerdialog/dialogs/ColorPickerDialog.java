// Stand-in for jfenn colorpickerdialog's ColorPickerDialog (me.jfenn:colorpickerdialog), which is not served here.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * A colour dialog built in code: a preview, a row of swatches and one SeekBar per channel (alpha
 * only when enabled). OK reports the colour to the listener.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {
    private static final int[] SWATCHES = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};
    private static final String[] CHANNELS = {"A", "R", "G", "B"};
    private final SeekBar[] bars = new SeekBar[4];
    private int color = Color.BLACK;
    private String title;
    private float cornerRadius;
    private boolean alphaEnabled;
    private OnColorPickedListener<ColorPickerDialog> listener;
    private View preview;

    private final SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int alpha = bars[0] == null ? 255 : bars[0].getProgress();
            color = Color.argb(alpha, bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
            preview.setBackgroundColor(color);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withRetainInstance(boolean retainInstance) {
        setRetainInstance(retainInstance);
        return this;
    }

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Corner radius of the dialog background, in dp.
     */
    public ColorPickerDialog withCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    /**
     * Accepted for the caller; this dialog always offers its swatches and channel bars.
     */
    public ColorPickerDialog withPicker(Class<? extends View> picker) {
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        float dp = context.getResources().getDisplayMetrics().density;
        if (!alphaEnabled) {
            color |= 0xFF000000;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), 0);
        preview = new View(context);
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        LinearLayout swatches = new LinearLayout(context);
        for (int swatch : SWATCHES) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            view.setOnClickListener(v -> {
                for (int i = alphaEnabled ? 0 : 1; i < 4; i++) {
                    bars[i].setProgress(swatch >>> (8 * (3 - i)) & 0xFF);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (32 * dp), 1);
            params.setMargins((int) (2 * dp), (int) (8 * dp), (int) (2 * dp), (int) (8 * dp));
            swatches.addView(view, params);
        }
        root.addView(swatches);

        for (int i = alphaEnabled ? 0 : 1; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView label = new TextView(context);
            label.setText(CHANNELS[i]);
            label.setMinWidth((int) (24 * dp));
            row.addView(label);
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(color >>> (8 * (3 - i)) & 0xFF);
            bars[i].setOnSeekBarChangeListener(barListener);
            row.addView(bars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(row);
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onColorPicked(this, color))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(cornerRadius * dp);
        dialog.getWindow().setBackgroundDrawable(background);
        return dialog;
    }
}
