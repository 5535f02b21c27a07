/*
 * Stores a list of Collection objects as one Gson JSON string under a single key in the app's
 * default SharedPreferences. Each mutator reads the whole list through getCollections, changes
 * that copy in memory, then serializes the full list and commits it back. Remove and update find
 * entries by getId equality, not by object identity.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.model.Collection;

import java.util.ArrayList;
import java.util.List;

public class CollectionsManager {

    /**
     * The entire collection list sits under this one key as a JSON array, so each write replaces
     * all of it.
     */
    private static final String PREF_COLLECTIONS = "pref_collections_com.velmerel.motivation";

    /**
     * Appends without checking ids, so adding a collection whose id is already stored leaves two
     * entries with that id.
     */
    public static void addCollection( Collection collection ) {
        ArrayList<Collection> collections = getCollections();

        if( null == collections ) {
            collections = new ArrayList<Collection>();
        }

        collections.add( collection );

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = prefs.edit();

        // A null collection is added to the local list but never written, so the commit below
        // stores no change.
        if( null != collection ) {
            final String json = new Gson().toJson( collections );
            editor.putString( PREF_COLLECTIONS, json );
        }

        editor.commit();
    }

    /**
     * Builds a new list on every call, so edits to the returned list reach storage only when a
     * mutator writes them back.
     */
    public static ArrayList<Collection> getCollections() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        final String json = prefs.getString( PREF_COLLECTIONS, null );

        if( null != json ) {
            return new Gson().fromJson( json, new TypeToken<List<Collection>>() {}.getType() );
        }

        return new ArrayList<Collection>();
    }

    private static Context getContext() {
        return Quotes.getInstance();
    }

    /**
     * Keeps every entry whose id differs, so all duplicates of the id go. For example, ids [a, b,
     * a] minus a leave [b]. The list is written even when nothing matched.
     */
    public static void removeCollection( Collection collection ) {
        ArrayList<Collection> collections = getCollections();
        ArrayList<Collection> _collections = new ArrayList<Collection>();

        for( Collection c : collections ) {
            if( !c.getId().equals( collection.getId() ) ) {
                _collections.add( c );
            }
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = prefs.edit();

        final String json = new Gson().toJson( _collections );
        editor.putString( PREF_COLLECTIONS, json );

        editor.commit();
    }

    public static void updateCollection( Collection collection ) {
        ArrayList<Collection> collections = getCollections();

        for( Collection c : collections ) {
            // Only the first matching entry takes the new quotes and name, because of the break.
            // With no match, the list is rewritten unchanged and the collection is not added.
            if( c.getId().equals( collection.getId() ) ) {
                c.setQuotes( collection.getQuotes() );
                c.setName( collection.getName() );
                break;
            }
        }

        final String json = new Gson().toJson( collections );

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( PREF_COLLECTIONS, json );
        editor.commit();
    }
}
