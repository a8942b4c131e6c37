package com.brabelio.flyermaker.logocreator.Adapter;

import android.app.Activity;

import com.brabelio.flyermaker.logocreator.Model.Poster;

import java.util.ArrayList;

/**
 * Recommended posters of one randomly picked category on the home screen. A tap opens
 * SinglePosterActivity as PosterListAdapter does, with the category's name as "Pname".
 */
public class RandomPosterListAdapter extends PosterListAdapter {

    public RandomPosterListAdapter(Activity activity, ArrayList<Poster> mPoster, String posterName) {
        super(activity, mPoster, posterName);
    }
}
