package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's callback manager. It takes the reply to its own login request
 * code: RESULT_OK with the extra "user_id" is a success, RESULT_CANCELED a cancel, anything else
 * an error. No Facebook is reached.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null)
            return false;
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode == Activity.RESULT_CANCELED)
            loginCallback.onCancel();
        else if (resultCode == Activity.RESULT_OK && userId != null)
            loginCallback.onSuccess(new LoginResult(new AccessToken(userId)));
        else
            loginCallback.onError(new FacebookException("Login failed"));
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
