/*
 * Shows two horizontal lists: a grid of poster categories and a row of posters from one randomly
 * chosen category. When the view is built, the categories and an API key are read from the static
 * server data held by SplashActivity, a category id is picked at random, and posters for it are
 * requested over HTTP. GenerateResponseFirst handles the requests asynchronously and tries up to
 * three sources in turn, moving on after a failed request, a "fail" stat or unparsable JSON. Each
 * successful parse appends to mPoster and sets a new poster adapter, and the spinner stays visible
 * until a source succeeds or the last one fails. CONFIG_KEY is static, so every instance shares
 * one value and it outlives the fragment.
 */
package com.brabelio.flyermaker.logocreator.Fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brabelio.flyermaker.logocreator.Activity.SplashActivity;
import com.brabelio.flyermaker.logocreator.Adapter.CatagoryAdaptor;
import com.brabelio.flyermaker.logocreator.Adapter.RandomPosterListAdapter;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTemplate extends Fragment {
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Static and shared by every instance. getcatagory or GenerateResponse overwrite it, and
     * getPoster puts it into the query, so it must be set before getPoster runs.
     */
    public static String CONFIG_KEY = " ";
    /**
     * Name of the randomly chosen category, handed to the poster adapter. It stays null if no
     * category id matches.
     */
    String posterName;
    ArrayList<Catagory> catagories = new ArrayList<>();
    String[] allColors;
    String[] revAllcolor;
    RecyclerView rv_catagory, rv_catagory_recommonded;
    CatagoryAdaptor catagoryAdapter;
    RandomPosterListAdapter randomPosterListAdapter;
    RelativeLayout linear_recommand, rel_text_recommad;
    SpinKitView spin_kit_view;
    /**
     * Kept in the same order as catagories, so a random index into it picks one category.
     */
    List<String> categoryIds = new ArrayList<>();
    /**
     * Backs the recommended row. The response handlers fill it after onCreateView has already
     * returned.
     */
    ArrayList<Poster> mPoster = new ArrayList<>();
    ArrayList<GradientDrawable> arrayGradient = new ArrayList<>();
    /**
     * Drawable ids passed to the category adapter in this fixed order, together with the color
     * array.
     */
    int[] catagoryIMG = {
            R.drawable.icon_threed_flyer,
            R.drawable.icon_baby_milestone,
            R.drawable.icon_backsale,
            R.drawable.icon_branding,
            R.drawable.icon_business,
            R.drawable.icon_cartoon,
            R.drawable.icon_professional,
            R.drawable.icon_church,
            R.drawable.icon_club,
            R.drawable.icon_corporate,
            R.drawable.icon_cross_back,
            R.drawable.icon_dance,
            R.drawable.icon_education,
            R.drawable.icon_entertainment,
            R.drawable.icon_event,
            R.drawable.icon_festival,
            R.drawable.icon_fitness,
            R.drawable.icon_fruits,
            R.drawable.icon_gift_voucher,
            R.drawable.icon_grand_opening,
            R.drawable.icon_hair_salon,
            R.drawable.icon_holiday_event,
            R.drawable.icon_industrial,
            R.drawable.icon_infographic,
            R.drawable.icon_invoice,
            R.drawable.icon_iewellery,
            R.drawable.icon_kids,
            R.drawable.icon_law,
            R.drawable.icon_medical_health,
            R.drawable.icon_mobile,
            R.drawable.icon_music,
            R.drawable.icon_nature,
            R.drawable.icon_offer_sales,
            R.drawable.icon_party,
            R.drawable.icon_photography,
            R.drawable.icon_real_estate,
            R.drawable.icon_restaurant,
            R.drawable.icon_romantic,
            R.drawable.icon_service,
            R.drawable.icon_transpotation,
            R.drawable.icon_travel,
            R.drawable.icon_volunteers,
    };

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_template, container, false);

        rv_catagory = v.findViewById(R.id.rv_catagory);
        rv_catagory_recommonded = v.findViewById(R.id.rv_catagory_recommonded);
        linear_recommand = v.findViewById(R.id.linear_recommand);
        rel_text_recommad = v.findViewById(R.id.scroll_linear);
        spin_kit_view = v.findViewById(R.id.spin_kit_view);
        // When offline, the recommended row and its heading are hidden and the spinner is not made
        // visible, but the category list is still built from the cached server data below.
        if (isNetworkAvailable()) {

            spin_kit_view.setVisibility(View.VISIBLE);
            linear_recommand.setVisibility(View.VISIBLE);
            rel_text_recommad.setVisibility(View.VISIBLE);
            Wave wave = new Wave();
            spin_kit_view.setIndeterminateDrawable(wave);
            spin_kit_view.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference();
        } else {
            linear_recommand.setVisibility(View.GONE);
            rel_text_recommad.setVisibility(View.GONE);
        }
        // allColors is passed to the category adapter, and getActivity() must be non-null at this
        // point.
        allColors = getActivity().getApplicationContext().getResources().getStringArray(R.array.catagoryColor);
        revAllcolor = getActivity().getApplicationContext().getResources().getStringArray(R.array.revcolors);

        // Three rows scroll sideways as one grid, while the recommended list is a single
        // horizontal row.
        rv_catagory.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        rv_catagory_recommonded.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The instance can outlive its view, so the lists start empty for each new view.
        catagories.clear();
        categoryIds.clear();
        mPoster.clear();
        getcatagory();
        return v;
    }

    /**
     * Works only from SplashActivity.serverDataArrayList and does nothing when that list is null
     * or empty. The loop copies every category of a "CategoryJson" entry and stores the server key
     * of a "flicker_api_key" entry. The loop ends before getPoster runs, so the key is set
     * whatever the entry order. Any exception is caught and printed and then no poster request is
     * made, including the IllegalArgumentException that nextInt throws when no category was found.
     */
    private void getcatagory() {
        try {
            if (SplashActivity.serverDataArrayList != null && SplashActivity.serverDataArrayList.size() > 0) {
                for (int i = 0; i < SplashActivity.serverDataArrayList.size(); i++) {
                    Log.e("config key", "" + SplashActivity.serverDataArrayList.get(i).getConfig_key());
                    if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("CategoryJson")) {
                        for (int k = 0; k < SplashActivity.serverDataArrayList.get(i).getDataArrayList().size(); k++) {
                            catagories.add(SplashActivity.serverDataArrayList.get(i).getDataArrayList().get(k));
                            categoryIds.add(SplashActivity.serverDataArrayList.get(i).getDataArrayList().get(k).getId());
                        }

                        // Built inside the loop, so a second "CategoryJson" entry would add to the
                        // same list and replace the adapter with one over the combined list.
                        catagoryAdapter = new CatagoryAdaptor(getActivity(), catagories, arrayGradient, allColors, catagoryIMG);
                        rv_catagory.setAdapter(catagoryAdapter);
                    } else if (SplashActivity.serverDataArrayList.get(i).getConfig_key().equals("flicker_api_key")) {
                        CONFIG_KEY = SplashActivity.serverDataArrayList.get(i).getServer_key();
                    }
                }
                Random rand = new Random();

                // nextInt(n) returns 0 to n-1. With 5 ids, an index of 3 picks the fourth id.
                int randomIndex = rand.nextInt(categoryIds.size());
                String randomCatgory = categoryIds.get(randomIndex);

                // If several categories match, the last one sets posterName.
                for (int k = 0; k < catagories.size(); k++) {
                    if (catagories.get(k).getId().matches(randomCatgory)) {
                        posterName = catagories.get(k).getName();
                    }
                }

                // Starts the asynchronous chain at source 0. The answer arrives later in
                // GenerateResponseFirst.
                getPoster(randomCatgory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchConfig() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://config-store.example/.json", null, new GenerateResponse());
    }

    /**
     * Source 0 asks for up to 200 photos of the photo set whose id is the category id, with
     * CONFIG_KEY as the API key. Its handler is created with index 0.
     */
    public void getPoster(String randomCatgory) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=" + CONFIG_KEY + "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + randomCatgory, null, new GenerateResponseFirst(0, randomCatgory));
    }

    /**
     * Source 1 is reached only from onFailure of the index 0 handler and uses the same category id
     * as the album id.
     */
    private void getPoster1(String randomCatgory) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://cdn-one.example/albums/album_photos?album_id=" + randomCatgory, new GenerateResponseFirst(1, randomCatgory));
    }

    /**
     * Source 2 is the last one, so onFailure of its handler ends the chain.
     */
    private void getPoster2(String randomCatgory) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://cdn-two.example/albums/album_photos?album_id=" + randomCatgory, new GenerateResponseFirst(2, randomCatgory));
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles the answer of one source. index (0, 1 or 2) decides how descriptions are read and
     * which source onFailure tries next. randomCatgory is carried along so that the next source
     * asks for the same category.
     */
    public class GenerateResponseFirst extends AsyncHttpResponseHandler {
        private int index = 0;
        private String randomCatgory;

        public GenerateResponseFirst(int index, String randomCatgory) {
            this.index = index;
            this.randomCatgory = randomCatgory;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            // Decoded with the platform default charset.
            String content = new String(response);
            Log.e("Response--)", "" + content);
            try {

                JSONObject jsonObject = new JSONObject(content);
                // A "fail" stat chains 0 to 1 to 2. A failure at index 2 ends the chain, and the
                // spinner is hidden.
                if (jsonObject.has("stat") && jsonObject.getString("stat").equalsIgnoreCase("fail")) {
                    // The next source, or after the last one the end of the chain, as for a failed request.
                    onFailure(statusCode, headers, response, null);
                } else {
                    // Every source must answer in this photoset/photo shape. A missing key throws
                    // JSONException, and the chain then moves to the next source.
                    JSONObject jsonObjectPhoto = jsonObject.getJSONObject("photoset");
                    JSONArray JsArray = jsonObjectPhoto.getJSONArray("photo");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < JsArray.length(); i++) {
                        Poster poster = new Poster();
                        poster.setpURL(JsArray.getJSONObject(i).getString("url_o"));
                        // Source 0 nests the description in an object under "_content", while
                        // sources 1 and 2 send it as a plain string.
                        if (index == 0) {
                            JSONObject objectData = JsArray.getJSONObject(i).getJSONObject("description");
                            poster.setpID(objectData.getString("_content"));
                            Log.e("OBJECT==)", " " + objectData.getString("_content"));
                        } else {
                            poster.setpID(JsArray.getJSONObject(i).getString("description"));
                        }
                        stringBuffer.append(poster);
                        // mPoster is cleared only for a new view or a bad answer, so posters from
                        // every successful response for one view accumulate.
                        mPoster.add(poster);
                    }

                    // The spinner is hidden after a response parses fully, or once the last
                    // source has failed.
                    spin_kit_view.setVisibility(View.GONE);

                    // Each successful response sets a new adapter over the whole accumulated list.
                    randomPosterListAdapter = new RandomPosterListAdapter(getActivity(), mPoster, posterName);
                    rv_catagory_recommonded.setAdapter(randomPosterListAdapter);
                }
            } catch (JSONException e) {
                // A bad answer counts as a failed source. Posters already added from it are
                // dropped, so the next source does not list them twice.
                e.printStackTrace();
                Log.e("Error--)", "" + e.getMessage());
                mPoster.clear();
                onFailure(statusCode, headers, response, e);
            }
        }

        /**
         * Moves on from a failed source: unreachable, a bad answer or "stat": "fail".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // Example: source 0 is unreachable, so getPoster1 runs with a new index 1 handler. If
            // that source answers "stat": "fail", getPoster2 follows. If source 2 also fails, the
            // spinner is hidden and nothing else changes.
            if (index == 0) {
                getPoster1(randomCatgory);
            } else if (index == 1) {
                getPoster2(randomCatgory);
            } else {
                spin_kit_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads "flickr_api_key" from a JSON response into the static CONFIG_KEY. A parse error or a
     * failed request leaves the previous value in place.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            String content = new String(response);
            Log.e("Response--)", "" + content.length());
            try {
                JSONObject jsonObject = new JSONObject(content);
                CONFIG_KEY = jsonObject.getString("flickr_api_key");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONException--)", "" + e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        }
    }

}
