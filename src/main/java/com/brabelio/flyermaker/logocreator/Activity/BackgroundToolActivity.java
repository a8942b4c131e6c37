/*
 * Shows a tabbed browser of one asset family, chosen by the "From" intent extra: background,
 * graphics, shapes or text art. An adaptive banner ad is shown in a container. The extra becomes
 * the toolbar title and selects which config key of SplashActivity.serverDataArrayList fills
 * mCata. Addfragment then builds one tab per category and hands the ids and the extra to
 * DynamicFragmentAdapter. The banner is created in onCreate and destroyed in onDestroy.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.brabelio.flyermaker.logocreator.Adapter.DynamicFragmentAdapter;
import com.brabelio.flyermaker.logocreator.Admanger.LoadAds;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

public class BackgroundToolActivity extends AppCompatActivity {
    ImageView iv_back;
    TextView toolbar_text;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    ArrayList<Catagory> mCata;
    ArrayList<String> idCatgory = new ArrayList<>();
    /**
     * Raw "From" extra, used both as the toolbar title and as the tag passed to
     * DynamicFragmentAdapter.
     */
    String which;
    private FrameLayout adContainerView;
    private AdView adViewAdaptive;
    LoadAds loadAds;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimation();
        setContentView(R.layout.activity_background_tool);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        init();
        // LoadAdaptiveBanner is called on this loader once the banner view exists.
        loadAds = LoadAds.getInstance(getApplicationContext(), 1);
        adContainerView = findViewById(R.id.ad_view_container);

        // Create an AdView and set the ad unit ID on it.
        adViewAdaptive = new AdView(BackgroundToolActivity.this);
        adViewAdaptive.setAdUnitId(getString(R.string.banner_adid));
        // The view is placed in its container before the ad load is requested on it.
        adContainerView.addView(adViewAdaptive);
        loadAds.LoadAdaptiveBanner(BackgroundToolActivity.this, adViewAdaptive);

        // The extra must be present; if it is null, the matches call below throws
        // NullPointerException.
        which = getIntent().getStringExtra("From");
        toolbar_text.setText(which);
        // matches tests the whole string as a regex; these plain words contain no metacharacters,
        // so each test is an exact match. Any other value leaves mCata null, and
        // setDynamicFragmentToTabLayout then throws on mCata.size().
        if (which.matches("Background")) {
            mCata = new ArrayList<>();
            getBackCatgory();
        } else if (which.matches("Graphics")) {
            mCata = new ArrayList<>();
            getGraphics();
        } else if (which.matches("Shapes")) {
            mCata = new ArrayList<>();
            getShapes();
        } else if (which.matches("TextArea")) {
            mCata = new ArrayList<>();
            getTextArea();
        }

        Addfragment();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on SDK 21 and up, applying the same 400 ms left-edge decelerating slide to both enter
     * and exit.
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
     * Must run after setContentView so that the lookups find the inflated views.
     */
    private void init() {
        adContainerView = findViewById(R.id.ad_view_container);
        iv_back = findViewById(R.id.iv_back);
        toolbar_text = findViewById(R.id.toolbar_text);
    }

    /**
     * Appends, in order, every Catagory item of each entry keyed "FlyerMaker_Background". A null
     * or empty server list leaves mCata empty. Any exception is printed and keeps the items added
     * before it.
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

    /**
     * Same scan as getBackCatgory, but for entries keyed "FlyerMaker_Graphics".
     */
    private void getGraphics() {
        try {
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < SplashActivity.serverDataArrayList.size(); i++) {
                    if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("FlyerMaker_Graphics")) {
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

    /**
     * Same scan, for entries keyed "FlyerMaker_Shapes".
     */
    private void getShapes() {
        try {
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < SplashActivity.serverDataArrayList.size(); i++) {
                    if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("FlyerMaker_Shapes")) {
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

    /**
     * Serves the "TextArea" extra, but matches entries keyed "FlyerMaker_TextArt".
     */
    private void getTextArea() {
        try {
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < SplashActivity.serverDataArrayList.size(); i++) {
                    if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("FlyerMaker_TextArt")) {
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


    /**
     * Keeps up to 5 neighbouring pages alive on each side. The page listener and tab listener
     * together keep swipes and tab taps in step.
     */
    @SuppressLint("RestrictedApi")
    private void Addfragment() {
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
     * One tab per category. The tab count becomes the adapter's page count, so index i in
     * idCatgory, the tabs and the pages all refer to the same category; for example, 4 categories
     * give pages 0 to 3.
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

    /**
     * The banner is destroyed before super.onDestroy, while the activity is still intact.
     */
    @Override
    protected void onDestroy() {
        // The banner's web view would otherwise outlive this screen.
        adViewAdaptive.destroy();
        super.onDestroy();
    }
}
