// Stand-in for Google Sign-In's GoogleSignInClient: revoking access signs the account out of the GoogleSignIn stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    public GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.revoked(context);
        return Tasks.forResult(null);
    }
}
