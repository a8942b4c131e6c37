/*
 * Shows the posters of one category in a two-column grid, taking its title and album id from the
 * Cname and Cid intent extras. Posters come from up to three sources tried in turn: the Flickr
 * photoset API, then two album endpoints. GenerateResponseFirst carries each request's place in
 * that chain and, on failure, starts the next request or, after the last, shows the no-data text.
 * When FragmentTemplate.CONFIG_KEY still equals a single space, a config request runs first and
 * starts the chain when it ends. Leaving returns RESULT_OK with an isSaved flag.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brabelio.flyermaker.logocreator.Adapter.PosterListAdapter;
import com.brabelio.flyermaker.logocreator.Admanger.LoadAds;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentTemplate;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterCatagory extends AppCompatActivity {

    TextView txtCatagory, txtNotData;
    ImageView back;

    RecyclerView posterList;

    String nameCat;
    PosterListAdapter posterListAdapter;
    ArrayList<Poster> mPoster = new ArrayList<>();
    SpinKitView spin_kit_dilaog;
    String Cid;
    /**
     * Sent to the caller on back press. It becomes true once a request with code 1010 returns
     * RESULT_OK.
     */
    boolean isSaved =false;


    LoadAds loadAds;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;


    private FrameLayout adContainerView;
    private AdView adViewAdaptive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_catagory);

        loadAds = LoadAds.getInstance(getApplicationContext(), 1);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        // nextInt(4)+1 gives 1 to 4, so the full-screen ad appears on about one opening in four.
        if (new Random().nextInt(4)+1==2) {
            loadAds.showFullAd(1);
        }

        init();

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();



        adContainerView = findViewById(R.id.ad_view_container);
        // The adaptive banner is created in code and added to its container before
        // LoadAdaptiveBanner loads it.
        adViewAdaptive = new AdView(this);
        adViewAdaptive.setAdUnitId(getString(R.string.banner_adid));
        adContainerView.addView(adViewAdaptive);

        loadAds.LoadAdaptiveBanner(this, adViewAdaptive);

        Intent intent = getIntent();
        nameCat = intent.getStringExtra("Cname");
        Cid = intent.getStringExtra("Cid");

        // Without a connection, no request is made: the spinner hides and the no-data text shows.
        if (isNetworkAvailable()) {
            txtNotData.setVisibility(View.GONE);
            Wave wave = new Wave();
            spin_kit_dilaog.setIndeterminateDrawable(wave);
            spin_kit_dilaog.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            // A single-space key sends the request through fetchConfig, whose handler starts
            // getPoster(Cid) itself.
            if (FragmentTemplate.CONFIG_KEY.equals(" ")) {
                fetchConfig();
            } else {
                    getPoster(Cid);
            }
        } else {
            spin_kit_dilaog.setVisibility(View.GONE);
            txtNotData.setVisibility(View.VISIBLE);
        }

        txtCatagory.setText(nameCat);
        // Poster responses arrive later through callbacks, so the two-column grid manager is in
        // place before any adapter is set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        posterList.setLayoutManager(gridLayoutManager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Stores "flickr_api_key" in the shared static, so later visits skip this fetch. On a failure
     * the posters are still requested, and the fallback sources, which need no key, can answer.
     */
    private void fetchConfig() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("https://poster-config.example/.json", null, new GenerateResponse());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, so the result is true only for an active network that
        // reports connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void init() {
        adContainerView = findViewById(R.id.ad_view_container);
        txtCatagory = findViewById(R.id.nameCatagory);
        back = findViewById(R.id.iv_back);
        posterList = findViewById(R.id.posterList);
        txtNotData = findViewById(R.id.txtNotData);
        spin_kit_dilaog = findViewById(R.id.spin_kit_poster);
    }


    public void getPoster(String photosetId) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // Source 0 asks for up to 200 photos from page 1 of the photoset, with each photo's
        // description and original-size URL, the two fields the parser reads.
        asyncHttpClient.get("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos" + "&api_key=" +
                FragmentTemplate.CONFIG_KEY + "&extras=description%2C+url_o&per_page=200&page=1&format=json&nojsoncallback=1&photoset_id=" + photosetId, null, new GenerateResponseFirst(0, photosetId));
    }


    private void getPoster1(String photosetId) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // Sources 1 and 2 take only the album id and no key. Their answers are parsed with the
        // plain-string description format.
        asyncHttpClient.get("http://poster-api.example/cdn/album_photos?album_id=" + photosetId, new GenerateResponseFirst(1, photosetId));
    }

    private void getPoster2(String photosetId) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("http://poster-mirror.example/cdn/album_photos?album_id=" + photosetId, new GenerateResponseFirst(2, photosetId));
    }

    /**
     * Handles the config answer. Whether it succeeds, has bad JSON or fails, it ends by starting
     * the chain with getPoster(Cid), and it updates the key only when "flickr_api_key" parses.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            String response = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(response);
                FragmentTemplate.CONFIG_KEY = jsonObject.getString("flickr_api_key");
                getPoster(Cid);
            } catch (JSONException e) {
                e.printStackTrace();
                getPoster(Cid);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            error.printStackTrace();
            Log.e("Error:", error.toString());
            getPoster(Cid);
        }
    }

    /**
     * One handler per request. Index is the source's place in the chain (0 to 2); it picks the
     * description format and decides which source onFailure tries next.
     */
    public class GenerateResponseFirst extends AsyncHttpResponseHandler {
        private int index = 0;
        private String photosetId;

        public GenerateResponseFirst(int index, String photosetId) {
            this.index = index;
            this.photosetId = photosetId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            String response = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // On a failed lookup, fall back to the next source in turn
                if (jsonObject.has("stat") && jsonObject.getString("stat").equalsIgnoreCase("fail")) {
                    // The next source, or after the last one the end of the chain, as for a failed request.
                    onFailure(statusCode, headers, responseBody, null);
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("photoset").getJSONArray("photo");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Poster poster = new Poster();
                        poster.setpURL(jsonArray.getJSONObject(i).getString("url_o"));

                        // Flickr nests the description in an object under "_content"; the album
                        // endpoints give it as a plain string.
                        if (index == 0) {
                            poster.setpID(jsonArray.getJSONObject(i).getJSONObject("description").getString("_content"));
                        } else {
                            poster.setpID(jsonArray.getJSONObject(i).getString("description"));
                        }

                        stringBuffer.append(poster);
                        // mPoster is cleared only when this answer turns out bad. The adapter is
                        // rebuilt on each success.
                        mPoster.add(poster);
                    }
                    // The new adapter shows all of mPoster. With an empty photo array, the grid
                    // stays empty and the no-data text stays hidden.
                    spin_kit_dilaog.setVisibility(View.GONE);
                    posterListAdapter = new PosterListAdapter(PosterCatagory.this, mPoster, nameCat);
                    posterList.setAdapter(posterListAdapter);
                }
            } catch (JSONException e) {
                // A bad answer counts as a failed source. Posters already added from it are
                // dropped, so the next source does not list them twice.
                e.printStackTrace();
                mPoster.clear();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        /**
         * Moves on from a failed source: unreachable, a bad answer or "stat": "fail".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Example: source 0 fails, so getPoster1 runs; that fails (index 1), so getPoster2
            // runs; that fails too (index 2), so the spinner hides and the no-data text shows.
            if (index == 0) {
                getPoster1(photosetId);
            } else if (index == 1) {
                getPoster2(photosetId);
            } else {
                spin_kit_dilaog.setVisibility(View.GONE);
                txtNotData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once set, isSaved stays true for the rest of this screen's life.
        if (requestCode==1010 && resultCode==RESULT_OK){
            isSaved=true;
        }
    }

    @Override
    public void onBackPressed() {
        // Always answers RESULT_OK and carries isSaved as an extra, then closes the screen.
        Intent intent = new Intent();
        intent.putExtra("isSaved",isSaved);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The banner's web view would otherwise outlive this screen.
        adViewAdaptive.destroy();
        super.onDestroy();
    }
}
