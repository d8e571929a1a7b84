/*
 * Stand-in for dropbox-core-sdk's Android sign-in (Dropbox's sign-in service cannot be reached):
 * startOAuth2Authentication links the local account at once and records a token, which
 * getOAuth2Token then returns (null before any link in this process).
 */
package com.dropbox.core.android;

import android.content.Context;

import java.util.UUID;

public class Auth {
    private static String oAuth2Token;

    public static void startOAuth2Authentication(Context context, String appKey) {
        oAuth2Token = "local-" + UUID.randomUUID();
    }

    public static String getOAuth2Token() {
        return oAuth2Token;
    }
}
