/*
 * Shows the photos of one album, given by the "catagoryID" argument, in a four-column grid through
 * AddCustomBackgrondAdapter. onCreateView copies the key from FragmentTemplate.CONFIG_KEY and
 * calls getPoster, and GenerateResponseFirst parses each answer into the shared mPoster list. Its
 * index chains the sources. A request error, an unparsable answer or "stat": "fail" from source 0
 * leads to getPoster1, from source 1 to getPoster2, and from source 2 it only hides the spinner.
 * GenerateResponse can replace the key and request the album again.
 */
package com.brabelio.flyermaker.logocreator.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brabelio.flyermaker.logocreator.Adapter.AddCustomBackgrondAdapter;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustomBackground extends Fragment {
    SpinKitView spin_kit_dilaog;
    RecyclerView reycle_add_bg;
    /**
     * Shared by all handlers and handed to each new adapter, so later additions reach an adapter
     * built earlier.
     */
    ArrayList<Poster> mPoster = new ArrayList<>();
    AddCustomBackgrondAdapter addBackgroundListAdapter;
    String whichTool;
    /**
     * BId is the album id. GET_CONFIG_KEY is concatenated into the Flickr URL, so null becomes the
     * text "null".
     */
    String BId,GET_CONFIG_KEY;
    private static final String FLICKR_KEY_CONFIG_KEY = "flickr_api_key";

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_custom_background, container, false);

        // Activity.getColor(int) needs API 23; older devices skip the status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
        }

        reycle_add_bg = v.findViewById(R.id.recyle_backGround);
        spin_kit_dilaog = v.findViewById(R.id.spin_kit_dilaog);
        // getArguments() must be non-null and hold "catagoryID"; a missing key gives a null id,
        // which is appended as "null" to each URL.
        BId = getArguments().getString("catagoryID");


        // Without a connection only a toast is shown and no adapter is ever set.
        if (isNetworkAvailable()) {
            Wave wave = new Wave();
            spin_kit_dilaog.setIndeterminateDrawable(wave);
            spin_kit_dilaog.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            GET_CONFIG_KEY = FragmentTemplate.CONFIG_KEY;
            // Asynchronous: the response is handled after onCreateView returns, once the layout
            // manager below is set.
            getPoster(BId);
        } else {
            Toast.makeText(getContext(), "Please Check Internet", Toast.LENGTH_SHORT).show();
        }
        // Four columns, matching the add-background grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        reycle_add_bg.setLayoutManager(manager);

        return v;
    }

    private void fetchConfig() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get("https://config.example/.json", null, new FragmentCustomBackground.GenerateResponse());
    }

    //Img Get Api
    public void getPoster(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // api_key is left out of the logged URL.
        Log.e("**add custom back**", "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos" +
                "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + photosetId);
        // Source 0. It returns at most 200 photos from page 1, with url_o requested because the
        // parser reads only that field.
        client.get("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&" +
                "api_key="+GET_CONFIG_KEY+
                "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + photosetId, null, new FragmentCustomBackground.GenerateResponseFirst(0, photosetId));
    }

    private void getPoster1(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();

        // Source 1. It gets the same album id and must answer in the same JSON layout, since the
        // parser is shared.
        client.get("http://images-one.example/album_photos?album_id=" + photosetId,
                new GenerateResponseFirst(1, photosetId));
    }

    private void getPoster2(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Source 2, the last in the chain.
        client.get("http://images-two.example/album_photos?album_id=" + photosetId,
                new GenerateResponseFirst(2, photosetId));
    }


    /**
     * Needs the fragment attached, since getActivity() supplies the system service; a null
     * NetworkInfo means no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * One handler per request. index 0, 1 or 2 names the source, and photosetId lets the next
     * source ask for the same album.
     */
    public class GenerateResponseFirst extends AsyncHttpResponseHandler {

        private int index = 0;
        private String photosetId;

        public GenerateResponseFirst(int index, String photosetId) {
            this.index = index;
            this.photosetId = photosetId;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            // Logs the whole response body, which for 200 photos can be long.
            Log.e("****bg custom*****",""+response);
            try {
                JSONObject object = new JSONObject(response);
                // On a failed response, retry with the next fallback server
                if (object.has("stat") && object.getString("stat").equalsIgnoreCase("fail")) {
                    // The next source, or after the last one the end of the chain, as for a failed request.
                    onFailure(i, headers, bytes, null);
                } else {
                    // A missing "photoset", "photo" or "url_o" throws JSONException. Photos read
                    // before the error are dropped in the catch below.
                    JSONArray jsonArray = object.getJSONObject("photoset").getJSONArray("photo");

                    Poster poster;
                    StringBuffer result = new StringBuffer();

                    for (int j = 0; j < jsonArray.length(); j++) {
                        poster = new Poster();

                        poster.setpURL(jsonArray.getJSONObject(j).getString("url_o"));

                        result.append(poster);
                        // mPoster is cleared only when an answer turns out bad, so repeated
                        // successes add to the earlier list.
                        mPoster.add(poster);
                    }
                    // Reached only after every photo parsed. On an error the catch runs instead,
                    // and the spinner stays until the chain ends.
                    spin_kit_dilaog.setVisibility(View.GONE);
                    //Background
                    
                    addBackgroundListAdapter = new AddCustomBackgrondAdapter(getContext(), mPoster);
                    reycle_add_bg.setAdapter(addBackgroundListAdapter);

                }
            } catch (JSONException e) {
                // A bad answer counts as a failed source. Posters already added from it are
                // dropped, so the next source does not list them twice.
                e.printStackTrace();
                mPoster.clear();
                onFailure(i, headers, bytes, e);
            }
        }

        /**
         * Moves on from a failed source: unreachable, a bad answer or "stat": "fail".
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Each fallback handler is built with the next index, so the chain cannot loop: 0 goes
            // to 1, 1 goes to 2, and 2 stops.
            if (index == 0) {
                getPoster1(photosetId);
            } else if (index == 1) {
                getPoster2(photosetId);
            } else {
                spin_kit_dilaog.setVisibility(View.GONE);
            }
        }
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            // Logs only the body length.
            Log.e("Response--)",""+response.length());

            try {
                JSONObject jsonObject = new JSONObject(response);
                GET_CONFIG_KEY = jsonObject.getString(FLICKR_KEY_CONFIG_KEY);
                // Only whether the key is non-null is logged.
                Log.e("DataConfig--)",""+(GET_CONFIG_KEY != null));
                getPoster(BId);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONException--)",""+e.getMessage());
            }
        }

        /**
         * A failed config request is ignored, so neither the key nor the grid changes.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }
}
