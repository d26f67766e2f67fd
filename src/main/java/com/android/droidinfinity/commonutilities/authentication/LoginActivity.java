/*
 * Runs a sign-in screen that offers email login, email registration, Google sign-in handed on to
 * Firebase, a password-reset email and a skip option, and reports the outcome to its caller
 * through setResult with a "log_in_type" extra: 0 for email login, 1 for registration, 2 for
 * Google, 3 for skip. onCreate inflates the layout, binds views, installs click and auth-state
 * listeners, then builds the Google client, and onClick dispatches every button. Each network
 * action follows one pattern: show progressView, set loading, acquire the SyncScheduler and
 * disable the forms, then undo those steps in its completion callback before reading the result.
 * Two overlapping cards swap with circular reveals, and the separator view is re-anchored under
 * whichever window is on top.
 */
package com.android.droidinfinity.commonutilities.authentication;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.animation.RevealAnimation;
import app.auth.AuthSession;
import base.AnalyticsLogger;
import base.BaseActivity;
import app.dialog.SimpleDialogBuilder;
import preferences.PreferenceStore;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import sync.SyncScheduler;
import app.util.NetworkUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewAnimations;

import com.android.droidinfinity.commonutilities.feedback.PrivacyPolicyActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.layout.CardLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;

import java.util.Locale;

/**
 * Receives Google client connection failures and clicks from every control registered in
 * initListeners.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

	View loginWindow, registerWindow;
	CardLayout registerCard;
	LabelView forgotPasswordLabel, privacyPolicyLabel;
	ImageView gotoLoginButton, skipButton;
	FloatingActionButton gotoRegisterButton;
	InputText loginEmail, loginPassword, registerEmail, registerPassword;
	RaisedButton logInButton, signUpButton;
	ProgressView progressView;
	SignInButton googleSignInButton;
	GoogleApiClient googleApiClient;
	FirebaseAuth firebaseAuth;
	FirebaseAuth.AuthStateListener authStateListener;
	/**
	 * True from the start of an auth request until its completion callback runs; onBackPressed
	 * reads it to refuse leaving mid-request.
	 */
	boolean loading;
	View separatorView;

	public LoginActivity() {
		loading = false;
	}

	/**
	 * Anchors the separator below the register window when windowTop is true, otherwise below the
	 * login window. In landscape it returns at once, so the separator keeps its layout position
	 * there. RelativeLayout holds one anchor per rule, so a later BELOW overwrites the earlier one
	 * rather than stacking.
	 */
	private void anchorSeparatorTo(boolean windowTop) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
		if (windowTop) {
			params.addRule(RelativeLayout.BELOW, ViewIds.register_window);
		} else {
			params.addRule(RelativeLayout.BELOW, ViewIds.login_window);
		}
		separatorView.setLayoutParams(params);
	}

	/**
	 * Collapses the register card with a reveal centred in the window whose radius shrinks from
	 * the window height to 0 over 600 ms; for a window 1000 px tall the circle starts at a radius
	 * of 1000 px.
	 */
	private void showLoginPage() {

		RevealAnimation revealAnimation = ViewAnimations.createCircularReveal(
				registerCard, registerWindow.getWidth() / 2, registerWindow.getHeight() / 2,
				(float) registerWindow.getHeight() * 1.0f, 0.0f);
		revealAnimation.setDuration(600);
		revealAnimation.setListener(new RevealAnimation.Listener() {
			@Override
			public void onRevealEnd() {
				// Runs 100 ms after the reveal ends; it gives the login card the accent colour and
				// moves the separator back under the login window.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((CardLayout) findViewById(ViewIds.login_card)).setCardColor(ThemeUtils.getColorAccent(getBaseActivity()));
						anchorSeparatorTo(false);
					}
				}, 100);
				// Register inputs are wiped so a later return to that card starts empty.
				clearRegisterFields();
				loginWindow.setVisibility(View.VISIBLE);
			}
		});

		// Scheduled at 600 ms, the reveal's duration, so the login card is recoloured, the
		// register window hidden and the FAB grown back in (over 200 ms) once the collapse has had
		// its full time.
		registerCard.postDelayed(new Runnable() {
			@Override
			public void run() {
				((CardLayout) findViewById(ViewIds.login_card)).setCardColor(ThemeUtils.getColorBackgroundPrimary(getBaseActivity()));
				registerWindow.setVisibility(View.INVISIBLE);
				animateFabIn(200);
			}
		}, 600);

		revealAnimation.start();
	}

	/**
	 * Moves the FAB along a path over 400 ms, then expands the register card from a point 250 px
	 * in from the right edge and 400 px down. The expansion starts 300 ms after it is posted and
	 * lasts 600 ms, so it ends about 900 ms in.
	 */
	private void showRegisterPage() {
		Path path = new Path();
		// The oval is 282 px by 282 px, centred at (-100, 101); the arc starts at -45 degrees and
		// sweeps 180 degrees, after which a straight segment leads to (0, -50).
		path.addArc(new RectF(-241, -40, 41, 242), -45, 180);
		path.lineTo(-0, -50);
		Animation transpose = new ViewAnimations.PathAnimation(path);
		transpose.setDuration(400);
		transpose.setInterpolator(new AccelerateInterpolator());
		registerWindow.setVisibility(View.INVISIBLE);
		gotoRegisterButton.setVisibility(View.VISIBLE);
		gotoRegisterButton.startAnimation(transpose);

		// At 650 ms, while the reveal is still growing, the separator moves under the register
		// window and the register card takes the primary background colour.
		registerCard.postDelayed(new Runnable() {
			@Override
			public void run() {
				anchorSeparatorTo(true);
				registerCard.setCardColor(ThemeUtils.getColorBackgroundPrimary(getBaseActivity()));
			}
		}, 650);

		// Posting defers building the reveal to the card's message queue, after the current UI
		// pass, so the window's width and height are read at that point.
		registerCard.post(new Runnable() {
			@Override
			public void run() {
				// The radius grows from 0 to twice the window height so the circle covers the card
				// from its off-centre origin; for a window 1000 px tall it ends at 2000 px.
				RevealAnimation revealAnimation = ViewAnimations.createCircularReveal(
						registerCard, registerWindow.getWidth() - 250, 400,
						0.0f, (float) registerWindow.getHeight() * 2.0f);
				revealAnimation.setDuration(600);
				revealAnimation.setStartDelay(300);

				revealAnimation.setListener(new RevealAnimation.Listener() {
					@Override
					public void onRevealEnd() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								((CardLayout) findViewById(ViewIds.register_card)).setCardColor(ThemeUtils.getColorAccent(getBaseActivity()));
								anchorSeparatorTo(true);
							}
						}, 100);
						// Login inputs are cleared once the register card settles, mirroring
						// clearRegisterFields in showLoginPage.
						clearLoginFields();
						registerWindow.setVisibility(View.VISIBLE);
						gotoRegisterButton.setVisibility(View.GONE);
					}

					// The login window is hidden only when the expansion actually begins, after
					// the 300 ms start delay, so it stays on screen until the card starts to cover
					// it.
					@Override
					public void onRevealStart() {
						loginWindow.setVisibility(View.INVISIBLE);
					}
				});

				revealAnimation.start();

			}
		});

	}

	private void clearLoginFields() {
		TextViewUtils.clearText(loginEmail);
		TextViewUtils.clearText(loginPassword);
	}

	private void clearRegisterFields() {
		TextViewUtils.clearText(registerEmail);
		TextViewUtils.clearText(registerPassword);
	}

	/**
	 * Toggles each control that can start an auth request or switch cards; the Google button uses
	 * setClickable rather than setEnabled. The skip button, the labels and the input fields are
	 * left as they are.
	 */
	private void setFormsEnabled(boolean enabled) {
		googleSignInButton.setClickable(enabled);
		logInButton.setEnabled(enabled);
		signUpButton.setEnabled(enabled);
		gotoRegisterButton.setEnabled(enabled);
		gotoLoginButton.setEnabled(enabled);
	}

	/**
	 * The user fields are read from the first element of getProviderData(). An empty list throws inside the try
	 * and ends in the generic authentication error.
	 */
	private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
		// The field is fetched here if initGoogleSignIn has not set it.
		if (firebaseAuth == null) {
			firebaseAuth = FirebaseAuth.getInstance();
		}
		// Only the Google ID token is passed; the access-token argument is null.
		AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
		// Registering with this activity ties the listener to its lifecycle, so the Task API drops
		// the callback once the activity stops.
		firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener() {
			@Override
			public void onComplete(Task task) {
				// Reverses the four steps taken when the Google button was pressed, before the
				// result is inspected, so the forms come back on failure as well.
				progressView.hide();
				loading = false;
				SyncScheduler.getInstance(getBaseActivity()).release();
				setFormsEnabled(true);
				if (task.isSuccessful()) {
					try {
						if (firebaseAuth.getCurrentUser() == null) {
							SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
							return;
						}
						PreferenceStore.putBoolean("log_in_visited", true);
						// Email, display name and photo all come from the first provider entry
						// rather than from the user object itself.
						PreferenceStore.putString("email_id", ((UserInfo) firebaseAuth.getCurrentUser().getProviderData().get(0)).getEmail());
						Intent data = new Intent();
						// Type 2 tells the caller it was a Google sign-in; name, email and photo
						// URI travel with it.
						data.putExtra("log_in_type", 2);
						data.putExtra("user_name", ((UserInfo) firebaseAuth.getCurrentUser().getProviderData().get(0)).getDisplayName());
						data.putExtra("email_id", ((UserInfo) firebaseAuth.getCurrentUser().getProviderData().get(0)).getEmail());
						data.putExtra("photo_uri", ((UserInfo) firebaseAuth.getCurrentUser().getProviderData().get(0)).getPhotoUrl());
						setResult(RESULT_OK, data);
						finish();
					} catch (Exception ex) {
						ex.printStackTrace();
						SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
					}
				} else {
					try {
						// Rethrowing the task's exception lets the catch clauses sort it by type:
						// a user collision gets its own message, and anything else, including a
						// null exception (which throws a NullPointerException), gets the generic
						// error.
						throw task.getException();
					} catch (FirebaseAuthUserCollisionException existEmail) {
						SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_different_credential_type_exists));
					} catch (Exception ex) {
						SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
					}
				}

			}
		});
	}

	/**
	 * Builds a Google client that requests an ID token for the web client id held in resources,
	 * plus the email. enableAutoManage connects and disconnects it with this activity and routes
	 * failures to onConnectionFailed. authStateListener must exist before the addAuthStateListener
	 * call, so initListeners has to run first, as it does in onCreate.
	 */
	private void initGoogleSignIn() {
		firebaseAuth = FirebaseAuth.getInstance();
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.google_web_client_id))
				.requestEmail()
				.build();

		googleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		firebaseAuth.addAuthStateListener(authStateListener);
	}

	/**
	 * Grows the FAB from scale 0 and alpha 0 to full size and opacity over the given duration; it
	 * is made visible before start so the first frame draws at zero scale.
	 */
	private void animateFabIn(long duration) {
		ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(gotoRegisterButton, "scaleX", 0, 1);
		ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(gotoRegisterButton, "scaleY", 0, 1);
		ObjectAnimator scaleDownA = ObjectAnimator.ofFloat(gotoRegisterButton, "alpha", 0, 1);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleDown1, scaleDown2, scaleDownA);
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.setDuration(duration);
		gotoRegisterButton.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	/**
	 * Checks the email for presence and then format, then the password for presence and then the
	 * InputText's own isValid rule, stopping at the first failure. Only that one field gets an
	 * error from this method, and the isValid branch sets none here.
	 */
	private boolean validateLoginForm() {
		if (TextViewUtils.isEmpty(loginEmail)) {
			loginEmail.setError(getResources().getString(R.string.error_enter_the_field));
			return false;
		} else if (!TextViewUtils.isValidEmail(TextViewUtils.getTextString(loginEmail))) {
			loginEmail.setError(getResources().getString(R.string.error_invalid_email));
			return false;
		}
		if (TextViewUtils.isEmpty(loginPassword)) {
			loginPassword.setError(getResources().getString(R.string.error_enter_the_field));
			return false;
		} else if (!loginPassword.isValid()) {
			return false;
		}
		return true;
	}

	/**
	 * Applies the same ordered checks as validateLoginForm to the register fields.
	 */
	private boolean validateRegisterForm() {
		if (TextViewUtils.isEmpty(registerEmail)) {
			registerEmail.setError(getResources().getString(R.string.error_enter_the_field));
			return false;
		} else if (!TextViewUtils.isValidEmail(TextViewUtils.getTextString(registerEmail))) {
			registerEmail.setError(getResources().getString(R.string.error_invalid_email));
			return false;
		}
		if (TextViewUtils.isEmpty(registerPassword)) {
			registerPassword.setError(getResources().getString(R.string.error_enter_the_field));
			return false;
		} else if (!registerPassword.isValid()) {
			return false;
		}
		return true;
	}


	@Override
	public void initListeners() {
		super.initListeners();
		gotoRegisterButton.setOnClickListener(this);
		gotoLoginButton.setOnClickListener(this);
		googleSignInButton.setOnClickListener(this);
		logInButton.setOnClickListener(this);
		forgotPasswordLabel.setOnClickListener(this);
		signUpButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		privacyPolicyLabel.setOnClickListener(this);
		authStateListener = new FirebaseAuth.AuthStateListener() {
			@Override
			public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
				progressView.hide();
				loading = false;
				SyncScheduler.getInstance(getBaseActivity()).release();
			}
		};
	}

	@Override
	public void initViews() {
		super.initViews();
		ImageView appIcon = (ImageView) findViewById(ViewIds.app_icon);
		// A missing extra yields -1, and any value not above 0 keeps the layout's default icon.
		int drawableId = getIntent().getIntExtra("app_icon", -1);
		if (drawableId > 0) {
			appIcon.setImageResource(drawableId);
		}
		loginWindow = findViewById(ViewIds.login_window);
		registerWindow = findViewById(ViewIds.register_window);
		registerCard = (CardLayout) findViewById(ViewIds.register_card);
		registerCard.setCardColor(ThemeUtils.getColorAccent(getBaseActivity()));
		LabelView separatorText = (LabelView) findViewById(ViewIds.separator_text);
		separatorText.setText(separatorText.getText().toString().toUpperCase(Locale.getDefault()));
		separatorView = findViewById(ViewIds.separator_view);
		progressView = (ProgressView) findViewById(ViewIds.progress_view);
		loginEmail = (InputText) findViewById(ViewIds.log_in_email);
		loginPassword = (InputText) findViewById(ViewIds.log_in_password);
		registerEmail = (InputText) findViewById(ViewIds.register_email);
		registerPassword = (InputText) findViewById(ViewIds.register_password);
		gotoRegisterButton = (FloatingActionButton) findViewById(ViewIds.goto_register_window);
		gotoLoginButton = (ImageView) findViewById(ViewIds.goto_login_window);
		skipButton = (ImageView) findViewById(ViewIds.skip);
		logInButton = (RaisedButton) findViewById(ViewIds.log_in);
		forgotPasswordLabel = (LabelView) findViewById(ViewIds.forgot_password);
		signUpButton = (RaisedButton) findViewById(ViewIds.sign_up);
		privacyPolicyLabel = (LabelView) findViewById(ViewIds.privacy_policy);
		googleSignInButton = (SignInButton) findViewById(ViewIds.google_sign_in);
		googleSignInButton.setScopes(new Scope[]{new Scope("https://www.googleapis.com/auth/plus.login")});
		// Skipping stays available unless the caller passes allow_skip as false.
		if (!getIntent().getBooleanExtra("allow_skip", true)) {
			skipButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Waits 500 ms and then grows the FAB in over another 500 ms, so it is fully shown about one
	 * second after the call.
	 */
	public void startIntroAnimation() {
		gotoRegisterButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateFabIn(500);
			}
		}, 500);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9001) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result != null && (result.isSuccess())) {
				GoogleSignInAccount acct = result.getSignInAccount();
				if (acct != null) {
					firebaseAuthWithGoogle(acct);
					// Returning skips the cleanup below, because the Firebase callback performs it
					// instead.
					return;
				}
			}
			progressView.hide();
			loading = false;
			SyncScheduler.getInstance(getBaseActivity()).release();
			setFormsEnabled(true);
			SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
		}
	}

	@Override
	public void onBackPressed() {
		if (loading) {
			showMessage(R.string.info_back_button_disabled);
			return;
		}
		skipButton.performClick();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.goto_register_window) {
			showRegisterPage();
		} else if (id == ViewIds.goto_login_window) {
			showLoginPage();
		} else if (id == ViewIds.google_sign_in) {
			// Without a connection only a dialog appears, and no loading state is set.
			if (!NetworkUtils.isNetworkConnected()) {
				SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_internet));
				return;
			}
			progressView.show();
			loading = true;
			SyncScheduler.getInstance(getBaseActivity()).acquire();
			setFormsEnabled(false);
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
			// the result comes back in onActivityResult under the same request code
			startActivityForResult(signInIntent, 9001);
		} else if (id == ViewIds.log_in) {
			// The session refresh comes before the network check, so it runs even when the attempt
			// then stops offline.
			AuthSession.refresh(firebaseAuth, googleApiClient);
			if (!NetworkUtils.isNetworkConnected()) {
				SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_internet));
				return;
			}
			if (validateLoginForm()) {
				progressView.show();
				loading = true;
				SyncScheduler.getInstance(getBaseActivity()).acquire();
				setFormsEnabled(false);
				if (firebaseAuth == null) {
					firebaseAuth = FirebaseAuth.getInstance();
				}
				firebaseAuth.signInWithEmailAndPassword(TextViewUtils.getTextString(loginEmail), TextViewUtils.getTextString(loginPassword))
						.addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
							@Override
							public void onComplete(Task task) {
								progressView.hide();
								loading = false;
								SyncScheduler.getInstance(getBaseActivity()).release();
								setFormsEnabled(true);
								// On success the caller gets only type 0; the email goes to
								// preferences rather than into the result.
								if (task.isSuccessful()) {
									PreferenceStore.putBoolean("log_in_visited", true);
									PreferenceStore.putString("email_id", TextViewUtils.getTextString(loginEmail));
									Intent data = new Intent();
									data.putExtra("log_in_type", 0);
									setResult(RESULT_OK, data);
									finish();
								} else {
									try {
										// Unknown-user and invalid-credential errors get separate
										// messages; anything else, including a null exception,
										// ends in the generic error.
										throw task.getException();
									} catch (FirebaseAuthInvalidUserException invalidEmail) {
										SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_user_sign_in_failed));
									} catch (FirebaseAuthInvalidCredentialsException invalidPassword) {
										SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_incorrect_email));
									} catch (Exception ex) {
										SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
									}
								}

							}
						});
			}
		} else if (id == ViewIds.forgot_password) {
			// Checks only the login email, with the same presence and format rules as
			// validateLoginForm, before Firebase is asked to send the reset email.
			if (!NetworkUtils.isNetworkConnected()) {
				SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_internet));
				return;
			}
			if (TextViewUtils.isEmpty(loginEmail)) {
				loginEmail.setError(getResources().getString(R.string.error_enter_the_field));
				return;
			} else if (!TextViewUtils.isValidEmail(TextViewUtils.getTextString(loginEmail))) {
				loginEmail.setError(getResources().getString(R.string.error_invalid_email));
				return;
			}
			if (firebaseAuth == null) {
				firebaseAuth = FirebaseAuth.getInstance();
			}
			// This path shows the progress view without starting SyncScheduler. Its completion
			// handler still calls release.
			progressView.show();
			loading = true;
			setFormsEnabled(false);
			firebaseAuth.sendPasswordResetEmail(TextViewUtils.getTextString(loginEmail))
					.addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
						@Override
						public void onComplete(Task task) {
							progressView.hide();
							loading = false;
							SyncScheduler.getInstance(getBaseActivity()).release();
							setFormsEnabled(true);
							// Success logs an analytics event and shows a confirmation; the
							// activity stays open.
							if (task.isSuccessful()) {
								AnalyticsLogger.logEvent("Forgot_Password", "Authentication", "Login");
								SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.info_password_reset_email));
							} else {
								try {
									throw task.getException();
								} catch (FirebaseAuthInvalidUserException | FirebaseAuthInvalidCredentialsException invalidEmail) {
									SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_incorrect_email));
								} catch (Exception ex) {
									SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
								}
							}

						}
					});

		} else if (id == ViewIds.sign_up) {
			AuthSession.refresh(firebaseAuth, googleApiClient);
			if (!NetworkUtils.isNetworkConnected()) {
				SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_internet));
				return;
			}
			// The flow matches login, except that a successful task with no current user is still
			// treated as a failure.
			if (validateRegisterForm()) {
				if (firebaseAuth == null) {
					firebaseAuth = FirebaseAuth.getInstance();
				}
				progressView.show();
				loading = true;
				SyncScheduler.getInstance(getBaseActivity()).acquire();
				setFormsEnabled(false);
				firebaseAuth.createUserWithEmailAndPassword(TextViewUtils.getTextString(registerEmail), TextViewUtils.getTextString(registerPassword))
						.addOnCompleteListener(getBaseActivity(), new OnCompleteListener() {
							@Override
							public void onComplete(Task task) {
								progressView.hide();
								loading = false;
								SyncScheduler.getInstance(getBaseActivity()).release();
								setFormsEnabled(true);
								if (task.isSuccessful()) {
									try {
										if (firebaseAuth.getCurrentUser() == null) {
											SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
											return;
										}
									} catch (Exception ex) {
										ex.printStackTrace();
										SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
										return;
									}
									PreferenceStore.putBoolean("log_in_visited", true);
									PreferenceStore.putString("email_id", TextViewUtils.getTextString(registerEmail));
									Intent data = new Intent();
									// Type 1 carries the registered email back to the caller as
									// well.
									data.putExtra("log_in_type", 1);
									data.putExtra("email_id", TextViewUtils.getTextString(registerEmail));
									setResult(RESULT_OK, data);
									finish();
								} else {
									try {
										// Errors land on the field they concern: a taken email on
										// the email input and a weak password on the password
										// input, with the reason Firebase supplies; any other
										// error uses a dialog.
										throw task.getException();
									} catch (FirebaseAuthUserCollisionException existEmail) {
										registerEmail.setError(getString(R.string.error_user_already_in_use));
										registerEmail.requestFocus();
									} catch (FirebaseAuthWeakPasswordException weakPassword) {
										registerPassword.setError(weakPassword.getReason());
										registerPassword.requestFocus();
									} catch (Exception ex) {
										SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_authentication));
									}
								}
							}
						});
			}
		} else if (id == ViewIds.skip) {
			// Marks the screen as visited and returns type 3 with an empty user name; back press
			// and onCreate both reach this path through the skip button.
			PreferenceStore.putBoolean("log_in_visited", true);
			Intent data = new Intent();
			data.putExtra("log_in_type", 3);
			data.putExtra("user_name", "");
			setResult(RESULT_OK, data);
			finish();
		} else if (id == ViewIds.privacy_policy) {
			Intent intent = new Intent(getBaseActivity(), PrivacyPolicyActivity.class);
			AnalyticsLogger.logEvent("Privacy Policy", "Tutorial", "");
			startActivity(intent);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_login);
		getBaseActivity().setScreenName("Login");
		initViews();
		initListeners();
		initGoogleSignIn();
		// When no Google client was built, the screen finishes at once through the skip path and
		// no intro animation plays.
		if (googleApiClient == null) {
			skipButton.callOnClick();
			return;
		}
		startIntroAnimation();
	}

	@Override
	protected void onDestroy() {
		SyncScheduler.getInstance(getBaseActivity()).release();
		if (googleApiClient != null) {
			googleApiClient.stopAutoManage(this);
			googleApiClient.disconnect();
			googleApiClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (authStateListener != null) {
			firebaseAuth.removeAuthStateListener(authStateListener);
		}
	}

}
