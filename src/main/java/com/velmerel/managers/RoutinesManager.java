/*
 * Stores the user's routines as one JSON array under a single default-SharedPreferences key.
 * getRoutines deserialises the whole list. Each change re-reads that list, edits it in memory and
 * writes it all back with commit(), which writes synchronously. Routines are matched by routine
 * id, not by object identity. Default routines come in an English set or a Spanish-named set,
 * chosen by the language setting.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.model.Category;
import com.velmerel.model.Routine;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RoutinesManager {

    private static final String ROUTINES = "routinescom.hrd.motivation";

    /**
     * Builds three starter routines and overwrites anything already stored. "en" in any letter
     * case selects the English categories, and every other language gets the "_es" categories.
     * Each days list has seven entries. The second routine enables only the last two. The third
     * routine passes an empty string where the others pass "22:00".
     */
    public static void createDefaultRoutines() {

        ArrayList<Routine> routines = new ArrayList<>();
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<Boolean> days = new ArrayList<>();
        if (SettingsManager.getLanguage().equalsIgnoreCase("en")) {
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            categories.add(new Category("quotes", "General"));
            routines.add(new Routine(10, "09:00", "22:00", days, "system_default", true, categories, true, false, false));
            // A fresh list is needed here because each Routine keeps the list it was given.
            // Clearing the previous list would change the routine already added.
            days = new ArrayList<>();
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(true);
            days.add(true);
            categories = new ArrayList<>();
            categories.add(new Category("hardwork", "Hustling"));
            routines.add(new Routine(3, "09:00", "22:00", days, "system_default", true, categories, true, true, true));
            days = new ArrayList<>();
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            categories = new ArrayList<>();
            categories.add(new Category("positivity", "Positive Thinking"));
            categories.add(new Category("gratitude", "Gratitude"));
            routines.add(new Routine(1, "09:00", "", days, "system_default", true, categories, false, true, true));
        } else {
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            categories.add(new Category("quotes_es", "General"));
            routines.add(new Routine(10, "09:00", "22:00", days, "system_default", true, categories, true, false, false));
            days = new ArrayList<>();
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(false);
            days.add(true);
            days.add(true);
            categories = new ArrayList<>();
            categories.add(new Category("work_es", "En el trabajo"));
            routines.add(new Routine(3, "09:00", "22:00", days, "system_default", true, categories, true, true, true));
            days = new ArrayList<>();
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            days.add(true);
            categories = new ArrayList<>();
            categories.add(new Category("positivity_es", "Positivismo"));
            categories.add(new Category("appreciate_es", "Agredecimiento"));
            routines.add(new Routine(1, "09:00", "", days, "system_default", true, categories, false, true, true));
        }

        saveRoutines(routines);
    }

    /**
     * Creates a routine with all seven days enabled and the general English category, appends it
     * to the stored list, and returns it. No duplicate check is made.
     */
    public static Routine createNewRoutine() {
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<Boolean> days = new ArrayList<>();
        days.add(true);
        days.add(true);
        days.add(true);
        days.add(true);
        days.add(true);
        days.add(true);
        days.add(true);
        categories.add(new Category("quotes", "General"));
        Routine routine = new Routine(3, "09:00", "22:00", days, "positive", true, categories, true, true, true);
        saveRoutine(routine);
        return routine;
    }

    /**
     * Returns an empty list, never null, when nothing is stored, so callers can add to the result
     * directly.
     */
    public static ArrayList<Routine> getRoutines() {

        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pref.getString(ROUTINES, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Routine>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Removes only the first stored routine whose id equals the given one. If there is no match,
     * the list is written back unchanged.
     */
    public static void removeRoutine(Routine removeRoutine) {

        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        ArrayList<Routine> storeRoutines = getRoutines();
        for (Routine routine : storeRoutines) {
            if (routine.getRoutineId().equals(removeRoutine.getRoutineId())) {
                storeRoutines.remove(routine);
                // The break is required because removing from an ArrayList during a for-each loop
                // throws ConcurrentModificationException on the next step.
                break;
            }
        }

        editor.putString(ROUTINES, new Gson().toJson(storeRoutines));
        editor.commit();
    }

    /**
     * Appends without checking ids, so saving the same routine twice stores two entries.
     */
    public static void saveRoutine(Routine routine) {
        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        ArrayList<Routine> routines = getRoutines();
        routines.add(routine);

        editor.putString(ROUTINES, new Gson().toJson(routines));
        editor.commit();
    }

    /**
     * Replaces the whole stored list with the given one.
     */
    public static void saveRoutines(ArrayList<Routine> routines) {

        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(ROUTINES, new Gson().toJson(routines));
        editor.commit();
    }

    /**
     * Sets the active flag on the passed object, then swaps it in for the stored routine with the
     * same id. If no id matches, nothing is replaced, but the list is still rewritten.
     */
    public static void updateRoutine(Routine routine, boolean isActive) {

        routine.setActive(isActive);
        Context context = SettingsManager.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        ArrayList<Routine> routines = getRoutines();
        for (Routine r : routines) {
            if (r.getRoutineId().equals(routine.getRoutineId())) {
                int position = routines.indexOf(r);
                routines.set(position, routine);
                break;
            }
        }

        editor.putString(ROUTINES, new Gson().toJson(routines));
        editor.commit();
    }
}
