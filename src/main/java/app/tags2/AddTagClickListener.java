/*
 * Handles the add button of the tag selection dialog. It closes that dialog, then opens the
 * add-tag dialog when the boolean preference app_value_1 is true, and the pro feature info dialog
 * otherwise. Either path leads back to tag selection through ReopenSelectTagOnClick or
 * ReopenSelectTagOnDismiss. Those classes read this listener's fields to rebuild the dialog with
 * the same section, selection and callback.
 */
package app.tags2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ProFeatureDialog;

import com.obdeto.healthplus.R;

import preferences.PreferenceStore;

import base.BaseActivity;

import java.util.ArrayList;

class AddTagClickListener implements View.OnClickListener {
	final AlertDialog dialog;
	final BaseActivity activity;
	final int fragment;
	final ArrayList selectedItems;
	final TagChips.OnTagsSelectedListener onTagsSelected;

	AddTagClickListener(AlertDialog dialog, BaseActivity activity, int fragment, ArrayList selectedItems, TagChips.OnTagsSelectedListener onTagsSelected) {
		this.dialog = dialog;
		this.activity = activity;
		this.fragment = fragment;
		this.selectedItems = selectedItems;
		this.onTagsSelected = onTagsSelected;
	}

	@Override
	public void onClick(View v) {
		// The selection dialog is dismissed first, and a fresh one is built later so newly added
		// custom tags are loaded.
		dialog.dismiss();
		if (PreferenceStore.getBoolean("app_value_1", false)) {
			activity.dialog = TagChips.showAddTagDialog(activity, new ReopenSelectTagOnClick(this));
			return;
		}
		activity.dialog = ProFeatureDialog.showProFeatureInfo(activity, activity.getString(R.string.info_pro_tags));
		// Reopening is tied to dismissal, so closing the info dialog in any way returns to tag
		// selection.
		activity.dialog.setOnDismissListener(new ReopenSelectTagOnDismiss(this));
	}
}
