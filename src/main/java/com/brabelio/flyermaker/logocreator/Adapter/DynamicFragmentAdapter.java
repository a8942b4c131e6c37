/*
 * Builds one fragment per pager tab and passes it two arguments: the category ID at that tab's
 * position in idCatgory, and the shared "which" string. When which is exactly "CustBack" every tab
 * is a FragmentCustomBackground; any other value gives a FragmentAddBackground.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brabelio.flyermaker.logocreator.Fragment.FragmentAddBackground;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentCustomBackground;

import java.util.ArrayList;

public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    ArrayList<String> idCatgory ;
    String which;

    /**
     * NumOfTabs sets getCount on its own, so idCatgory needs at least NumOfTabs entries.
     */
    public DynamicFragmentAdapter(FragmentManager fm, int NumOfTabs, ArrayList<String> idCatgory, String which) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.idCatgory = idCatgory;
        this.which=which;

    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("catagoryID",idCatgory.get(position));
        bundle.putString("whichCatagory",which);
        Fragment FragmentMain;

        // matches treats "CustBack" as a regex over the whole string, so "CustBack2" falls through
        // to FragmentAddBackground.
        if (which.matches("CustBack")) {
            FragmentMain = new FragmentCustomBackground();
            FragmentMain.setArguments(bundle);
        }  else {
            FragmentMain = new FragmentAddBackground();
            FragmentMain.setArguments(bundle);
        }

        return FragmentMain;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
