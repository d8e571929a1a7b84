/*
 * Stand-in for firebase-auth (not served; a sign-in service): turns a Google ID token into a
 * credential. The token's payload names the Google account (sub) and its email and name; a token
 * that cannot be read stands for an account of its own.
 */
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        JSONObject claims = new JSONObject();
        try {
            claims = new JSONObject(new String(Base64.decode(idToken.split("\\.")[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        } catch (Exception e) {
            // not a JWT: the token itself names the account
        }
        return new GoogleCredential(claims.optString("sub", String.valueOf(idToken)),
                claims.optString("email", null), claims.optString("name", null));
    }

    static final class GoogleCredential extends AuthCredential {
        final String googleId;
        final String email;
        final String name;

        GoogleCredential(String googleId, String email, String name) {
            this.googleId = googleId;
            this.email = email;
            this.name = name;
        }
    }
}
