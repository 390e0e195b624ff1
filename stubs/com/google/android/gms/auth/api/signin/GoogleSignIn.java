package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in: it reads the account from the sign-in screen's reply, the extras
 * "id" and "email". No Google service is reached.
 */
public class GoogleSignIn {
    /** The status code of a sign-in that was canceled or gave no account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        String email = data == null ? null : data.getStringExtra("email");
        if (id == null || email == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "No account in the reply"));
        return new Task<>(new GoogleSignInAccount(id, email), null);
    }
}
