/*
 * Keeps favorite ids as a JSON array of strings under one key in the default SharedPreferences.
 * Add and remove load the full list through getFavorites, change it in memory and commit the whole
 * list again. The count and membership checks only read the list.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;

import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {

    private static final String PREF_FAVORITES = "pref_favorites_com.velmerel.motivation";

    public static void addFavorite( String id ) {
        ArrayList<String> favorites = getFavorites();
        if( favorites == null ) {
            favorites = new ArrayList<String>();
        }

        // Nothing stops duplicates, so adding the same id twice stores it twice and
        // getFavoritesCount counts it twice.
        favorites.add( id );

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = prefs.edit();

        // A null id goes into the local list but is not written, so the commit stores no change.
        if( null != id ) {
            final String json = new Gson().toJson( favorites );
            editor.putString( PREF_FAVORITES, json );
        }

        editor.commit();
    }

    private static Context getContext() {
        return Quotes.getInstance();
    }

    public static ArrayList<String> getFavorites() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        final String json = prefs.getString( PREF_FAVORITES, null );

        if( null != json ) {
            return new Gson().fromJson( json, new TypeToken<List<String>>() {}.getType() );
        }

        return new ArrayList<String>();
    }

    public static int getFavoritesCount() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        final String json = prefs.getString( PREF_FAVORITES, null );

        if( null != json ) {
            ArrayList<String> favorites = new Gson().fromJson( json, new TypeToken<List<String>>() {}.getType() );
            return favorites.size();
        }

        return 0;
    }

    public static boolean isFavorite( String id ) {
        // An id carrying the "SHOW AD #" marker is reduced to the text after the first '#', up to
        // any next '#'. For example, "SHOW AD #42" splits into ["SHOW AD ", "42"], and "42" is
        // looked up.
        if(id.contains("SHOW AD #")){
            String[] splits = id.split( "#" );
            id = splits[1];
        }

        ArrayList<String> favorites = getFavorites();
        if( null != favorites ) {
            return favorites.contains( id );
        }

        return false;
    }

    public static void removeFavorite( String id ) {
        ArrayList<String> favorites = getFavorites();
        // ArrayList.remove(Object) drops only the first match. For example, ["a", "a"] minus "a"
        // leaves ["a"].
        favorites.remove( id );

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = prefs.edit();

        if( null != id ) {
            final String json = new Gson().toJson( favorites );
            editor.putString( PREF_FAVORITES, json );
        }

        editor.commit();
    }
}
