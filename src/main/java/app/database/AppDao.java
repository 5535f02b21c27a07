/*
 * Declares a single suspend-style insert of an AppEntity that returns an Object.
 */
package app.database;

import kotlin.coroutines.Continuation;

import supabase.entities.AppEntity;

public interface AppDao {
    Object insert(AppEntity app, Continuation continuation);
}
