/*
 * Lists upcoming pill doses passed in as arguments, shows a shaking counter banner when doses were
 * missed, and lets the user mark a dose as taken or skipped. onCreate reads the dose list and the
 * missed count, and onCreateView runs initViews and then loadData. setupListeners runs on every
 * onResume. Tapping an item opens a dialog filled from that item. Either dialog button stamps the
 * current time, stores an action code (0 for take, 1 for skip), inserts the record into
 * PillCourseReminderTable and sets the reminder's action to 1 through ReminderDao. It then
 * refreshes the host activity's notifications and has the parent PillReminderFragment reload.
 * Tapping the banner opens MissedPillsReminderActivity.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PillReminderAdapter;
import base.BaseFragment;
import app.database.PillCourseReminderTable;
import app.database.ReminderDao;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import app.util.AppUtils;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpcomingPillsFragment extends BaseFragment {

    View rootView;

    RecyclerView recyclerView;
    List items;
    int missedCount;
    PillReminderAdapter adapter;

    public static UpcomingPillsFragment newInstance(int position, ArrayList medicines, int missedCount) {
        UpcomingPillsFragment fragment = new UpcomingPillsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("missed_count", missedCount);
        bundle.putParcelableArrayList("intent_item", medicines);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The item's dose unit and instruction values are used as indexes into string arrays, so each
     * must be within its array's range.
     */
    private void showSkipTakeDialog(final PillCourseReminderItem item) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_skip_take_pill, null);
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setCancelable(true)
                .create();
        // Drops the title area of the dialog window before it is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FlatButton takeButton = (FlatButton) view.findViewById(R.id.take);
        FlatButton skipButton = (FlatButton) view.findViewById(R.id.skip);
        TitleView pillName = (TitleView) view.findViewById(R.id.pill_name);
        LabelView dose = (LabelView) view.findViewById(R.id.dose);
        LabelInputView time = (LabelInputView) view.findViewById(R.id.time);
        LabelInputView instruction = (LabelInputView) view.findViewById(R.id.instruction);
        String[] instructions = getResources().getStringArray(R.array.food_instruction);
        String[] doseUnits = getResources().getStringArray(R.array.dose_unit);
        pillName.setText(item.getPillName());
        dose.setText(TextViewUtils.formatOneDecimal(item.getDosage()) + " " + doseUnits[item.getDoseUnit()]);
        // Pads hour and minute to two digits, so hour 8 and minute 5 show as "08 : 05".
        time.setText(String.format(Locale.getDefault(), "%02d", item.getHour()) + " : " +
                String.format(Locale.getDefault(), "%02d", item.getMinute()));
        instruction.setText(instructions[item.getInstructions()]);
        // Both buttons cast the host activity to HealthAndFitnessActivity and the parent fragment
        // to PillReminderFragment, so this fragment must be hosted by them or the cast throws.
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setDateTime(System.currentTimeMillis());
                // Action 0 marks the dose as taken; PillCourseListFragment offers a reset only for
                // records whose action is not 0.
                item.setActionTaken(0);
                PillCourseReminderTable.insert(item);
                // The reminder's action is set to 1 for both take and skip.
                ReminderDao.updateReminderAction(item.getReminderId(), 1);
                ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                ((PillReminderFragment) getParentFragment()).loadData();
                dialog.dismiss();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setDateTime(System.currentTimeMillis());
                // Action 1 marks the dose as skipped; the rest matches the take path.
                item.setActionTaken(1);
                PillCourseReminderTable.insert(item);
                ReminderDao.updateReminderAction(item.getReminderId(), 1);
                ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                ((PillReminderFragment) getParentFragment()).loadData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Without arguments, missedCount stays 0 and items stays null.
        if (getArguments() == null) {
            return;
        }
        missedCount = getArguments().getInt("missed_count");

        items = getArguments().getParcelableArrayList("intent_item");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_upcoming_pills, container, false);
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View v, int position) {
                showSkipTakeDialog((PillCourseReminderItem) items.get(position));
                return true;
            }
        }));
        // The banner container opens the missed-pills screen.
        rootView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), MissedPillsReminderActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        rootView.findViewById(R.id.recycler_placeholder).setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                getBaseActivity(),
                R.dimen.utils_layout_recycler_view_margin));
    }

    @Override
    public void loadData() {
        super.loadData();
        // The banner is shown and animated only when at least one dose was missed; otherwise it
        // takes no space.
        if (missedCount > 0) {
            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
            ((TitleView) rootView.findViewById(R.id.counter)).setText(String.valueOf(missedCount));
            AnimationSet translateAnim = new AnimationSet(true);
            // Moves the banner horizontally between -5 and +5 pixels.
            TranslateAnimation view = new TranslateAnimation(-5, 5, 0, 0);
            translateAnim.addAnimation(view);
            // Four cycles over the 2000 ms duration give one shake every 500 ms.
            CycleInterpolator interpolator = new CycleInterpolator(4);
            translateAnim.setInterpolator(interpolator);
            translateAnim.setDuration(2000);
            rootView.findViewById(R.id.container).startAnimation(translateAnim);
        } else {
            rootView.findViewById(R.id.container).setVisibility(View.GONE);
        }
        // A new adapter is built on each load; it is passed false where the course list passes
        // true.
        adapter = new PillReminderAdapter(requireActivity(), items, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
