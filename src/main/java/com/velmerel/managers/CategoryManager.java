/*
 * Stores the user's category choices in the default shared preferences, each key suffixed with the
 * application id. It keeps the selected category id as a string, two lists of Category objects
 * (the own mix and the reminder categories) as Gson JSON arrays, and flags for new categories and
 * themes. List updates read the stored list, append the category if it is absent, and write the
 * whole list back with commit(), which is synchronous; the single-value setters use apply(). Each
 * call takes its context from Quotes.getInstance(), so the application object must exist first.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.cheerleader.BuildConfig;
import com.velmerel.model.Category;
import com.velmerel.motivation.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryManager {
    private final static String PREF_CATEGORY_SELECTED = "PREF_CATEGORY_SELECTED_" + BuildConfig.APPLICATION_ID;
    private final static String PREF_CATEGORY_OWN_MIX = "PREF_CATEGORY_OWN_MIX" + BuildConfig.APPLICATION_ID;
    private final static String PREF_CATEGORY_REMINDERS = "pref_category_reminders" + BuildConfig.APPLICATION_ID;
    private final static String PREF_NEW_CATEGORY = "PREF_NEW_CATEGORY" + BuildConfig.APPLICATION_ID;
    private final static String PREF_NEW_THEME = "PREF_NEW_THEME" + BuildConfig.APPLICATION_ID;

    /**
     * Duplicates are detected with contains, which relies on Category.equals; adding a category
     * already present rewrites the same list.
     */
    public static void addCategoryOwnMix(Category category) {
        ArrayList<Category> categories = getCategoriesOwnMix();

        if (categories.isEmpty()) {
            categories = new ArrayList<>();
        }

        if (!categories.contains(category)) {
            categories.add(category);
        }

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        if (categories != null) {
            editor.putString(PREF_CATEGORY_OWN_MIX, new Gson().toJson(categories));
        }

        // commit() blocks until the write finishes; its success result is not checked.
        editor.commit();
    }

    /**
     * Reminder counterpart of addCategoryOwnMix. BaseActivity calls it after
     * clearCategoriesReminder to leave exactly one reminder category.
     */
    public static void addCategoryReminder(Category category) {
        ArrayList<Category> categories = getCategoriesReminders();

        if (categories.isEmpty()) {
            categories = new ArrayList<>();
        }

        if (!categories.contains(category)) {
            categories.add(category);
        }

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        if (categories != null) {
            editor.putString(PREF_CATEGORY_REMINDERS, new Gson().toJson(categories));
        }

        editor.commit();
    }

    /**
     * Stores an empty JSON array rather than removing the key, so getCategoriesOwnMix afterwards
     * parses it to an empty list.
     */
    public static void clearCategoriesOwnMix() {
        ArrayList<Category> categories = new ArrayList<>();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREF_CATEGORY_OWN_MIX, new Gson().toJson(categories));

        editor.commit();
    }

    /**
     * Same as clearCategoriesOwnMix, for the reminder list.
     */
    public static void clearCategoriesReminder() {
        ArrayList<Category> categories = new ArrayList<>();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREF_CATEGORY_REMINDERS, new Gson().toJson(categories));

        editor.commit();
    }

    /**
     * Gson builds an ArrayList for a List type token, which lets the result be returned as
     * ArrayList. With no stored key, a new empty list is returned.
     */
    public static ArrayList<Category> getCategoriesOwnMix() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String storedHashMapString = mPrefs.getString(PREF_CATEGORY_OWN_MIX, null);
        if (storedHashMapString != null) {
            Type type = new TypeToken<List<Category>>() {
            }.getType();

            return new Gson().fromJson(storedHashMapString, type);
        }

        return new ArrayList<>();
    }

    /**
     * Reads the reminder list, with the same format and fallback as getCategoriesOwnMix.
     */
    public static ArrayList<Category> getCategoriesReminders() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String storedHashMapString = mPrefs.getString(PREF_CATEGORY_REMINDERS, null);
        if (storedHashMapString != null) {
            Type type = new TypeToken<List<Category>>() {
            }.getType();

            return new Gson().fromJson(storedHashMapString, type);
        }

        return new ArrayList<>();
    }

    /**
     * Before any selection is stored, this returns the bare default_category string with no
     * language suffix. The ids set by BaseActivity and BillingManager do append
     * SettingsManager.getLanguageFiles().
     */
    public static String getCategorySelected() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sharedPref.getString(PREF_CATEGORY_SELECTED, getContext().getString(R.string.default_category));
    }

    private static Context getContext() {
        return Quotes.getInstance();
    }

    /**
     * True until setNewCategory(false) has been stored.
     */
    public static Boolean hasNewCategory() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sharedPref.getBoolean(PREF_NEW_CATEGORY, true);
    }

    /**
     * True until setNewTheme(false) has been stored.
     */
    public static Boolean hasNewTheme() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sharedPref.getBoolean(PREF_NEW_THEME, true);
    }

    /**
     * Stores the id exactly as given; callers build it from a category resource string plus the
     * language suffix.
     */
    public static void setCategorySelected(String categoryId) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREF_CATEGORY_SELECTED, categoryId);
        editor.apply();
    }

    public static void setNewCategory(boolean newCategory) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREF_NEW_CATEGORY, newCategory);
        editor.apply();
    }

    public static void setNewTheme(boolean newTheme) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREF_NEW_THEME, newTheme);
        editor.apply();
    }

}
