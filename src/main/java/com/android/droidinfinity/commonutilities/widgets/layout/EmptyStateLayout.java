/*
 * Builds its icon, message and action button in code inside a vertical, centred LinearLayout, then
 * fills them from the esl_ attributes. Without an icon attribute the icon is hidden, and without
 * action text the button is hidden. setState, setActionText and setOnActionClickListener show
 * these parts again. The layout's own visibility changes only through show and hide.
 */
package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.obdeto.healthplus.R;

/**
 * Stands in for a list that has nothing to show: an icon, a message and an optional action
 * button, shown with show() and hidden with hide().
 */
public class EmptyStateLayout extends android.widget.LinearLayout {
    private final ImageView iconView;
    private final TextView messageView;
    private final FlatButton actionButton;

    public EmptyStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // The label and button are built with null attributes, so they take their default styles.
        messageView = new LabelView(context, null);
        messageView.setGravity(Gravity.CENTER);
        actionButton = new FlatButton(context, null);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyStateLayout);
        int icon = a.getResourceId(R.styleable.EmptyStateLayout_esl_icon, 0);
        String message = a.getString(R.styleable.EmptyStateLayout_esl_message);
        String action = a.getString(R.styleable.EmptyStateLayout_esl_actionText);
        a.recycle();
        // A resource id of 0 means the icon attribute is missing.
        if (icon != 0) iconView.setImageResource(icon);
        else iconView.setVisibility(GONE);
        messageView.setText(message);
        // Falls back to the platform OK text, so a listener set later without setActionText shows
        // an OK button.
        actionButton.setText(action == null ? context.getString(android.R.string.ok) : action);
        actionButton.setVisibility(action == null ? GONE : VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Replaces only the message; the icon stays as it was.
     */
    public void show(int messageRes) {
        messageView.setText(messageRes);
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows the icon even if XML left it hidden, but does not change this layout's own visibility.
     */
    public void setState(int iconRes, int messageRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
        messageView.setText(messageRes);
    }

    public void showState(int iconRes, int messageRes) {
        setState(iconRes, messageRes);
        show();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setActionText(String text) {
        actionButton.setText(text);
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * The listener is for the action button, which this also shows.
     */
    public void setOnActionClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Only hides the button; its text and listener stay for when it is shown again.
     */
    public void hideAction() {
        actionButton.setVisibility(GONE);
    }
}
