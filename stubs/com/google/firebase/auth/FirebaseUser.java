/*
 * Stand-in for firebase-auth (not served; a sign-in service): a signed-in user.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getEmail();

    public abstract String getDisplayName();

    public abstract String getUid();
}
