/*
 * Keeps the app's bundled content cached as Gson JSON in the default shared preferences: the
 * information object with its categories, the tag list and the theme list. Each getter reads the
 * cached JSON; when nothing usable is stored, it calls the matching update method. That method
 * reads the whole asset file, parses it, saves it back through the save method and returns it, and
 * callers can also call it directly to overwrite the cache. Mood data is parsed from its asset on
 * every call and never cached. Preferences are opened through SettingsManager.getContext(), while
 * assets come from the context passed in.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.cheerleader.BuildConfig;
import com.velmerel.model.Information;
import com.velmerel.model.MoodJson;
import com.velmerel.model.Tag;
import com.velmerel.model.Theme;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDataManager {
    /**
     * Keys are suffixed with the application id, for example "PREF_DATA_VERSION" +
     * "com.velmerel.motivation" gives "PREF_DATA_VERSIONcom.hrd.motivation".
     */
    private final static String PREF_INFORMATION_JSON = "PREF_INFORMATION_JSON" + BuildConfig.APPLICATION_ID;
    private final static String PREF_DATA_VERSION = "PREF_DATA_VERSION" + BuildConfig.APPLICATION_ID;
    private final static String PREF_TAGS_JSON = "PREF_TAGS_JSON" + BuildConfig.APPLICATION_ID;
    private final static String PREF_THEMES_JSON = "PREF_THEMES_JSON" + BuildConfig.APPLICATION_ID;

    /**
     * Returns 0 until setDataVersion has stored a value.
     */
    public static int getDataVersion() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        return sharedPref.getInt(PREF_DATA_VERSION, 0);
    }

    /**
     * Gson returns null for a null string, so an empty cache, as on first run, falls through to
     * updateInformation. That method returns null when the asset cannot be read, and then so does
     * this one.
     */
    public static Information getInformation(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        String json = sharedPref.getString(PREF_INFORMATION_JSON, null);
        Gson gson = new Gson();
        Information information = gson.fromJson(json, Information.class);

        if(information == null) {
            information = updateInformation(context);
        }

        return information;
    }

    /**
     * Reads the whole mood.json asset as UTF-8 text; an IOException is logged and turns into a
     * null result.
     */
    private static String getMoodJson(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("mood.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses mood.json on every call; when the asset could not be read, the null text makes Gson
     * return null.
     */
    public static MoodJson getMoodsInformation(Context context) {
        String json = getMoodJson(context);
        Gson gson = new Gson();
        Type loadedCardFromPrefs = new TypeToken<MoodJson>(){}.getType();
        return gson.fromJson(json, loadedCardFromPrefs);
    }

    /** The tags to follow (getTags), as the older tags screen loads them. */
    public static ArrayList<Tag> loadTags(Context context) {
        return getTags(context);
    }

    /**
     * Starts from an empty list, so a missing key and a stored empty array end the same way: both
     * reload tags.json through updateTags. A saved empty list therefore never sticks, because the
     * next call restores the bundled tags. Returns null if that asset cannot be read.
     */
    public static ArrayList<Tag> getTags(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        ArrayList<Tag> tags = new ArrayList<>();

        String json = sharedPref.getString(PREF_TAGS_JSON, null);
        if (json != null) {
            Gson gson = new Gson();
            Type textoListType = new TypeToken<ArrayList<Tag>>(){}.getType();
            tags = gson.fromJson(json, textoListType);
        }

        if(tags.isEmpty()) {
            tags = updateTags(context);
        }

        return tags;
    }

    /**
     * Same cache-then-asset logic as getTags, for themes.json: an absent or empty stored list
     * reloads the bundled themes.
     */
    public static ArrayList<Theme> getThemes(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        ArrayList<Theme> themes = new ArrayList<>();

        String json = sharedPref.getString(PREF_THEMES_JSON, null);
        if (json != null) {
            Gson gson = new Gson();
            Type textoListType = new TypeToken<ArrayList<Theme>>() {}.getType();
            themes = gson.fromJson(json, textoListType);
        }

        if(themes.isEmpty()) {
            themes = updateThemes(context);
        }

        return themes;
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so a
     * getInformation call right after sees the new value.
     */
    public static void saveInformation(Information information) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(information);
        editor.putString(PREF_INFORMATION_JSON, json);
        editor.apply();
    }

    /**
     * Serialises the whole list; an empty list is stored as an empty JSON array, which getTags
     * treats as nothing stored.
     */
    public static void saveTags(ArrayList<Tag> tags) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(tags);
        editor.putString(PREF_TAGS_JSON, json);
        editor.apply();
    }

    /**
     * The stored JSON replaces the previous theme list entirely.
     */
    public static void saveThemes(ArrayList<Theme> themes) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(themes);
        editor.putString(PREF_THEMES_JSON, json);
        editor.apply();
    }

    public static void setDataVersion(int dataVersion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREF_DATA_VERSION, dataVersion);
        editor.apply();
    }

    /**
     * Loads the language-specific asset named "information" plus getLanguageFiles() plus ".json";
     * a suffix of "_es", for example, gives information_es.json. On a read error nothing is cached
     * and null is returned. Otherwise the parsed object overwrites any cached copy, whatever
     * language that copy was in.
     */
    public static Information updateInformation(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("information" + SettingsManager.getLanguageFiles() + ".json");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Gson gson = new Gson();
        Information information;
        information = gson.fromJson(json, Information.class);

        saveInformation(information);

        return information;
    }

    /**
     * Tags come from a single asset, tags.json, with no language suffix. The parsed list replaces
     * the cached one and is returned; a read error returns null and leaves the cache untouched.
     */
    public static ArrayList<Tag> updateTags(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("tags.json");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Gson gson = new Gson();
        Type loadedCardFromPrefs = new TypeToken<ArrayList<Tag>>(){}.getType();

        ArrayList<Tag> tags = gson.fromJson(json, loadedCardFromPrefs);

        saveTags(tags);

        return tags;
    }

    /**
     * Mirrors updateTags for themes.json, including the null result on a read error.
     */
    public static ArrayList<Theme> updateThemes(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("themes.json");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Gson gson = new Gson();
        Type loadedCardFromPrefs = new TypeToken<ArrayList<Theme>>() {}.getType();

        ArrayList<Theme> themes = gson.fromJson(json, loadedCardFromPrefs);

        saveThemes(themes);

        return themes;
    }
}
