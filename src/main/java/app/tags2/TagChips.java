/*
 * Builds the tag chips offered for each app section and runs the two dialogs around them: one for
 * picking tags and one for adding a custom tag. showSelectTagDialog lists stored custom tags
 * followed by the built-in chips for the given section, and on save hands the chosen chips to an
 * OnTagsSelectedListener. Its add button passes control to AddTagClickListener, which may open
 * showAddTagDialog. That dialog stores the new tag through CustomTagDao and then calls back to
 * reopen selection. Both dialogs are returned already showing, and the shown callers keep them in
 * activity.dialog.
 */
package app.tags2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.obdeto.healthplus.R;

import adapter.ChipAdapter;

import app.database.CustomTagDao;

import app.util.TextViewUtils;
import app.util.ValidationUtils;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.util.ArrayList;

public abstract class TagChips {

	/**
	 * Gives other classes in the package access to the private section title lookup, whose result
	 * is used as an analytics label.
	 */
	static String getTagTitle(int id) {
		return getSectionTitle(id);
	}

	/**
	 * Returns the full catalogue of all 15 built-in tags, ids -1 to -15, each with its icon's
	 * resource entry name and localized label. Unlike createChipItemsFor, it applies no section
	 * filter.
	 */
	public static ArrayList createChipItems(Context context) {
		ArrayList items = new ArrayList<>();
		Resources resArray = context.getResources();
		items.add(new ChipItem(-1, resArray.getResourceEntryName(R.drawable.ic_step_counter), context.getString(R.string.label_with_shoes), R.id.navigation_weight_tracker));
		items.add(new ChipItem(-2, resArray.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_after_food), R.id.navigation_weight_tracker));
		items.add(new ChipItem(-3, resArray.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_ate_late), R.id.navigation_sleep));
		items.add(new ChipItem(-4, resArray.getResourceEntryName(R.drawable.ic_not_my_bed), context.getString(R.string.label_not_my_bed), R.id.navigation_sleep));
		items.add(new ChipItem(-5, resArray.getResourceEntryName(R.drawable.ic_worked_out), context.getString(R.string.label_worked_out), 1));
		items.add(new ChipItem(-6, resArray.getResourceEntryName(R.drawable.ic_pills), context.getString(R.string.label_medication), 0));
		items.add(new ChipItem(-7, resArray.getResourceEntryName(R.drawable.ic_stress), context.getString(R.string.label_stress), 1));
		items.add(new ChipItem(-8, resArray.getResourceEntryName(R.drawable.ic_illness), context.getString(R.string.label_illness), 1));
		items.add(new ChipItem(-9, resArray.getResourceEntryName(R.drawable.ic_alcohol), context.getString(R.string.label_alcohol), 0));
		items.add(new ChipItem(-10, resArray.getResourceEntryName(R.drawable.ic_quick_calories), context.getString(R.string.label_tired), 0));
		items.add(new ChipItem(-11, resArray.getResourceEntryName(R.drawable.ic_sleep_day), context.getString(R.string.label_bad_weather), R.id.navigation_route_tracking));
		items.add(new ChipItem(-12, resArray.getResourceEntryName(R.drawable.ic_water), context.getString(R.string.label_dehydration), 1));
		items.add(new ChipItem(-13, resArray.getResourceEntryName(R.drawable.ic_home), context.getString(R.string.label_homemade), R.id.navigation_foods));
		items.add(new ChipItem(-14, resArray.getResourceEntryName(R.drawable.ic_allergic), context.getString(R.string.label_allergic), R.id.navigation_foods));
		items.add(new ChipItem(-15, resArray.getResourceEntryName(R.drawable.ic_tasty), context.getString(R.string.label_tasty), R.id.navigation_foods));

		return items;
	}

	/**
	 * Builds the chips for one section: the section-specific tags first, then the five shared tags
	 * appended for every id. An id that matches no branch gets only the shared five. For sleep
	 * that is -3, -4, -9 and -10, followed by -5, -6, -8, -7 and -12, nine chips in all.
	 */
	private static ArrayList createChipItemsFor(Context context, int id) {
		ArrayList items = new ArrayList<>();
		Resources resArray = context.getResources();

		if (id == R.id.navigation_weight_tracker) {
			items.add(new ChipItem(-1, resArray.getResourceEntryName(R.drawable.ic_step_counter), context.getString(R.string.label_with_shoes), R.id.navigation_weight_tracker));
			items.add(new ChipItem(-2, resArray.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_after_food), R.id.navigation_weight_tracker));
		} else if (id == R.id.navigation_sleep) {
			items.add(new ChipItem(-3, resArray.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_ate_late), R.id.navigation_sleep));
			items.add(new ChipItem(-4, resArray.getResourceEntryName(R.drawable.ic_not_my_bed), context.getString(R.string.label_not_my_bed), R.id.navigation_sleep));
			items.add(new ChipItem(-9, resArray.getResourceEntryName(R.drawable.ic_alcohol), context.getString(R.string.label_alcohol), 0));
			items.add(new ChipItem(-10, resArray.getResourceEntryName(R.drawable.ic_quick_calories), context.getString(R.string.label_tired), 0));
		} else if (id == R.id.navigation_heart_rate) {
			// Heart rate reuses the -10 chip that is also offered under sleep.
			items.add(new ChipItem(-10, resArray.getResourceEntryName(R.drawable.ic_quick_calories), context.getString(R.string.label_tired), 0));
		} else if (id == R.id.navigation_route_tracking) {
			items.add(new ChipItem(-11, resArray.getResourceEntryName(R.drawable.ic_sleep_day), context.getString(R.string.label_bad_weather), R.id.navigation_route_tracking));
		} else if (id == R.id.navigation_foods) {
			// Foods also offers chip -3, the one built with the sleep section id.
			items.add(new ChipItem(-3, resArray.getResourceEntryName(R.drawable.ic_food), context.getString(R.string.label_ate_late), R.id.navigation_sleep));
			items.add(new ChipItem(-13, resArray.getResourceEntryName(R.drawable.ic_home), context.getString(R.string.label_homemade), R.id.navigation_foods));
			items.add(new ChipItem(-14, resArray.getResourceEntryName(R.drawable.ic_allergic), context.getString(R.string.label_allergic), R.id.navigation_foods));
			items.add(new ChipItem(-15, resArray.getResourceEntryName(R.drawable.ic_tasty), context.getString(R.string.label_tasty), R.id.navigation_foods));
		}

		// tags available in every section
		items.add(new ChipItem(-5, resArray.getResourceEntryName(R.drawable.ic_worked_out), context.getString(R.string.label_worked_out), 1));
		items.add(new ChipItem(-6, resArray.getResourceEntryName(R.drawable.ic_pills), context.getString(R.string.label_medication), 0));
		items.add(new ChipItem(-8, resArray.getResourceEntryName(R.drawable.ic_illness), context.getString(R.string.label_illness), 1));
		items.add(new ChipItem(-7, resArray.getResourceEntryName(R.drawable.ic_stress), context.getString(R.string.label_stress), 1));
		items.add(new ChipItem(-12, resArray.getResourceEntryName(R.drawable.ic_water), context.getString(R.string.label_dehydration), 0));

		return items;
	}

	/**
	 * Maps a section id to a fixed English title, and any other id yields an empty string.
	 */
	private static String getSectionTitle(int id) {
		if (id == R.id.navigation_foods) {
			return "Foods";
		} else if (id == R.id.navigation_weight_tracker) {
			return "Weight";
		} else if (id == R.id.navigation_sleep) {
			return "Sleep";
		} else if (id == R.id.navigation_route_tracking) {
			return "Route Tracker";
		} else if (id == R.id.navigation_heart_rate) {
			return "Heart Rate";
		} else return "";
	}

	public static int getIconResource() {
		return R.drawable.ic_tag;
	}

	/**
	 * Shows a dialog for naming a new custom tag and returns it already showing. The add button
	 * rejects an empty name, or a title CustomTagDao already holds, and leaves the dialog open
	 * with an error. Otherwise it inserts the tag, runs sectionItem with the dialog's view, hides
	 * the keyboard and dismisses.
	 */
	public static AlertDialog showAddTagDialog(final BaseActivity activity, final View.OnClickListener sectionItem) {
		final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_add_custom_tag, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();
		// The no-title feature is requested before show(), while the window content is not yet
		// installed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final FlatButton addRecord = (FlatButton) dialogView.findViewById(R.id.add_record);
		final InputText tagName = (InputText) dialogView.findViewById(R.id.tag_name);

		addRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ValidationUtils.validateNotEmpty(activity, tagName)) {
					return;
				}

				// Only the text is set on the new chip, and its other fields stay as the no-arg
				// constructor leaves them.
				ChipItem item = new ChipItem();
				item.setText(TextViewUtils.getTextString(tagName));
				if (CustomTagDao.existsByTitle(item.getText())) {
					tagName.setError(activity.getString(R.string.error_tag_exists));
					return;
				}

				CustomTagDao.insert(item);
				// The callback runs before this dialog is dismissed, so any dialog it opens
				// appears while this one is still on screen.
				sectionItem.onClick(dialogView);
				TextViewUtils.hideKeyboardFor(activity, tagName);
				dialog.dismiss();
			}
		});

		dialog.show();

		return dialog;
	}

	/**
	 * Shows the tag picker for a section and returns it already showing. Custom tags come first,
	 * then createChipItemsFor's chips for fragment, and selectedItems tells the adapter which
	 * chips start selected.
	 */
	public static AlertDialog showSelectTagDialog(final BaseActivity activity, final int fragment, final ArrayList selectedItems, final OnTagsSelectedListener onTagsSelected) {
		final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_select_tag, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final FlatButton saveTags = (FlatButton) dialogView.findViewById(R.id.button_accept);
		final FlatButton dismissDialog = (FlatButton) dialogView.findViewById(R.id.button_cancel);
		final RecyclerView tagList = (RecyclerView) dialogView.findViewById(R.id.list_view);
		tagList.setHasFixedSize(true);
		// The grid shows three chips per row.
		tagList.setLayoutManager(new GridLayoutManager(activity, 3));

		ArrayList list = CustomTagDao.getAll();
		// Custom tags are loaded fresh on each call, so a dialog rebuilt after an insert shows the
		// new tag.
		list.addAll(createChipItemsFor(activity, fragment));

		final ChipAdapter adapter = new ChipAdapter(activity, list);
		adapter.setSelectedChips(selectedItems);
		tagList.setAdapter(adapter);

		// The add button gets the same arguments, so the dialog it later reopens keeps this
		// section, selection and callback.
		dialogView.findViewById(R.id.add).setOnClickListener(new AddTagClickListener(dialog, activity, fragment, selectedItems, onTagsSelected));

		saveTags.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving logs the section title, then hands the adapter's current selection to the
				// listener before closing.
				AnalyticsLogger.logEvent("Select_Item", "Tags", getTagTitle(fragment));
				onTagsSelected.onTagsSelected(adapter.getSelectedItems());
				dialog.dismiss();
			}
		});

		// Cancel only closes the dialog, so onTagsSelected is not called.
		dismissDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

		return dialog;
	}

	/**
	 * Receives the tags chosen in the selection dialog and is called only from its save button.
	 */
	public interface OnTagsSelectedListener {
		void onTagsSelected(ArrayList tags);
	}

}
