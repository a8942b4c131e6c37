/*
 * Lets the user choose a custom flyer background in one of three ways: a solid color from a
 * color-picker dialog, an image from the gallery, or a gradient from GradientColorActivity. It
 * also shows tabs of background categories taken from the "FlyerMaker_Background" entries of
 * SplashActivity.serverDataArrayList. A picked color or decoded image is put in the public static
 * fields BGcolor or Gallerybitmap before EditPosterActivity is started. In onCreate, init binds
 * the views, then mCata is created and filled, and only then does Addfragment build the tabs from
 * it.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brabelio.flyermaker.logocreator.Adapter.DynamicFragmentAdapter;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.R;

import java.io.IOException;
import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;
import me.jfenn.colorpickerdialog.views.picker.ImagePickerView;

public class AddCustomBackgroundActivity extends AppCompatActivity implements OnColorPickedListener<ColorPickerDialog> {
    /**
     * Request code for the gallery chooser; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int SELECT_IMAGE = 123;
    /**
     * Decoded gallery image, assigned just before EditPosterActivity is started; as a static field
     * it keeps its value until the next pick overwrites it.
     */
    public static Bitmap Gallerybitmap;
    /**
     * Last color chosen in the dialog; it stays 0 until onColorPicked first runs.
     */
    public static int BGcolor;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    TextView toolbar_text;
    ImageView iv_back;

    LinearLayout choose_color, choose_gallery, choose_gradient;
    /**
     * Category ids in tab order, so index i matches tab i and adapter page i.
     */
    ArrayList<String> idCatgory = new ArrayList<>();
    ArrayList<Catagory> mCata;
    /**
     * Fixed tag passed to DynamicFragmentAdapter; unlike in BackgroundToolActivity, it is not read
     * from the launching intent.
     */
    String which = "CustBack";

    /**
     * Context.getColor(int) exists only from API 23, hence the version check. mCata has to exist
     * before getBackCatgory adds to it, and Addfragment reads mCata, so this order matters.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimation();
        setContentView(R.layout.activity_add_custom_background);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        init();
        mCata = new ArrayList<>();
        getBackCatgory();
        Addfragment();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        choose_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the given orange, and its choice is delivered to this
                // activity's onColorPicked. Alpha is enabled whenever the clicked view's id
                // differs from R.id.normal.
                ColorPickerDialog dialog = new ColorPickerDialog()
                        .withColor(Color.parseColor("#FF7E42"))
                        .withRetainInstance(false)
                        .withTitle("Choose a Color")
                        .withCornerRadius(16f)
                        .withAlphaEnabled(v.getId() != R.id.normal)
                        .withPicker(ImagePickerView.class)
                        .withListener(AddCustomBackgroundActivity.this);
                dialog.show(getSupportFragmentManager(), "aaa");
            }
        });

        choose_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
            }
        });

        choose_gradient.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Started for a result with request code 3, with a scene transition on Lollipop
                // and later; onActivityResult here takes no action for code 3.
                Intent intent = new Intent(getApplicationContext(), GradientColorActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options =
                            ActivityOptions.makeSceneTransitionAnimation(AddCustomBackgroundActivity.this);
                    startActivityForResult(intent, 3, options.toBundle());
                } else {
                    startActivityForResult(intent, 3);
                }

            }
        });
    }

    /**
     * Must run after setContentView, or findViewById returns null, and before the click listeners
     * are set on these views.
     */
    private void init() {
        iv_back = findViewById(R.id.ic_backPress);
        toolbar_text = findViewById(R.id.toolbar_text);
        choose_color = findViewById(R.id.choose_color);
        choose_gradient = findViewById(R.id.choose_gradient);
        choose_gallery = findViewById(R.id.choose_gallery);
    }

    /**
     * SDK_INT > 20 means Lollipop (21) and up. The same 400 ms left-edge slide with deceleration
     * is used for both entering and leaving.
     */
    public void setAnimation() {
        if (android.os.Build.VERSION.SDK_INT > 20) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            slide.setDuration(400);
            slide.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }
    }

    /**
     * Walks every server config entry and appends, in order, all Catagory items of each entry
     * whose key is "FlyerMaker_Background", so several matching entries are concatenated. A null
     * or empty list leaves mCata empty, which yields no tabs. Any exception is printed and ends
     * the scan, keeping the items added so far.
     */
    private void getBackCatgory() {
        try {
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < SplashActivity.serverDataArrayList.size(); i++) {
                    if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("FlyerMaker_Background")) {
                        for (int j = 0; j < SplashActivity.serverDataArrayList.get(i).getDataArrayList().size(); j++) {
                            sb.append(SplashActivity.serverDataArrayList.get(i).getDataArrayList().get(j));
                            mCata.add(SplashActivity.serverDataArrayList.get(i).getDataArrayList().get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    private void Addfragment() {
        // Keeps up to 5 pages on each side of the current one alive. The page listener moves the
        // tab indicator on swipes, and the tab listener below moves the pager on taps, so the two
        // stay in step.
        viewPager = findViewById(R.id.viewpager_main);
        mTabLayout = findViewById(R.id.tabs_main);
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setDynamicFragmentToTabLayout();
    }

    /**
     * Adds one tab per category, named after it, and passes the tab count as the page count. For
     * example, 3 categories give tabs 0 to 2, with their ids at idCatgory 0 to 2. An empty mCata
     * gives an adapter with 0 pages.
     */
    private void setDynamicFragmentToTabLayout() {
        for (int i = 0; i < mCata.size(); i++) {
            idCatgory.add(mCata.get(i).getId());
            mTabLayout.addTab(mTabLayout.newTab().setText(mCata.get(i).getName()));
        }
        DynamicFragmentAdapter mDynamicFragmentAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), mTabLayout.getTabCount(), idCatgory, which);
        viewPager.setAdapter(mDynamicFragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onColorPicked(@Nullable ColorPickerDialog pickerView, int color) {
        // Unlike the gallery path, this does not finish the activity, so pressing back in the
        // editor returns here.
        BGcolor = color;
        Intent i = new Intent(getApplicationContext(), EditPosterActivity.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK gallery pick with non-null data is handled; cancelled picks and any
        // other request code are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_IMAGE) {
                if (data != null) {
                    try {
                        // Decodes the full image on the main thread. If an IOException is thrown,
                        // Gallerybitmap keeps its previous value, no navigation happens and a toast
                        // tells the user.
                        Gallerybitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                        } else {
                            startActivity(intent);
                        }
                        // Removes this screen so that back from the editor does not return here.
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open image! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }
}
