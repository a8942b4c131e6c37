/*
 * Shows an animated splash screen, then loads the app's flyer configuration and hands off to
 * MainActivity. After a 2-second delay it checks camera and storage permissions (API 23+ only) and
 * connectivity, then fetches Firebase Remote Config. A successful fetch is parsed by
 * getFirebaseData. A failed fetch falls back to one HTTP config endpoint, then a second one, then
 * the JSON last stored through PrefUtils. Both parse paths rebuild the static serverDataArrayList
 * of ServerData entries (a config key, an optional server key and a list of Catagory items), save
 * it as JSON and start MainActivity. When a step cannot continue, the spinner gives way to a retry
 * button that restarts from getPermission.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brabelio.flyermaker.logocreator.Admanger.LoadAds;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.ServerData;
import com.brabelio.flyermaker.logocreator.R;
import com.brabelio.flyermaker.logocreator.Util.PrefUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    Animation animation, anim_slide_up;
    LoadAds loadAds;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this same value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    TextView txtAppName, btnTryAgain;
    ImageView imageFlyer;
    /**
     * Delay in milliseconds before the permission and config flow starts, chosen after both
     * slide-in animations have started.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    SpinKitView spin_kit_view;
    /**
     * Static so other screens can read the parsed configuration after this activity finishes; it
     * is replaced, not appended to, on each successful parse.
     */
    public static ArrayList<ServerData> serverDataArrayList;
    /**
     * Generic list type token that Gson needs to turn the stored JSON back into ServerData objects
     * rather than untyped maps.
     */
    Type type = new TypeToken<List<ServerData>>() {
    }.getType();
    private static final String SOCIAL_CONFIG_KEY = "SocialJson";

    /**
     * Single Remote Config instance shared by the fetch callbacks in getPermission and
     * onRequestPermissionsResult.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Context.getColor(int) exists only from API 23, so older devices keep the theme's status
        // bar color.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        loadAds = LoadAds.getInstance(getApplicationContext(), 1);

        txtAppName = findViewById(R.id.app_nameTxt);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        imageFlyer = findViewById(R.id.imageFlyer);
        spin_kit_view = findViewById(R.id.spin_kit_view);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_start_anim);
        anim_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

        // INVISIBLE rather than GONE keeps the views' layout space, so revealing them later does
        // not shift the screen.
        txtAppName.setVisibility(View.INVISIBLE);
        imageFlyer.setVisibility(View.INVISIBLE);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A zero minimum interval lets every fetch below go to the backend instead of being
        // throttled or served from cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Keys the fetch does not return read from these XML defaults when getString is called.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Handlers created here post to the main looper, so the delayed runnables may touch views.
        // The image appears at 600 ms and its 700 ms slide ends at 1300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageFlyer.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(700).repeat(0).playOn(findViewById(R.id.imageFlyer));
            }
        }, 600);

        // The app name starts its slide at 1400 ms, so the two reveals are staggered; it finishes
        // at 2100 ms, just after the config flow starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                txtAppName.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(700).repeat(0).playOn(findViewById(R.id.app_nameTxt));
            }
        }, 1400);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner replaces the retry button while the permission, network and config
                // steps run.
                btnTryAgain.setVisibility(View.GONE);
                spin_kit_view.setVisibility(View.VISIBLE);
                getPermission();
            }
        }, SPLASH_DISPLAY_LENGTH);

        // The retry button restarts the whole chain. Every failure branch below shows this button
        // and hides the spinner.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same state change as the delayed start, so a retry looks identical to the first
                // attempt.
                btnTryAgain.setVisibility(View.GONE);
                spin_kit_view.setVisibility(View.VISIBLE);
                getPermission();
            }
        });
    }

    /**
     * Entry point of the load chain. On API 23+ it only continues when both permissions are
     * already held. Otherwise checkAndRequestPermissions starts the system prompt and returns
     * false, and the chain resumes in onRequestPermissionsResult. With no network it stops at the
     * retry button.
     */
    public void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                if (isNetworkAvailable()) {

                    // fetch(0) asks for values no older than zero seconds, forcing a fresh server
                    // round trip. The callback runs later on the main thread.
                    mFirebaseRemoteConfig.fetch(0)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Activation makes the fetched values the ones getString
                                        // returns; without it the reads below would still see
                                        // older values or the XML defaults.
                                        mFirebaseRemoteConfig.activateFetched();
                                        String apiKey = mFirebaseRemoteConfig.getString("flicker_api_key");
                                        String socialJson = mFirebaseRemoteConfig.getString(SOCIAL_CONFIG_KEY);
                                        String textartThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_TextArt");
                                        String shapesThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Shapes");
                                        String graphicsThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Graphics");
                                        String backgroundThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Background");
                                        String categoryJson = mFirebaseRemoteConfig.getString("CategoryJson");
                                        // All seven values are passed together, and
                                        // getFirebaseData ends by starting MainActivity.
                                        getFirebaseData(apiKey, socialJson, textartThemeData, shapesThemeData, graphicsThemeData, backgroundThemeData, categoryJson);
                                    } else {
                                        // Any fetch failure, such as a timeout or throttling,
                                        // switches to the HTTP endpoint chain instead of showing
                                        // an error.
                                        getAllKeyFromServer();
                                    }
                                }
                            });

                } else {
                    // No active connection: the chain stops here until the user taps retry.
                    spin_kit_view.setVisibility(View.GONE);
                    btnTryAgain.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Please Check Internet", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so only connectivity is
            // checked before fetching.
            if (isNetworkAvailable()) {
                mFirebaseRemoteConfig.fetch(0)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    mFirebaseRemoteConfig.activateFetched();
                                    String apiKey = mFirebaseRemoteConfig.getString("flicker_api_key");
                                    String socialJson = mFirebaseRemoteConfig.getString(SOCIAL_CONFIG_KEY);
                                    String textartThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_TextArt");
                                    String shapesThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Shapes");
                                    String graphicsThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Graphics");
                                    String backgroundThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Background");
                                    String categoryJson = mFirebaseRemoteConfig.getString("CategoryJson");
                                    getFirebaseData(apiKey, socialJson, textartThemeData, shapesThemeData, graphicsThemeData, backgroundThemeData, categoryJson);
                                } else {
                                    getAllKeyFromServer();
                                }
                            }
                        });
            } else {
                spin_kit_view.setVisibility(View.GONE);
                btnTryAgain.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Please Check Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns each Remote Config string into one ServerData entry. A value equal to "none" is
     * skipped. Each JSON section is parsed inside its own try block, so a malformed section drops
     * only that entry. Entries are added in this order: api key, text art, category, background,
     * graphics, shapes, social. The list is then saved through PrefUtils, and the method leaves
     * the splash screen.
     */
    public void getFirebaseData(String apiKey, String SocialJson, String textartThem, String shapesThem, String graphicsThem, String backThem, String categoryThem) {
        // A fresh list is built on every call, so data from an earlier run or from the HTTP path
        // never mixes in.
        serverDataArrayList = new ArrayList<>();

        // The api key is stored as the entry's server key with an empty item list; only the
        // sentinel string "none" suppresses it.
        if (!apiKey.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key(apiKey);
            serverData.setConfig_key("flicker_api_key");
            serverData.setDataArrayList(new ArrayList<Catagory>());
            serverDataArrayList.add(serverData);
        }

        if (!textartThem.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("FlyerMaker_TextArt");
            ArrayList<Catagory> catagories = new ArrayList<>();
            // getJSONArray throws when "data" is missing, which lands in the catch and leaves this
            // entry out. Example: {"data":[{"name":"A","id":"7"}]} yields one Catagory with name A
            // and id 7.
            try {
                JSONObject jsonObject = new JSONObject(textartThem);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName(jsonObject.getString("name"));
                        catagory.setId(jsonObject.getString("id"));
                        catagories.add(catagory);
                    }
                }
                // The entry is added only after every item parsed, so a bad item halfway through
                // discards the whole section rather than saving a partial list.
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!categoryThem.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("CategoryJson");
            ArrayList<Catagory> catagories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(categoryThem);
                // The category config uses a "category" array and takes each item's id from
                // "albumid" instead of "id".
                JSONArray jsonArray = jsonObject.getJSONArray("category");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName(jsonObject.getString("name"));
                        catagory.setId(jsonObject.getString("albumid"));
                        catagories.add(catagory);
                    }
                }
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The background, graphics and shapes sections follow the same "data" array and name/id
        // shape as text art.
        if (!backThem.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("FlyerMaker_Background");
            ArrayList<Catagory> catagories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(backThem);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName(jsonObject.getString("name"));
                        catagory.setId(jsonObject.getString("id"));
                        catagories.add(catagory);
                    }
                }
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!graphicsThem.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("FlyerMaker_Graphics");
            ArrayList<Catagory> catagories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(graphicsThem);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName(jsonObject.getString("name"));
                        catagory.setId(jsonObject.getString("id"));
                        catagories.add(catagory);
                    }
                }
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!shapesThem.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("FlyerMaker_Shapes");
            ArrayList<Catagory> catagories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(shapesThem);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName(jsonObject.getString("name"));
                        catagory.setId(jsonObject.getString("id"));
                        catagories.add(catagory);
                    }
                }
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The social section reads a "Social" array. Its items have no name, so name is blanked
        // and seven other fields are copied. A missing field in any item throws and drops the
        // whole social entry.
        if (!SocialJson.equals("none")) {
            ServerData serverData = new ServerData();
            serverData.setServer_key("");
            serverData.setConfig_key("SocialJson");
            ArrayList<Catagory> catagories = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(SocialJson);
                JSONArray jsonArray = jsonObject.getJSONArray("Social");
                Log.e("data length", "" + jsonArray.length());
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Catagory catagory = new Catagory();
                        catagory.setName("");
                        catagory.setId(jsonObject.getString("id"));
                        catagory.setText(jsonObject.getString("text"));
                        catagory.setType(jsonObject.getString("type"));
                        catagory.setSize(jsonObject.getString("size"));
                        catagory.setWidth(jsonObject.getString("width"));
                        catagory.setHeight(jsonObject.getString("height"));
                        catagory.setBackground_color(jsonObject.getString("backgroundcolor"));
                        catagories.add(catagory);
                    }
                }
                serverData.setDataArrayList(catagories);
                serverDataArrayList.add(serverData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The saved JSON is what GetAllKeyResponse reads back when both HTTP endpoints fail on a
        // later launch.
        PrefUtils.setFlyerData(getApplicationContext(), new Gson().toJson(serverDataArrayList));

        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        // finish removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish();
    }

    /**
     * First HTTP fallback; the 0 passed to the handler marks this as the attempt that may still
     * try the second endpoint.
     */
    private void getAllKeyFromServer() {
        spin_kit_view.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://config.example/remote_config?config_token=YOUR_CONFIG_TOKEN", null, new GetAllKeyResponse(0));
    }

    /**
     * Second and last HTTP attempt; the handler's 1 makes any further failure use the stored JSON
     * instead of another request.
     */
    private void getAllKeyFrommobisuitServer() {
        spin_kit_view.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://config-backup.example/remote_config?config_token=YOUR_CONFIG_TOKEN", null, new GetAllKeyResponse(1));
    }

    /**
     * Response handler shared by both HTTP endpoints. Its callbacks run on the thread that created
     * the client, here the main thread, so they may update views and start activities.
     */
    public class GetAllKeyResponse extends AsyncHttpResponseHandler {
        /**
         * 0 means the first endpoint and 1 the second. It decides where each failure branch goes
         * next.
         */
        int callUrl = 0;

        public GetAllKeyResponse(int callUrl){
            this.callUrl = callUrl;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Keeps the spinner visible for the duration of the request, even if an earlier step
            // hid it.
            spin_kit_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            spin_kit_view.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset. The body is expected to be an object
            // whose "data" array holds config_key and config_value pairs.
            String responce = new String(responseBody);
            Log.e("responce", "" + responce.length());
            // Reset before parsing. If parsing fails partway, entries added so far stay in this
            // list until a later branch replaces it.
            serverDataArrayList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(responce);
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ServerData serverData = new ServerData();
                        serverData.setConfig_key(jsonObject.getString("config_key"));
                        ArrayList<Catagory> catagories = new ArrayList<>();
                        String config_value = jsonObject.getString("config_value");
                        // The api key's config_value is a plain string kept as the server key.
                        // Every other key's value must itself be a JSON object string, or new
                        // JSONObject throws and aborts the whole response.
                        if (jsonObject.getString("config_key").equals("flicker_api_key")) {
                            serverData.setServer_key(config_value);
                        } else {
                            JSONObject jsonObject1 = new JSONObject(config_value);
                            JSONArray jsonArray1 = null;
                            // The array name depends on the key: "category" for CategoryJson,
                            // "Social" for SocialJson and "data" for all others, matching the
                            // Remote Config parsing in getFirebaseData.
                            if (jsonObject.getString("config_key").equals("CategoryJson")) {
                                jsonArray1 = jsonObject1.getJSONArray("category");
                            } else if (jsonObject.getString("config_key").equals("SocialJson")) {
                                jsonArray1 = jsonObject1.getJSONArray("Social");
                            } else {
                                jsonArray1 = jsonObject1.getJSONArray("data");
                            }
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    jsonObject1 = jsonArray1.getJSONObject(j);
                                    Catagory catagory = new Catagory();
                                    // Social items carry layout fields but no name, so name is
                                    // blanked. For every other key only the name is read.
                                    if (jsonObject.getString("config_key").equals("SocialJson")) {
                                        catagory.setName("");
                                        catagory.setText(jsonObject1.getString("text"));
                                        catagory.setType(jsonObject1.getString("type"));
                                        catagory.setSize(jsonObject1.getString("size"));
                                        catagory.setWidth(jsonObject1.getString("width"));
                                        catagory.setHeight(jsonObject1.getString("height"));
                                        catagory.setBackground_color(jsonObject1.getString("backgroundcolor"));
                                    } else {
                                        catagory.setName(jsonObject1.getString("name"));
                                    }
                                    // The id source mirrors getFirebaseData. A CategoryJson item
                                    // {"name":"B","albumid":"12"} gets id 12, while SocialJson and
                                    // the "data" keys read "id".
                                    if (jsonObject.getString("config_key").equals("CategoryJson")) {
                                        catagory.setId(jsonObject1.getString("albumid"));
                                    } else {
                                        catagory.setId(jsonObject1.getString("id"));
                                    }
                                    catagories.add(catagory);
                                }
                            }
                            // Non-key entries get an empty server key, the same as entries built
                            // from Remote Config.
                            serverData.setServer_key("");
                        }
                        serverData.setDataArrayList(catagories);
                        serverDataArrayList.add(serverData);
                    }
                    // Saving and navigation happen only when the top-level array had at least one
                    // item; an empty array falls through to the fallback chain below.
                    PrefUtils.setFlyerData(getApplicationContext(), new Gson().toJson(serverDataArrayList));
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // An empty "data" array is treated like a failed request: the first endpoint
                    // moves on to the second, and the second falls back to stored data.
                    if(callUrl == 0){
                        getAllKeyFrommobisuitServer();
                    } else {
                        // A non-empty stored string is parsed back with the list type token and
                        // becomes the shared list without being saved again.
                        if (!PrefUtils.getFlyerData(getApplicationContext()).equals("")) {
                            serverDataArrayList = new Gson().fromJson(PrefUtils.getFlyerData(getApplicationContext()), type);

                            // One or more cached entries are enough to continue, even though they
                            // may be stale.
                            if (serverDataArrayList.size() > 0) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Nothing usable from either endpoint or storage, so the user is
                                // left with the retry button and the error string resource.
                                spin_kit_view.setVisibility(View.GONE);
                                btnTryAgain.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            spin_kit_view.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Any malformed JSON anywhere in the response aborts the whole parse and takes the
                // same fallback path as an empty array.
                e.printStackTrace();
                if(callUrl == 0){
                    getAllKeyFrommobisuitServer();
                } else {
                    if (!PrefUtils.getFlyerData(getApplicationContext()).equals("")) {
                        serverDataArrayList = new Gson().fromJson(PrefUtils.getFlyerData(getApplicationContext()), type);

                        if (serverDataArrayList.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            spin_kit_view.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        spin_kit_view.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Runs on HTTP error statuses and connection failures, with the same order of
            // fallbacks: second endpoint, then stored JSON, then the retry button.
            if(callUrl == 0){
                getAllKeyFrommobisuitServer();
            } else {
                if (!PrefUtils.getFlyerData(getApplicationContext()).equals("")) {
                    serverDataArrayList = new Gson().fromJson(PrefUtils.getFlyerData(getApplicationContext()), type);

                    if (serverDataArrayList.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        spin_kit_view.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    spin_kit_view.setVisibility(View.GONE);
                    btnTryAgain.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true only when both storage write and camera are already granted. Otherwise it
     * requests just the missing ones and returns false. Example: camera granted and storage not
     * gives a one-element request array. The result arrives asynchronously in
     * onRequestPermissionsResult with request code 1.
     */
    private boolean checkAndRequestPermissions() {
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into a String array sized to its count, which is the form
            // requestPermissions accepts.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Both permissions start as granted so that one not included in this request,
                // because it was already held, does not count as denied.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // An empty result array means the request was interrupted, and nothing further
                // happens in this callback.
                if (grantResults.length > 0) {
                    // Actual results overwrite the defaults. Example: only CAMERA requested and
                    // denied leaves storage marked granted, so the code goes on to the network
                    // branch.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Only asks again when both permissions were denied
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // The rationale is true after a plain denial. When both are denied for good
                        // and neither rationale is true, the retry button is shown instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // The same listener serves both buttons and tells them apart by the
                            // which argument.
                            showDialogOK("Service Permissions are required for this Application",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Re-requesting sends the answer back to this method
                                                    // again; the boolean result is not needed here.
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // Cancel closes the splash screen without loading
                                                    // any configuration.
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });

                        } else {
                            // With no rationale available the system will not show the prompt
                            // again, so the user gets the retry button and a toast instead.
                            spin_kit_view.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "Service Permissions are required for this Application", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Reached when at least one of the two permissions counts as granted in
                        // the map; the same Remote Config fetch as in getPermission follows.
                        if (isNetworkAvailable()) {
                            mFirebaseRemoteConfig.fetch(0)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                mFirebaseRemoteConfig.activateFetched();
                                                String apiKey = mFirebaseRemoteConfig.getString("flicker_api_key");
                                                String socialJson = mFirebaseRemoteConfig.getString(SOCIAL_CONFIG_KEY);
                                                String textartThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_TextArt");
                                                String shapesThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Shapes");
                                                String graphicsThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Graphics");
                                                String backgroundThemeData = mFirebaseRemoteConfig.getString("FlyerMaker_Background");
                                                String categoryJson = mFirebaseRemoteConfig.getString("CategoryJson");
                                                getFirebaseData(apiKey, socialJson, textartThemeData, shapesThemeData, graphicsThemeData, backgroundThemeData, categoryJson);
                                            } else {
                                                getAllKeyFromServer();
                                            }
                                        }
                                    });
                        } else {
                            spin_kit_view.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "Please Check Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a two-button dialog, Grant and Cancel, that both route to the caller's listener; it
     * is shown immediately on this activity.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("Grant", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * True only when there is an active network reporting connected. It does not test whether a
     * server is actually reachable, so the fetch can still fail and fall back.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
