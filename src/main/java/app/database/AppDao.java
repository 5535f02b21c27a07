package app.database;

import af.f_2;

import supabase.entities.AppEntity;

public interface AppDao {
    /**
     * Any existing row with the same id is replaced. The result arrives through continuation.
     */
    Object insert(AppEntity app, f_2 continuation);
}
