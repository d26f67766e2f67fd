// Stand-in for a Firebase Auth user: an account of the local account store kept by the FirebaseAuth stand-in, with the name of a Google account.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String displayName) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /** A Google account's name; e-mail accounts carry none, and neither carries a photo. */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    /** One provider, the e-mail or Google account itself. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }

    /** Succeeds when the credential is this user's e-mail with the right password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(this, credential);
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(this, password);
    }
}
