/*
 * Shows tag chips in a ChipLayout and lets the user add or delete tags. The layout is inflated and
 * its views found before chips load, because loadChips and setupListeners use those fields;
 * listeners are attached in onResume. A background task fills the layout with chips from
 * TagChips.createChipItems and then CustomTagDao.getAll, and lays them out back on the main
 * thread. Adding or deleting a tag calls refreshData, which clears and reloads the chips.
 */
package app.tags;

import base.AnalyticsLogger;
import base.BaseFragment;
import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;
import app.database.CustomTagDao;
import preferences.PreferenceStore;
import app.tags2.TagChips;
import layout.LayoutHelper;
import app.util.AppUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.obdeto.healthplus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TagsFragment extends BaseFragment {
    ChipLayout chipLayout;
    FloatingActionButton addButton;

    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tags, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_tags);
        getBaseActivity().setScreenName("Tags");
        // findViews must run before loadChips, which uses chipLayout.
        findViews();
        loadChips();
        LayoutHelper.show(getBaseActivity(), true);
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding tags is allowed only when the stored boolean app_value_1 is true (default
                // false). Otherwise a pro-feature dialog is shown.
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    // The dialog is kept in the activity's dialog field. Its callback reloads the
                    // chips and logs the add.
                    getBaseActivity().dialog = TagChips.showAddTagDialog(getBaseActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshData();
                            AnalyticsLogger.logEvent("Add_Item", "Tags", "");
                        }
                    });
                } else {
                    getBaseActivity().dialog = ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_tags));
                }
            }
        });

        chipLayout.setOnChipClickListener(new ChipLayout.OnChipClickListener() {
            @Override
            public void onChipClick(final ChipItem chipItem, final int index2) {
                // Only chips with a positive id can be deleted; clicks on other chips do nothing.
                if (chipItem.getId() > 0) {
                    getBaseActivity().dialog = SimpleDialogBuilder.confirmDelete(getBaseActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomTagDao.deleteById(chipItem.getId());
                            refreshData();
                            AnalyticsLogger.logEvent("Delete_Item", "Tags", "");
                            // Dismisses through the activity's dialog field, which holds this
                            // confirm dialog unless something replaced it.
                            getBaseActivity().dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. setOnClickListener replaces the earlier button listener rather
        // than adding a second one.
        setupListeners();
    }

    public void findViews() {
        chipLayout = rootView.findViewById(R.id.chip_view);
        addButton = rootView.findViewById(R.id.add_record);
    }

    public void loadChips() {
        // Clears first so that a reload does not duplicate chips before the task adds them again.
        chipLayout.clearChips();
        LoadChipsTask loadChipsTask = new LoadChipsTask(getBaseActivity(), chipLayout);
        loadChipsTask.execute();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        loadChips();
    }

    @Override
    protected void cleanUp() {
        super.cleanUp();
    }

    /**
     * Static, holding the context weakly and chipLayout strongly.
     */
    private static class LoadChipsTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Context> contextRef;
        ChipLayout chipLayout;
        ArrayList<ChipItem> chips;
        ArrayList<? extends ChipItem> tags;

        public LoadChipsTask(Context context, ChipLayout chips6) {
            contextRef = new WeakReference<>(context);
            this.chipLayout = chips6;
        }

        @Override
        protected Boolean doInBackground(Void... aVoids) {
            // Chips from TagChips are added first, then the stored tags, so the stored tags appear
            // after them.
            chips = TagChips.createChipItems(contextRef.get());
            for (ChipItem chipItem : chips) {
                chipLayout.addChip(chipItem);
            }
            tags = CustomTagDao.getAll();
            for (ChipItem chipItem : tags) {
                chipLayout.addChip(chipItem);
            }
            // The Boolean result is always null, and onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Skips layout once the context has been collected. Otherwise layoutChips places the
            // chips added in the background.
            if (!AppUtils.isReferenceAlive(contextRef)) {
                return;
            }
            chipLayout.layoutChips();
        }

    }
}
