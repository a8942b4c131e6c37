/*
 * Lets the user build a two-colour gradient, linear or radial, preview it on img_result_gradient,
 * and then open EditPosterActivity. Gcolor holds the start and end colours. The colour picker
 * dialogs write into it by dialog id. Each direction tile, radio button and colour pick replaces
 * gradientDrawable with a new drawable built from Gcolor, while the seek bar changes the radius of
 * whichever drawable is current. The done button copies the drawable and its settings into public
 * static fields that other classes can read, then starts the next screen.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.brabelio.flyermaker.logocreator.R;

public class GradientColorActivity extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Dialog ids that tell onColorSelected whether a pick is the start colour (Gcolor[0]) or the
     * end colour (Gcolor[1]).
     */
    private static final int START_DIALOG_ID = 0;
    private static final int END_DIALOG_ID = 1;
    ImageView ic_backPress;
    ImageView ic_done_gradient;
    ImageView img_1, img_2, img_3, img_4;
    ImageView img_start,img_end;
    /**
     * Drawable behind the preview. Tiles, radio buttons and colour picks replace it with a fresh
     * one; only the seek bar changes it in place.
     */
    GradientDrawable gradientDrawable;
    /**
     * Filled by the done button: the drawable, its orientation and, on API 24 and up, its colours,
     * type, radius and centre.
     */
    public static Drawable gradientDrwable;
    public static GradientDrawable.Orientation currOrientation;
    public static int currentType;
    public static float currentX,currentY;
    public static float currentRadius;
    public static int[] curGradientColor;
    int []flipColor;

    LinearLayout lay_linear,lay_radius;
    ImageView img_result_gradient;

    RadioButton radio_linear,radio_radial;
    CardView cardStartColor, cardEndColor;

    SeekBar seek_radial;

    /**
     * Start and end colours, in that order. Each colour pick overwrites one entry, and every new
     * drawable is built from this array.
     */
    int [] Gcolor = {Color.parseColor("#FF7E42"), Color.parseColor("#ff812727")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimation();
        setContentView(R.layout.activity_gradient_color);
        init();
        // Context.getColor(int) needs API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        // Initial preview: a vertical linear gradient with square corners.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Gcolor);
        gradientDrawable.setCornerRadius(0f);
        img_result_gradient.setBackground(gradientDrawable);

        ic_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The direction panel slides in 500 ms after creation, the same length that setAnimation
        // gives the window slide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lay_linear.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp)
                        .duration(500)
                        .repeat(0)
                        .playOn(findViewById(R.id.lay_linear));
            }
        },500);

        // Switching to linear shows the direction tiles and resets the preview to a vertical
        // gradient, dropping any radial centre or radius.
        radio_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lay_radius.setVisibility(View.INVISIBLE);
                lay_linear.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp)
                        .duration(500)
                        .repeat(0)
                        .playOn(findViewById(R.id.lay_linear));

                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,Gcolor);
                gradientDrawable.setCornerRadius(0f);

                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        radio_radial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_linear.setVisibility(View.INVISIBLE);
                lay_radius.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp)
                        .duration(500)
                        .repeat(0)
                        .playOn(findViewById(R.id.lay_radius));

                // Radial mode: centre (0.5, 0.5) is given as fractions of the bounds, so the
                // gradient sits in the middle, with a 140 px radius.
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, Gcolor);
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradientDrawable.setGradientRadius(140);
                gradientDrawable.setGradientCenter(0.5f, 0.5f);
                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        cardStartColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cards open the same custom picker, starting at black with the alpha slider
                // shown. Only the dialog id differs, and the chosen colour comes back through
                // onColorSelected.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(START_DIALOG_ID)
                        .setColor(Color.BLACK)
                        .setShowAlphaSlider(true)
                        .show(GradientColorActivity.this);
            }
        });
        cardEndColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(END_DIALOG_ID)
                        .setColor(Color.BLACK)
                        .setShowAlphaSlider(true)
                        .show(GradientColorActivity.this);
            }
        });

        // Direction tiles: img_1 to img_4 give top-to-bottom, left-to-right, top-left to
        // bottom-right and top-right to bottom-left linear gradients from the current colours.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,Gcolor);
                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,Gcolor);
                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,Gcolor);
                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        img_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL,Gcolor);
                img_result_gradient.setBackground(gradientDrawable);
            }
        });

        seek_radial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ten pixels per step, so progress 14 gives a radius of 140. GradientDrawable uses
                // the radius only for radial gradients, so in linear mode the change does not
                // show.
                gradientDrawable.setGradientRadius(progress*10);
                img_result_gradient.setBackground(gradientDrawable);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        ic_done_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradientDrwable=gradientDrawable.getCurrent();
                currOrientation=gradientDrawable.getOrientation();

                // The colour, type, radius and centre getters need API 24. Below that, only the
                // drawable and orientation are updated, and the other statics keep whatever they
                // held before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    curGradientColor = gradientDrawable.getColors();
                    currentType=gradientDrawable.getGradientType();
                    currentRadius=gradientDrawable.getGradientRadius();
                    currentX=gradientDrawable.getGradientCenterX();
                    currentY=gradientDrawable.getGradientCenterY();
                }

                Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
                // From API 21 the start uses a scene transition, so the Slide set in setAnimation
                // plays as the exit animation.
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(GradientColorActivity.this);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since before the layout is inflated these lookups would find
     * nothing and the listeners in onCreate would fail.
     */
    private void init() {
        ic_backPress = findViewById(R.id.ic_backPress);

        ic_done_gradient = findViewById(R.id.ic_done_gradient);
        img_start = findViewById(R.id.img_start);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);

        ic_done_gradient = findViewById(R.id.ic_done_gradient);
        img_end = findViewById(R.id.img_end);

        img_result_gradient = findViewById(R.id.img_result_gradient);

        radio_linear = findViewById(R.id.radio_linear);
        radio_radial = findViewById(R.id.radio_radial);

        lay_linear = findViewById(R.id.lay_linear);
        lay_radius = findViewById(R.id.lay_radius);

        cardStartColor = findViewById(R.id.cardStartColor);
        cardEndColor = findViewById(R.id.cardEndColor);

        seek_radial = findViewById(R.id.seek_radial);
    }

    /**
     * One Slide from the left edge, 500 ms with deceleration, serves both entering and leaving
     * this window. Below API 21 nothing is set.
     */
    public void setAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            slide.setDuration(500);
            slide.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }
    }

    /**
     * Stores the colour in the slot its dialog id selects and shows it on the matching swatch. It
     * then rebuilds the preview for whichever mode's panel is visible; if neither is visible, only
     * Gcolor and the swatch change.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case START_DIALOG_ID:
                Log.e("StartColor--)",""+Integer.toHexString(color));
                img_start.setBackgroundColor(color);
                Gcolor[0]=color;
                break;


            case END_DIALOG_ID:
                Log.e("StartENdColor--)",""+Integer.toHexString(color));
                img_end.setBackgroundColor(color);
                Gcolor[1]=color;
                break;

        }

        // The linear rebuild uses TOP_BOTTOM whatever direction tile was chosen before.
        if(lay_linear.getVisibility()==View.VISIBLE) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Gcolor);
            img_result_gradient.setBackground(gradientDrawable);
        }
        else if(lay_radius.getVisibility()==View.VISIBLE){
            // The radial rebuild is centred with a 160 px radius, so a radius set earlier with the
            // seek bar is not carried over.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, Gcolor);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradientDrawable.setGradientRadius(160);
            gradientDrawable.setGradientCenter(0.5f, 0.5f);
            img_result_gradient.setBackground(gradientDrawable);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

}
