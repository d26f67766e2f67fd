/*
 * Reopens the tag selection dialog when the pro feature info dialog is dismissed. It uses the
 * section, selection and callback kept by AddTagClickListener and leaves the new dialog with no
 * dismiss listener.
 */
package app.tags2;

import android.content.DialogInterface;

class ReopenSelectTagOnDismiss implements DialogInterface.OnDismissListener {
	final AddTagClickListener s;

	ReopenSelectTagOnDismiss(AddTagClickListener s) {
		this.s = s;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		s.activity.dialog = TagChips.showSelectTagDialog(s.activity, s.fragment, s.selectedItems, s.onTagsSelected);
		s.activity.dialog.setOnDismissListener(null);
	}
}
