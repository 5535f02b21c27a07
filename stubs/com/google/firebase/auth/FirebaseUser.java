// Stand-in for Firebase Authentication (firebase-auth is not served): the user type the app checks
// for; FirebaseAuth here never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {}
