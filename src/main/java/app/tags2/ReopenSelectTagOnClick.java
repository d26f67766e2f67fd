/*
 * Serves as the success callback of the add-tag dialog. After a custom tag is inserted, it
 * rebuilds the selection dialog, which reloads all custom tags, and logs an Add_Item analytics
 * event.
 */
package app.tags2;

import android.view.View;

import base.AnalyticsLogger;

class ReopenSelectTagOnClick implements View.OnClickListener {
	final AddTagClickListener s;

	ReopenSelectTagOnClick(AddTagClickListener s) {
		this.s = s;
	}

	@Override
	public void onClick(View v) {
		s.activity.dialog = TagChips.showSelectTagDialog(s.activity, s.fragment, s.selectedItems, s.onTagsSelected);
		AnalyticsLogger.logEvent("Add_Item", "Tags", "");
	}
}
