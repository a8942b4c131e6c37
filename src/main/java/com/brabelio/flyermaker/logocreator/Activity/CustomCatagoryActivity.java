/*
 * Shows a three-column grid of canvas presets taken from the server configuration. onCreate sets
 * up a sliding window transition, sets the layout, tints the status bar and wires the back icon.
 * It then calls getCustomView, which scans the static list held on SplashActivity for entries
 * keyed "SocialJson". Each of their data items is copied into a Custom, and the list goes to
 * CustomViewAdapter together with a fixed array of preview drawables.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.Custom;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class CustomCatagoryActivity extends AppCompatActivity {

    ImageView iv_back;
    RecyclerView list_Catagory;

    /**
     * Filled by getCustomView and passed to the adapter as this same list.
     */
    ArrayList<Custom> customView = new ArrayList<>();

    CustomViewAdapter customAdapter;


    /**
     * Fourteen preview drawables handed to the adapter next to customView; how they are matched to
     * the entries is decided by CustomViewAdapter.
     */
    private int[] customImage = {
            R.drawable.poster_insta_square,
            R.drawable.poster_insta_portarit,
            R.drawable.poster_instagram_story,
            R.drawable.poster_pinterest_post,
            R.drawable.poster_twitter_cover,
            R.drawable.poster_twitter_post,
            R.drawable.poster_snapchat,
            R.drawable.poster_facebook_square,
            R.drawable.poster_facebook_cover,
            R.drawable.poster_cidematic,
            R.drawable.poster_youtube_thumbnail,
            R.drawable.poster_google_cover,
            R.drawable.poster_linkedin_banner,
            R.drawable.poster_linkedin_cover
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide transition is set before setContentView, so the window already has its enter
        // and exit transitions when the content is attached.
        setAnimation();
        setContentView(R.layout.activity_custom_catagory);


        // Context.getColor(int) needs API 23, so the status bar tint is applied only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        list_Catagory = findViewById(R.id.list_Catagory);
        iv_back = findViewById(R.id.iv_back);
        // Runs after both views are found, because getCustomView configures list_Catagory.
        getCustomView();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    public void setAnimation() {
        // Slide and window transitions exist from API 21, hence the guard. The view slides from
        // the left edge over 700 ms, decelerating, and the same instance serves as both the enter
        // and the exit transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            slide.setDuration(700);
            slide.setInterpolator(new DecelerateInterpolator());

            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }
    }

    private void getCustomView() {
        try {
            // Nothing is built when the shared list is null or empty: no layout manager or adapter
            // is set, so the grid stays blank.
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {

                StringBuffer stringBuffer = new StringBuffer();
                for (int z = 0; z < SplashActivity.serverDataArrayList.size(); z++) {

                    // Several entries may carry this key, and items from all of them are appended
                    // in order. A null config key throws here, and the outer catch abandons the
                    // whole grid.
                    if (SplashActivity.serverDataArrayList.get(z).getConfig_key().equals("SocialJson")) {


                        for (int j = 0; j < SplashActivity.serverDataArrayList.get(z).getDataArrayList().size(); j++) {
                            Log.e("array", "" + SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getWidth());

                            // Copies type, text, size, width, height and background colour field
                            // by field from the server item.
                            Custom custom = new Custom();
                            custom.setType(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getType());
                            custom.setText(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getText());
                            custom.setSize(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getSize());
                            custom.setWidth(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getWidth());
                            custom.setHeight(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getHeight());
                            custom.setBackground_color(SplashActivity.serverDataArrayList.get(z).getDataArrayList().get(j).getBackground_color());
                            stringBuffer.append(custom);

                            customView.add(custom);

                        }
                    }
                }
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(getApplicationContext(), 3);
                // Tells RecyclerView that adapter changes do not change its own size, so it can
                // skip re-measuring itself when items change.
                list_Catagory.setHasFixedSize(true);
                list_Catagory.setLayoutManager(gridLayoutManager);
                customAdapter = new CustomViewAdapter(this, customView, customImage);
                list_Catagory.setAdapter(customAdapter);
            }
        } catch (Exception e) {
            // Any exception is printed, and the screen stays without a grid.
            e.printStackTrace();
        }
    }
}
