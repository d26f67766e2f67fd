package app.auth;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Ends an earlier sign-in before a new log-in or registration, so the account typed in the form is
 * the one that ends up signed in.
 */
public final class AuthSession {

	private AuthSession() {}

	public static void refresh(FirebaseAuth firebaseAuth, GoogleApiClient googleApiClient) {
		(firebaseAuth == null ? FirebaseAuth.getInstance() : firebaseAuth).signOut();
	}
}
