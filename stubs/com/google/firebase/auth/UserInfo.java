// Stand-in for Firebase Auth's per-provider user profile.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getUid();

    String getEmail();

    String getDisplayName();

    Uri getPhotoUrl();
}
