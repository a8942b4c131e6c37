/*
 * Lists the images of one photo album in a four-column grid so the user can pick a background,
 * graphic, shape or text area, the kind named by the fragment arguments. onCreateView reads the
 * album id, copies the API key from FragmentTemplate.CONFIG_KEY and calls getPoster. Each response
 * goes to a GenerateResponseFirst whose index marks which of three sources answered. A failed or
 * unusable answer moves the chain to getPoster1 and then getPoster2, and after the third source
 * only the spinner is hidden. Every handler appends into the shared mPoster list and then sets a
 * new adapter over it on reycle_add_bg.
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
import com.brabelio.flyermaker.logocreator.Adapter.AddBackgroundListAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.AddGraphicsAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.AddShapesAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.AddTextAreaAdapter;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddBackground extends Fragment {
    SpinKitView spin_kit_dilaog;
    RecyclerView reycle_add_bg;
    /**
     * Filled by every successful response and passed by reference to each adapter built in
     * onSuccess.
     */
    ArrayList<Poster> mPoster = new ArrayList<>();
    AddBackgroundListAdapter addBackgroundListAdapter;
    AddGraphicsAdapter addGraphicsAdapter;
    AddShapesAdapter addShapesAdapter;
    /**
     * Tool kind from the "whichCatagory" argument. It picks the adapter and must be non-null,
     * because String.matches is called on it when a response arrives.
     */
    String whichTool;
    AddTextAreaAdapter addTextAreaAdapter;
    /**
     * Key placed in the Flickr URL; a null value is concatenated as the text "null".
     */
    String Get_CONFIG_KEY;
    private static final String FLICKR_KEY_CONFIG_KEY = "flickr_api_key";

    /**
     * Album id from the "catagoryID" argument, reused by GenerateResponse when it calls getPoster
     * again.
     */
    String BId;

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_background, container, false);

        reycle_add_bg = v.findViewById(R.id.recyle_backGround);
        spin_kit_dilaog = v.findViewById(R.id.spin_kit_dilaog);


        // Context.getColor(int) exists only from API 23, so older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
        }
        // getArguments() must be non-null, so the fragment has to be created with a Bundle holding
        // these two keys.
        BId = getArguments().getString("catagoryID");
        whichTool = getArguments().getString("whichCatagory");

        // Offline, no request is made, so the grid never gets an adapter and stays empty.
        if (isNetworkAvailable()) {
            Get_CONFIG_KEY = FragmentTemplate.CONFIG_KEY;
            // The request is asynchronous and its callbacks are handled only after onCreateView
            // returns, so styling the spinner after starting it is still in time.
            getPoster(BId);
            Wave wave = new Wave();
            spin_kit_dilaog.setIndeterminateDrawable(wave);
            spin_kit_dilaog.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        } else {
            Toast.makeText(getContext(), "Please Check Internet", Toast.LENGTH_SHORT).show();
        }
        // Four columns, set before any response can attach an adapter.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        reycle_add_bg.setLayoutManager(manager);

        return v;
    }

    private void fetchConfig() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get("https://config.example/.json", null, new FragmentAddBackground.GenerateResponse());
    }

    //Img Get Api
    public void getPoster(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The logged URL leaves out api_key, so the key is not written to the log.
        Log.e("**add back**", "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos" +
                "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + photosetId);
        // Source 0. per_page=200 with page=1 gives at most 200 photos and no later pages are
        // fetched, and extras=url_o asks for the original-size URL that onSuccess reads.
        client.get("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&" +
                "api_key="+Get_CONFIG_KEY+
                "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + photosetId, null, new GenerateResponseFirst(0, photosetId));
    }

    private void getPoster1(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();

        // Source 1, tried after source 0 fails. Its answer goes through the same parser, so it
        // must use the same photoset/photo/url_o layout.
        client.get("http://images-one.example/album_photos?album_id=" + photosetId,
                new GenerateResponseFirst(1, photosetId));
    }

    private void getPoster2(final String photosetId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Source 2, the last; a failure here ends the chain.
        client.get("http://images-two.example/album_photos?album_id=" + photosetId,
                new GenerateResponseFirst(2, photosetId));
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * index is 0, 1 or 2 for the source that was asked, and photosetId is carried so a fallback
     * asks for the same album.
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
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String response = new String(bytes);
            try {
                JSONObject object = new JSONObject(response);
                // On a failed response, retry with the next fallback server
                if (object.has("stat") && object.getString("stat").equalsIgnoreCase("fail")) {
                    // The next source, or after the last one the end of the chain, as for a failed request.
                    onFailure(i, headers, bytes, null);
                } else {
                    // A missing "photoset" or "photo" throws JSONException, which is caught below.
                    // A photo without "url_o" stops the loop partway, and the photos read before
                    // it are dropped in the catch below.
                    JSONArray jsonArray = object.getJSONObject("photoset").getJSONArray("photo");

                    Poster poster;
                    StringBuffer result = new StringBuffer();

                    for (int j = 0; j < jsonArray.length(); j++) {
                        poster = new Poster();

                        poster.setpURL(jsonArray.getJSONObject(j).getString("url_o"));

                        result.append(poster);
                        // mPoster is cleared only when an answer turns out bad, so a second
                        // successful response adds its photos after the earlier ones.
                        mPoster.add(poster);
                    }
                    // The spinner is hidden here on a parsed answer, or in onFailure once the last
                    // source fails.
                    spin_kit_dilaog.setVisibility(View.GONE);
                    //Background
                    if (whichTool.matches("Background")) {
                        addBackgroundListAdapter = new AddBackgroundListAdapter(getContext(), mPoster);
                        reycle_add_bg.setAdapter(addBackgroundListAdapter);
                    }
                    //Graphics
                    else if (whichTool.matches("Graphics")) {
                        addGraphicsAdapter = new AddGraphicsAdapter(getContext(), mPoster);
                        reycle_add_bg.setAdapter(addGraphicsAdapter);
                    }
                    // These are separate ifs, but the four names differ, so at most one branch
                    // runs.
                    if (whichTool.matches("Shapes")) {
                        Log.e("Json--)",""+jsonArray.length());
                        addShapesAdapter = new AddShapesAdapter(getContext(), mPoster);
                        reycle_add_bg.setAdapter(addShapesAdapter);
                    }
                    if (whichTool.matches("TextArea")) {
                        Log.e("Json--)",""+jsonArray.length());
                        addTextAreaAdapter = new AddTextAreaAdapter(getContext(), mPoster);
                        reycle_add_bg.setAdapter(addTextAreaAdapter);
                    }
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
            // Trace: source 0 fails and getPoster1 makes a handler with index 1. If that fails,
            // getPoster2 makes one with index 2, and if that fails only the spinner is hidden.
            if (index == 0) {
                getPoster1(photosetId);
            } else if (index == 1) {
                getPoster2(photosetId);
            } else {
                spin_kit_dilaog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the config value named by FLICKR_KEY_CONFIG_KEY before calling getPoster, so the request
     * uses the new key. If the field is missing, JSONException is thrown and no request is made.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            // Only the body length is logged.
            Log.e("Response--)",""+response.length());

            try {
                JSONObject jsonObject = new JSONObject(response);
                Get_CONFIG_KEY = jsonObject.getString(FLICKR_KEY_CONFIG_KEY);
                // Logs only whether the key is set, not its value.
                Log.e("DataConfig--)",""+(Get_CONFIG_KEY != null));
                getPoster(BId);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONException--)",""+e.getMessage());
            }
        }

        /**
         * A failed config request is ignored: the key stays as it was and no album request
         * follows.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }
}
