// Stand-in for Firebase Authentication (legacy sign-in; firebase-auth is not served): only the
// members the app calls. Nobody is ever signed in here; sign-in goes through Supabase.
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return null; }

    public void signOut() {}
}
