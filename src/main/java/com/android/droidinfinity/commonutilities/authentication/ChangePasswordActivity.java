/*
 * Screen where a signed-in user changes their Firebase password or asks for a reset email.
 * onCreate binds the views and gets the FirebaseAuth instance. onStart then attaches the click
 * listeners, so both steps have run before any click is handled. The change button checks both
 * inputs, re-authenticates with the stored email and the old password, and calls updatePassword
 * only if that succeeds, then finishes with RESULT_OK. The forgot label sends a reset email to the
 * stored address and turns failures into messages. The progress view is shown while a task runs
 * and is hidden on every completion path.
 */
package com.android.droidinfinity.commonutilities.authentication;

import android.os.Bundle;
import android.view.View;

import base.BaseActivity;
import base.AnalyticsLogger;
import app.dialog.SimpleDialogBuilder;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import sync.SyncScheduler;
import app.util.NetworkUtils;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

/**
 * The fields are assigned in bindViews and initAuth, which run from onCreate. They are read only
 * from listeners attached later, in onStart.
 */
public class ChangePasswordActivity extends BaseActivity {

    com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton changePasswordButton;
    com.android.droidinfinity.commonutilities.widgets.basic.LabelView forgotPasswordLabel;
    FirebaseAuth auth;
    com.android.droidinfinity.commonutilities.widgets.basic.InputText newPasswordInput;
    com.android.droidinfinity.commonutilities.widgets.basic.InputText oldPasswordInput;
    com.android.droidinfinity.commonutilities.widgets.progress.ProgressView progressView;

    private void initAuth() {
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Checks the old password first and stops at the first problem. An empty field gets an
     * explicit "enter the field" error. A non-empty field that fails isValid returns false without
     * a new message here. For example, with a blank old password and a valid new one, only the old
     * field is marked and the new field is never checked.
     */
    private boolean validateInputs() {
        if (TextViewUtils.isEmpty(oldPasswordInput)) {
            oldPasswordInput.setError(getResources().getString(R.string.error_enter_the_field));
            return false;
        } else if(!oldPasswordInput.isValid()) {
            return false;
        }
        if (TextViewUtils.isEmpty(newPasswordInput)) {
            newPasswordInput.setError(getResources().getString(R.string.error_enter_the_field));
            return false;
        } else if(!newPasswordInput.isValid()) {
            return false;
        }
        return true;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // The reset email goes to the address stored under "email_id" in PreferenceStore, not to
        // text typed on this screen. Network and sign-in are checked first so that no request is
        // sent when either is missing.
        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected()) {
                    SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_internet));
                    return;
                }

                if (auth.getCurrentUser() == null) {
                    SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_user_not_authenticated));
                    return;
                }
                progressView.show();
                // The change button is disabled while the reset request runs. This keeps a
                // password change from starting alongside it. It is re-enabled in the completion
                // callback, whatever the result.
                changePasswordButton.setEnabled(false);
                // Passing the activity to addOnCompleteListener scopes the callback to it. The
                // result is delivered on the main thread, so the views can be updated directly.
                auth.sendPasswordResetEmail(PreferenceStore.getString("email_id", null)).addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        progressView.hide();
                        SyncScheduler.getInstance(getBaseActivity()).release();
                        changePasswordButton.setEnabled(true);
                        if (task.isSuccessful()) {
                            // The null check is repeated here because the result of auth.getCurrentUser() is
                            // read again after the asynchronous call.
                            if (auth.getCurrentUser() == null) {
                                SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
                                return;
                            }
                            AnalyticsLogger.logEvent("Forgot_Password", "Authentication", "Change_Password");
                            SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.info_password_reset_email));
                        } else {
                            try {
                                // Rethrowing lets the catch clauses map the failure type to a
                                // message: an unknown user or bad credentials mean incorrect email, and anything else a
                                // generic authentication error. A null exception makes throw raise
                                // a NullPointerException, which still lands in the generic branch.
                                throw task.getException();
                            } catch (FirebaseAuthInvalidUserException | FirebaseAuthInvalidCredentialsException e) {
                                SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_incorrect_email));
                            } catch (Exception e) {
                                SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
                            }
                        }
                    }
                });
            }
        });
        // The password change is a chain of two asynchronous calls. updatePassword is only reached
        // from the reauthenticate callback, because it needs a recent sign-in with the old
        // password.
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the sign-in check. Invalid input therefore shows field
                // errors without touching Firebase.
                if (!validateInputs()) {
                    return;
                }
                if (auth.getCurrentUser() == null) {
                    SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_user_not_authenticated));
                    return;
                }

                progressView.show();

                // Re-authenticate with the old password before setting the new one
                AuthCredential credential =
                        EmailAuthProvider.getCredential(PreferenceStore.getString("email_id", null), TextViewUtils.getTextString(oldPasswordInput));
                // getCurrentUser is called again here and in the callbacks rather than held in a
                // variable, so each call sees the current sign-in state.
                auth.getCurrentUser().reauthenticate(credential)
                        .addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // The progress view stays visible across both steps. It is hidden
                                // only when the second step completes, or here if
                                // re-authentication fails.
                                if (task.isSuccessful()) {
                                    auth.getCurrentUser().updatePassword(TextViewUtils.getTextString(newPasswordInput)).addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
                                        @Override
                                        public void onComplete(Task task) {
                                            progressView.hide();
                                            if (task.isSuccessful()) {
                                                AnalyticsLogger.logEvent("Change_Password", "Authentication", "");
                                                // RESULT_OK is set before finish so that the calling
                                                // screen receives a success result.
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_password_change));
                                            }
                                        }
                                    });
                                } else {
                                    // A failed re-authentication is reported as a sign-in failure,
                                    // not as a password-change error. In practice this usually
                                    // means the old password was wrong.
                                    progressView.hide();
                                    SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_user_sign_in_failed));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        newPasswordInput = (InputText) findViewById(ViewIds.new_password);
        oldPasswordInput = (InputText) findViewById(ViewIds.old_password);
        progressView = (ProgressView) findViewById(ViewIds.progress_view);
        forgotPasswordLabel = (LabelView) findViewById(ViewIds.forgot_password);
        changePasswordButton = (FloatingActionButton) findViewById(ViewIds.change_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is initialised before setContentView. The layout, screen name and toolbar
        // are then set before the views are bound.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_change_password);
        getBaseActivity().setScreenName("Change Password");
        setupToolbar(ViewIds.app_toolbar, R.string.label_change_password, true);

        // bindViews runs before initAuth, and both run before onStart. Because of this, the
        // listeners added in setListeners never see null views or a null auth.
        bindViews();
        initAuth();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate completes, once the layout is in place.
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. setOnClickListener replaces the previous
        // listener, so repeated calls leave one listener on each view.
        setListeners();
        // Posting defers the hide until the view has been attached and laid out. The progress view
        // then starts hidden each time the screen becomes visible.
        progressView.post(new Runnable() {
            @Override
            public void run() {
                progressView.hide();
            }
        });
    }
}
