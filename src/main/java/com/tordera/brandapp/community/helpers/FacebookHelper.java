/*
 * Helps with Facebook SDK login. initFacebook registers a login-result callback on the shared
 * LoginManager through the caller's CallbackManager. isLoggedIn reports whether a current access
 * token exists and has not expired.
 */
package com.tordera.brandapp.community.helpers;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    public static void initFacebook(Context context, CallbackManager callbackManager, FacebookCallback<LoginResult> facebookCallback) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, facebookCallback);
    }

    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        Trace.debug(TAG, "isLoggedIn => getCurrentAccessToken:"+accessToken);
        // Both a missing token and an expired one count as logged out.
        return accessToken != null && !accessToken.isExpired();
    }
}
