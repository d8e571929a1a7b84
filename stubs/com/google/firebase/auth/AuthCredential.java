/*
 * Stand-in for firebase-auth (not served; a sign-in service): a credential to sign in with.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
