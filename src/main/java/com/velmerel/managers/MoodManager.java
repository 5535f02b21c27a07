/*
 * Stores the user's mood data in the default SharedPreferences as Gson JSON and builds the mood
 * and reason lists the screens show. Three keys hold separate state: the history list of Mood, the
 * selected mood categories, and the current MoodUser. Each getter deserializes a new object per
 * call, so a caller's changes persist only once passed to a save method. Each save method rewrites
 * the whole value and commits synchronously. The tag and summary helpers read the stored MoodUser,
 * so they reflect what saveCurrentUser last wrote and return empty results after clearMood.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.model.Category;
import com.velmerel.model.Mood;
import com.velmerel.model.MoodItem;
import com.velmerel.model.MoodUser;
import com.velmerel.motivation.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MoodManager {
    private static final String PREF_MOOD_HISTORY = "pref_mood_historycom.hrd.motivation";
    private static final String PREF_MOOD_CATEGORIES = "pref_mood_categoriescom.hrd.motivation";

    public static Context getContext() { return Quotes.getInstance(); }

    /**
     * Gives an empty list when no history has been saved. The list is a new copy, so adding to it
     * changes nothing stored until saveMoodHistory or removeMood writes the history.
     */
    public static ArrayList<Mood> getMoodHistory() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_MOOD_HISTORY, null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<Mood>>(){}.getType();
            return new Gson().fromJson(json, type);
        } else { return new ArrayList<>();}
    }

    public static ArrayList<Category> getSelectedMoodCategories() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_MOOD_CATEGORIES, null);
        if (json != null) {
            // The token asks for List, which Gson fills as an ArrayList, so the result fits the
            // ArrayList return type.
            Type type = new TypeToken<List<Category>>(){ }.getType();
            return new Gson().fromJson(json, type);
        } else { return new ArrayList<>(); }
    }

    /**
     * Deletes the first history entry whose mood id equals the selected one's, then rewrites the
     * history. When nothing matches, the history is written back unchanged.
     */
    public static void removeMood(com.velmerel.model.Mood selectedMood) {
        ArrayList<com.velmerel.model.Mood> history = getMoodHistory();
        for (com.velmerel.model.Mood mood: history) {
            if (mood.getMoodId().equals(selectedMood.getMoodId())) {
                history.remove(history.indexOf(mood));
                // Leaving the loop right after the removal keeps the for-each from stepping
                // through a list that has changed, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        if (selectedMood != null) {
            String historyJson = new Gson().toJson(history);
            editor.putString(PREF_MOOD_HISTORY, historyJson);
        }
        editor.commit();
    }

    public static void saveMoodHistory(Mood mood) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        ArrayList<com.velmerel.model.Mood> history = getMoodHistory();
        // Appends at the end, so the stored history keeps the order of the save calls.
        history.add(mood);
        String historyJson = new Gson().toJson(history);
        editor.putString(PREF_MOOD_HISTORY, historyJson);
        editor.commit();
    }

    public static void setSelectedMoodCategories(ArrayList<com.velmerel.model.Category> selectedMoodCategories) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Replaces the whole stored selection. An exception from serializing or writing is
        // swallowed, leaving the previous value in place.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            String json = new Gson().toJson(selectedMoodCategories);
            editor.putString(PREF_MOOD_CATEGORIES, json);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Holds the MoodUser as JSON. After clearMood removes it, getCurrentUser, getReasonsSummary
     * and getReasonTags all see no mood.
     */
    private static final String PREF_MOOD_USER = "pref_mood_usercom.hrd.motivation";

    /** The mood and reasons the user gave last, or null while none is stored. */
    public static MoodUser getCurrentUser() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_MOOD_USER, null);
        return json != null ? new Gson().fromJson(json, MoodUser.class).verified() : null;
    }

    public static void saveCurrentUser(MoodUser user) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(PREF_MOOD_USER, new Gson().toJson(user)).commit();
    }

    public static void clearMood() {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(PREF_MOOD_USER).commit();
    }

    /** The current user's mood reasons joined by commas; empty while no mood is stored. */
    public static String getReasonsSummary() {
        MoodUser user = getCurrentUser();
        // Example: reasons [Work, Family] give "Work, Family".
        return user == null ? "" : String.join(", ", user.getReasons());
    }

    /** The moods the user picks from, worst to best; each screen gives them its own icons. */
    public static List<MoodItem> getMoods(Context context) {
        List<MoodItem> moods = new ArrayList<>();
        // The first argument is the fixed id and the second the localized label from resources;
        // list index follows the worst-to-best order.
        moods.add(new MoodItem("Terrible", context.getString(R.string.mood_terrible), 0));
        moods.add(new MoodItem("Bad", context.getString(R.string.mood_bad), 0));
        moods.add(new MoodItem("Neutral", context.getString(R.string.mood_neutral), 0));
        moods.add(new MoodItem("Good", context.getString(R.string.mood_good), 0));
        moods.add(new MoodItem("Awesome", context.getString(R.string.mood_awesome), 0));
        return moods;
    }

    /** The reasons offered for a mood, "Other" last; each screen gives them its own icons. */
    public static List<MoodItem> getFilteredReasonItems(Context context) {
        List<MoodItem> reasons = new ArrayList<>();
        reasons.add(new MoodItem("Health", context.getString(R.string.mood_reason_health), 0));
        reasons.add(new MoodItem("Work", context.getString(R.string.mood_reason_work), 0));
        reasons.add(new MoodItem("Friends", context.getString(R.string.mood_reason_friends), 0));
        reasons.add(new MoodItem("Relationships", context.getString(R.string.relationships_title), 0));
        reasons.add(new MoodItem("Family", context.getString(R.string.mood_reason_family), 0));
        reasons.add(new MoodItem("Other", context.getString(R.string.other), 0));
        return reasons;
    }

    /** The analytics property of a reason selection: the reason ids joined by commas. */
    public static Map<String, Object> getReasonSelection(List<String> reasonIds) {
        // Example: ids [Work, Family] give {"Reasons": "Work, Family"}, and an empty list gives an
        // empty value. The returned map is immutable.
        return Collections.singletonMap("Reasons", String.join(", ", reasonIds));
    }

    /** Content tags of the mood quotes: the mood's tag starts with the first prefix, each reason's with the second. */
    public static final String primaryTagPrefix = "mood-";
    public static final String secondaryTagPrefix = "reason-";
    /** The tag of the mood quotes that suit any mood. */
    public static final String generalTag = primaryTagPrefix + "general";

    /** The tags of the current user's mood and reasons; empty while no mood is stored. */
    public static List<String> getReasonTags() {
        MoodUser user = getCurrentUser();
        List<String> tags = new ArrayList<>();
        if (user == null) return tags;
        // The mood tag always comes first, followed by one reason tag per stored reason in stored
        // order. Mood Good with reasons Work and Family gives mood-Good, reason-Work,
        // reason-Family, with the values used as stored, case included.
        tags.add(primaryTagPrefix + user.getMood());
        for (String reason : user.getReasons()) tags.add(secondaryTagPrefix + reason);
        return tags;
    }
}
