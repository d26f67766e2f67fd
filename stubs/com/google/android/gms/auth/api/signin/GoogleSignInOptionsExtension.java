// Stand-in for the extra permissions a Google sign-in can ask for (such as fitness data), passed to the GoogleSignIn stand-in.
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
