/*
 * Builds the home screen in onCreate: the pager gets its two tabs from HomePagerAdapter, the
 * category list is gathered from SplashActivity's static server data, and the search box calls
 * filter on every edit. The catagories field stays the full set while filter hands the adapter a
 * new filtered list and switches which of the search list and the pager is visible.
 * onActivityResult runs after a screen started for result 1010 returns, and it rebuilds the
 * saved-flyers fragment when a save is reported.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brabelio.flyermaker.logocreator.Adapter.MainCatagoryAdapter;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentMyTemplate;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentTemplate;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.ServerData;
import com.brabelio.flyermaker.logocreator.R;

import java.util.ArrayList;

/**
 * Home screen: the template and saved-flyer tabs, a category search over the "CategoryJson"
 * categories, and the custom size button. Request 1010 results from the screens its lists open
 * come back here.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    RecyclerView rv_search;
    /**
     * The full, unfiltered set; filter only reads it, so clearing the search can bring back every
     * category.
     */
    ArrayList<Catagory> catagories = new ArrayList<>();
    MainCatagoryAdapter mainCatagoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.viewpager_main);
        TabLayout mTabLayout = findViewById(R.id.tabs_main);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        // Tab labels come from HomePagerAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);

        TextView txtCustomSize = findViewById(R.id.txtCustomSize);
        txtCustomSize.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, CustomCatagoryActivity.class)));

        // When the static list is null, no categories are added, and every search shows an empty
        // list.
        if (SplashActivity.serverDataArrayList != null) {
            for (ServerData serverData : SplashActivity.serverDataArrayList) {
                // Every entry with this key is appended, so several such entries are joined in the
                // order they arrive.
                if ("CategoryJson".equals(serverData.getConfig_key())) {
                    catagories.addAll(serverData.getDataArrayList());
                }
            }
        }
        rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        mainCatagoryAdapter = new MainCatagoryAdapter(this, catagories, getResources().getStringArray(R.array.catagoryColor));
        rv_search.setAdapter(mainCatagoryAdapter);

        EditText edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of spaces only count as empty, so typing "  " hides the
                // results and shows the tabs.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Shows the categories whose name contains the text, ignoring case. Empty text hides the
     * results and shows the tabs again.
     */
    private void filter(String text) {
        ArrayList<Catagory> filterdName = new ArrayList<>();
        for (Catagory catagory : catagories) {
            // Both sides are lowercased, so "sale" matches "Garage Sale"; empty text is contained
            // in every name, so all categories match.
            if (catagory.getName().toLowerCase().contains(text.toLowerCase())) {
                filterdName.add(catagory);
            }
        }
        mainCatagoryAdapter.filterList(filterdName);
        // These two lines always show exactly one of the search results and the pager.
        rv_search.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(text.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved flyer re-creates the saved-flyers view, whose onCreateView scans the folder again.
        if (requestCode == 1010 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isSaved", false)) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentMyTemplate) {
                    // commitNow finishes the detach before the attach begins, so the fragment's
                    // view is torn down and rebuilt within this call.
                    getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                    getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
                }
            }
        }
    }

    /**
     * Tab 0 holds the templates, tab 1 the saved flyers.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            // Only the visible tab's fragment reaches the resumed state; the other stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 yields the saved-flyers fragment; getCount limits
            // positions to 0 and 1.
            return position == 0 ? new FragmentTemplate() : new FragmentMyTemplate();
        }

        @Override
        public int getCount() {
            // Must match the positions handled by getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_templates : R.string.tab_my_flyers);
        }
    }
}
