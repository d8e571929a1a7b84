/*
 * Stand-in for firebase-auth (not served; a sign-in service): the result of a sign-in.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
