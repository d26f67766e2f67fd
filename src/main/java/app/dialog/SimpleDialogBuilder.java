/*
 * Builds one-off alert dialogs from a single layout with an optional title, a message and one or
 * two buttons. Each static helper creates a fresh builder, sets its fields, calls buildDialog and
 * then show. Setters must come before buildDialog, because it reads the fields once to configure
 * views and listeners. show must come after buildDialog, because the dialog field is only created
 * there. Dialogs cannot be dismissed with back unless the caller re-enables cancelling, as
 * showTitledAlert does.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;

import base.BaseActivity;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;

public class SimpleDialogBuilder {
    /**
     * When true, buildDialog ignores positiveText, negativeText, showNegativeButton and
     * negativeListener and shows a single OK button.
     */
    private boolean okOnly = false;
    private String title, message;
    private String positiveText, negativeText;
    /**
     * Created by buildDialog; the default dismiss listeners capture this instance through the
     * enclosing object.
     */
    private AlertDialog dialog;
    private boolean showNegativeButton;
    /**
     * A non-null listener replaces the default dismiss handler, so the dialog stays open after the
     * click unless the listener dismisses it itself.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Passing a null negative listener gives the "No" button the default dismiss behaviour.
     */
    public static AlertDialog confirm(BaseActivity activity, String message, View.OnClickListener listener) {
        return confirmWithNegative(activity, message, listener, null);
    }

    public static AlertDialog confirmWithNegative(BaseActivity activity, String message, View.OnClickListener listener, View.OnClickListener negativeListener) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setMessage(message);
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);
        builder.setTitle(activity.getString(R.string.info_are_you_sure));
        builder.setPositiveText(activity.getString(R.string.label_yes));
        builder.setNegativeText(activity.getString(R.string.label_no));
        builder.setPositiveListener(listener);
        builder.setNegativeListener(negativeListener);
        builder.buildDialog(activity);
        return builder.show();
    }

    /**
     * No negative listener is set, so "No" only dismisses the dialog.
     */
    public static AlertDialog confirmWithTitle(BaseActivity activity, String title, String message, View.OnClickListener listener) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setMessage(message);
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);
        builder.setTitle(title);
        builder.setPositiveText(activity.getString(R.string.label_yes));
        builder.setNegativeText(activity.getString(R.string.label_no));
        builder.setPositiveListener(listener);
        builder.buildDialog(activity);
        return builder.show();
    }

    /**
     * Both title and message come from string resources; only the Yes action is caller-defined.
     */
    public static AlertDialog confirmDelete(BaseActivity activity, View.OnClickListener listener) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setTitle(activity.getString(R.string.info_are_you_sure));
        builder.setMessage(activity.getString(R.string.error_delete_confirmation));
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);
        builder.setPositiveText(activity.getString(R.string.label_yes));
        builder.setNegativeText(activity.getString(R.string.label_no));
        builder.setPositiveListener(listener);
        builder.buildDialog(activity);
        return builder.show();
    }

    public static AlertDialog showMessage(BaseActivity activity, String message) {
        return showMessageWithListener(activity, message, null);
    }

    /**
     * Shown with no title, so the title view is hidden, and the button text is forced to the OK
     * resource by the okOnly path.
     */
    public static AlertDialog showMessageWithListener(BaseActivity activity, String message,
                                                      View.OnClickListener listener) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setMessage(message);
        builder.setOkOnly(true);
        builder.setShowNegativeButton(false);
        builder.setPositiveListener(listener);
        builder.buildDialog(activity);
        return builder.show();
    }

    /**
     * Not okOnly, so the positive text set here is applied; the negative button is hidden through
     * showNegativeButton.
     */
    public static AlertDialog showTitledAlert(BaseActivity activity, String title, String message) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveText(activity.getString(R.string.label_ok));
        builder.setNegativeText(null);
        builder.setShowNegativeButton(false);
        builder.buildDialog(activity);
        AlertDialog dialog = builder.show();
        // Overrides the builder's non-cancelable default after showing, so back can close this
        // alert.
        dialog.setCancelable(true);
        return dialog;
    }

    public SimpleDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public SimpleDialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    /**
     * Calling this again inflates a new layout and replaces the dialog field; views of the earlier
     * dialog are not updated by later setter calls.
     */
    public SimpleDialogBuilder buildDialog(final BaseActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_simple_alert, null);
        // Non-cancelable by default, so only the buttons close the dialog unless cancelling is
        // re-enabled on the returned instance.
        builder.setView(dialogView).setCancelable(false);
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TitleView dialogTitle = (TitleView) dialogView.findViewById(ViewIds.title);
        // A null title hides the title view entirely rather than leaving an empty line.
        if (title != null) {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        LabelView dialogMessage = (LabelView) dialogView.findViewById(ViewIds.message);
        dialogMessage.setText(message);

        FlatButton positive = (FlatButton) dialogView.findViewById(ViewIds.button_accept);
        FlatButton negative = (FlatButton) dialogView.findViewById(ViewIds.button_cancel);
        // The early return skips every two-button setting below, so okOnly always wins over
        // positiveText and showNegativeButton.
        if (this.okOnly) {
            positive.setText(R.string.label_ok);
            negative.setVisibility(View.GONE);
            positive.setVisibility(View.VISIBLE);
            if (positiveListener != null) {
                positive.setOnClickListener(positiveListener);
            } else {
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any exception from dismiss is swallowed so a button click cannot crash
                        // the caller.
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            return this;
        }

        // A null text leaves whatever label the layout defines.
        if (positiveText != null) {
            positive.setText(positiveText);
        }
        if (positiveListener != null) {
            positive.setOnClickListener(positiveListener);
        } else {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        // The negative view is hidden and left without a listener when the button is not
        // requested.
        if (!showNegativeButton) {
            negative.setVisibility(View.GONE);
            return this;
        }

        negative.setVisibility(View.VISIBLE);
        if (negativeText != null) {
            negative.setText(negativeText);
        }
        if (negativeListener != null) {
            negative.setOnClickListener(negativeListener);
        } else {
            // Same swallowing default as the positive button: cancel only closes the dialog.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        return this;
    }

    public SimpleDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public SimpleDialogBuilder setShowNegativeButton(boolean showNegativeButton) {
        this.showNegativeButton = showNegativeButton;
        return this;
    }

    public SimpleDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public SimpleDialogBuilder setOkOnly(boolean okOnly) {
        this.okOnly = okOnly;
        return this;
    }

    public SimpleDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SimpleDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Exceptions from show are printed and ignored, and the dialog is returned even if it never
     * appeared. If buildDialog was not called, the null dialog's exception is caught here and null
     * is returned.
     */
    public AlertDialog show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
