/*
 * Builds a vertical layout with a column of menu rows on top and a main floating button below,
 * aligned to the end edge. The constructor inflates the menu resource named by the fam_menu
 * attribute, creates one row per item with a label and a mini button, and keeps the column hidden.
 * The main button toggles the column through setOpen, and choosing either part of a row closes it
 * before calling the listener. The indices taken by hideMenuItem and showMenuItem are the items'
 * positions in the menu resource.
 */
package com.android.droidinfinity.commonutilities.widgets.selection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obdeto.healthplus.R;

import listeners.OnMenuItemSelectedListener;

/**
 * Floating button that opens the items of a menu resource (attribute fam_menu) as a column of
 * small labelled buttons above it; picking one closes the column and tells the listener.
 */
public class FloatingActionMenu extends LinearLayout {
    private final LinearLayout itemsView;
    private OnMenuItemSelectedListener listener;
    /**
     * Whether the column is showing; it changes only through setOpen, which keeps it in step with
     * the column's visibility.
     */
    private boolean open;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionMenu);
        int menuRes = a.getResourceId(R.styleable.FloatingActionMenu_fam_menu, 0);
        a.recycle();
        // The PopupMenu serves only to supply a Menu to inflate the XML into; the popup itself is
        // never shown.
        PopupMenu popup = new PopupMenu(context, this);
        // Without the attribute the id is 0 and nothing is inflated, leaving an empty column and
        // just the main button.
        if (menuRes != 0) popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(VERTICAL);
        itemsView.setGravity(Gravity.END);
        itemsView.setVisibility(GONE);
        // Added before the main button, so in the vertical layout the items sit above it.
        addView(itemsView);
        for (int i = 0; i < menu.size(); i++) itemsView.addView(createRow(context, menu.getItem(i)));
        FloatingActionButton mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
            }
        });
        addView(mainButton);
    }

    private View createRow(Context context, final MenuItem item) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new LabelView(context, null);
        label.setText(item.getTitle());
        FloatingActionButton button = new FloatingActionButton(context);
        button.setSize(FloatingActionButton.SIZE_MINI);
        button.setImageDrawable(item.getIcon());
        // One listener serves both the label and the button, so tapping either has the same
        // effect.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(false);
                // The column closes before the listener runs, so a listener that opens another
                // screen leaves the menu closed behind it.
                if (listener != null) listener.onMenuItemSelected(item);
            }
        };
        label.setOnClickListener(click);
        button.setOnClickListener(click);
        row.addView(label);
        row.addView(button);
        // Items marked invisible in the menu resource still get a row, only hidden, so row indices
        // keep matching menu positions.
        row.setVisibility(item.isVisible() ? VISIBLE : GONE);
        return row;
    }

    private void setOpen(boolean open) {
        this.open = open;
        itemsView.setVisibility(open ? VISIBLE : GONE);
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The index counts every row in menu order, hidden rows included.
     */
    public void hideMenuItem(int index) {
        itemsView.getChildAt(index).setVisibility(GONE);
    }

    public void showMenuItem(int index) {
        itemsView.getChildAt(index).setVisibility(VISIBLE);
    }
}
