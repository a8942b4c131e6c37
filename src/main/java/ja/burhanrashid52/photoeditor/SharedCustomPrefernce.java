package ja.burhanrashid52.photoeditor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the texts and stickers of saved posters in SharedPreferences as Gson JSON, one entry per
 * list and poster under the entries' whichPost (Pname + zname). Saving a poster again replaces
 * its lists; a new zname keeps a separate copy. Nothing stored reads back as an empty list.
 */
public class SharedCustomPrefernce {

    private static final String PREFS_NAME = "RepeatEdit";
    private static final String TEXT = "Text_";
    private static final String STICKER = "Sticker_";

    /**
     * Key of the poster being saved. PhotoEditor saves the texts first and the stickers next, so
     * an empty list is stored under the key of the other list. When both are empty nothing is
     * stored.
     */
    private static String sKey;

    public static void saveToPackText(Context context, ArrayList<RepeatEditText> list) {
        sKey = list.isEmpty() ? null : list.get(0).getWhichPost();
        put(context, TEXT, list);
    }

    public static void saveToPackList(Context context, ArrayList<RepeatEditSticker> list) {
        if (sKey == null && !list.isEmpty()) {
            sKey = list.get(0).getWhichPost();
            put(context, TEXT, new ArrayList<>());
        }
        put(context, STICKER, list);
    }

    public static ArrayList<RepeatEditText> getFromPackText(Context context, String key) {
        return get(context, TEXT + key, new TypeToken<ArrayList<RepeatEditText>>() {}.getType());
    }

    public static ArrayList<RepeatEditSticker> getFromPackList(Context context, String key) {
        return get(context, STICKER + key, new TypeToken<ArrayList<RepeatEditSticker>>() {}.getType());
    }

    private static void put(Context context, String kind, List<?> list) {
        if (sKey != null)
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(kind + sKey, new Gson().toJson(list)).apply();
    }

    private static <T> ArrayList<T> get(Context context, String name, Type type) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(name, null);
        return json == null ? new ArrayList<T>() : new Gson().<ArrayList<T>>fromJson(json, type);
    }
}
