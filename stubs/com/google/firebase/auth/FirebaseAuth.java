// Stand-in for Firebase Auth: a local account store (e-mail, uid and password hash, or the name of a Google account, in the app's SharedPreferences); no sign-in service is reached and no mail is sent.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final String CURRENT = "current";
    /** A Google account's entry holds this and its name where a password account's holds the hash (Base64, no ':'). */
    private static final String GOOGLE = "google:";
    private static FirebaseAuth instance;

    private final Context context;
    private final SharedPreferences accounts;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth(Context context) {
        this.context = context;
        accounts = context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        Context app = FirebaseApp.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String email = accounts.getString(CURRENT, null);
        String[] account = email == null ? null : account(email);
        return account == null ? null : new FirebaseUser(this, account[0], email,
                account[1].startsWith(GOOGLE) ? account[1].substring(GOOGLE.length()) : null);
    }

    /**
     * The task holds the FirebaseUser itself, where Firebase Auth's holds an AuthResult. A null or
     * empty e-mail or password gives a failed task here, where Firebase Auth throws
     * IllegalArgumentException at once.
     */
    public Task<FirebaseUser> signInWithEmailAndPassword(String email, String password) {
        try {
            checkPassword(email, password);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        return signIn(email);
    }

    /**
     * Empty input likewise gives a failed task rather than an IllegalArgumentException, and the
     * task is already complete on return, with no network round trip as in Firebase Auth.
     */
    public Task<FirebaseUser> createUserWithEmailAndPassword(String email, String password) {
        try {
            checkEmail(email);
            if (account(email) != null) {
                throw new FirebaseAuthUserCollisionException("The e-mail address is already in use by another account");
            }
            checkStrength(password);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        save(email, UUID.randomUUID().toString().replace("-", ""), password);
        return signIn(email);
    }

    /** Completes once the account is known; this stand-in sends no mail. */
    public Task<Void> sendPasswordResetEmail(String email) {
        try {
            checkEmail(email);
            if (account(email) == null) {
                throw new FirebaseAuthInvalidUserException("There is no user with this e-mail address");
            }
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /**
     * An e-mail credential signs in as above. A Google ID token (the e-mail and name the Google sign-in stand-in
     * puts in it) signs in its Google account, made on first use; an e-mail held by a password account collides.
     */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        // The Google ID token is taken unverified: its Base64 text is only split into e-mail and
        // name, where Firebase Auth has the token checked.
        if (credential.idToken == null) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        try {
            String[] claims = new String(Base64.decode(credential.idToken, Base64.NO_WRAP), StandardCharsets.UTF_8).split("\n", 2);
            checkEmail(claims[0]);
            String[] account = account(claims[0]);
            if (account != null && !account[1].startsWith(GOOGLE)) {
                throw new FirebaseAuthUserCollisionException("An account already exists with the same e-mail address but different sign-in credentials");
            }
            if (account == null) {
                accounts.edit().putString("account:" + key(claims[0]), UUID.randomUUID().toString().replace("-", "") + " " + GOOGLE + claims[1]).apply();
            }
            return signIn(claims[0]);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        } catch (RuntimeException e) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The Google ID token is malformed"));
        }
    }

    /** The listener hears the current state at once, then each sign-in. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void signOut() {
        accounts.edit().remove(CURRENT).apply();
        for (AuthStateListener listener : listeners) {
            notify(listener);
        }
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        try {
            if (credential.email == null || !key(credential.email).equals(user.getEmail())) {
                throw new FirebaseAuthInvalidUserException("The credential is not this user's");
            }
            checkPassword(credential.email, credential.password);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    Task<Void> updatePassword(FirebaseUser user, String password) {
        try {
            checkStrength(password);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        save(user.getEmail(), user.getUid(), password);
        return Tasks.forResult(null);
    }

    private Task<FirebaseUser> signIn(String email) {
        accounts.edit().putString(CURRENT, key(email)).apply();
        for (AuthStateListener listener : listeners) {
            notify(listener);
        }
        return Tasks.forResult(getCurrentUser());
    }

    private void notify(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    private void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            throw new FirebaseAuthInvalidCredentialsException("The e-mail address is badly formatted");
        }
    }

    private static void checkStrength(String password) throws FirebaseAuthException {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            throw new FirebaseAuthWeakPasswordException("Password should be at least " + MIN_PASSWORD_LENGTH + " characters");
        }
    }

    private void checkPassword(String email, String password) throws FirebaseAuthException {
        checkEmail(email);
        String[] account = account(email);
        if (account == null) {
            throw new FirebaseAuthInvalidUserException("There is no user with this e-mail address");
        }
        if (password == null || !hash(account[0], password).equals(account[1])) {
            throw new FirebaseAuthInvalidCredentialsException("The password is invalid");
        }
    }

    /** {uid, password hash}, or null for an unknown e-mail. */
    private String[] account(String email) {
        String value = accounts.getString("account:" + key(email), null);
        return value == null ? null : value.split(" ", 2);
    }

    private void save(String email, String uid, String password) {
        accounts.edit().putString("account:" + key(email), uid + " " + hash(uid, password)).apply();
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String uid, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((uid + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
