// Stand-in for Google Sign-In's GoogleSignInClient: no account is ever signed in here, so revoking access has nothing to undo.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
