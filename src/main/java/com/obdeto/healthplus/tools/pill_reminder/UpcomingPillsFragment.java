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
        fragment.b2(bundle);
        return fragment;
    }

    private void showSkipTakeDialog(final PillCourseReminderItem item) {
        View view = S().getLayoutInflater().inflate(R.layout.dialog_skip_take_pill, null);
        final AlertDialog dialog = new AlertDialog.Builder(S())
                .j(view)
                .d(true)
                .a();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FlatButton takeButton = (FlatButton) view.findViewById(R.id.take);
        FlatButton skipButton = (FlatButton) view.findViewById(R.id.skip);
        TitleView pillName = (TitleView) view.findViewById(R.id.pill_name);
        LabelView dose = (LabelView) view.findViewById(R.id.dose);
        LabelInputView time = (LabelInputView) view.findViewById(R.id.time);
        LabelInputView instruction = (LabelInputView) view.findViewById(R.id.instruction);
        String[] instructions = s0().getStringArray(R.array.food_instruction);
        String[] doseUnits = s0().getStringArray(R.array.dose_unit);
        pillName.setText(item.getPillName());
        dose.setText(TextViewUtils.formatOneDecimal(item.getDosage()) + " " + doseUnits[item.getDoseUnit()]);
        time.setText(String.format(Locale.getDefault(), "%02d", item.getHour()) + " : " +
                String.format(Locale.getDefault(), "%02d", item.getMinute()));
        instruction.setText(instructions[item.getInstructions()]);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setDateTime(System.currentTimeMillis());
                item.setActionTaken(0);
                PillCourseReminderTable.insert(item);
                ReminderDao.updateReminderAction(item.getReminderId(), 1);
                ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                ((PillReminderFragment) l0()).loadData();
                dialog.dismiss();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setDateTime(System.currentTimeMillis());
                item.setActionTaken(1);
                PillCourseReminderTable.insert(item);
                ReminderDao.updateReminderAction(item.getReminderId(), 1);
                ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                ((PillReminderFragment) l0()).loadData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void U0(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        if (W() == null) {
            return;
        }
        missedCount = W().getInt("missed_count");

        items = W().getParcelableArrayList("intent_item");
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
        recyclerView.m(new ItemClickAdapter(S(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View v, int position) {
                showSkipTakeDialog((PillCourseReminderItem) items.get(position));
                return true;
            }
        }));
        rootView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(S(), MissedPillsReminderActivity.class));
            }
        });
    }

    @Override
    public void r1() {
        super.r1();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        rootView.findViewById(R.id.recycler_placeholder).setVisibility(View.VISIBLE);
        recyclerView.k(new SpacingItemDecoration(
                getBaseActivity(),
                R.dimen.utils_layout_recycler_view_margin));
    }

    @Override
    public void loadData() {
        super.loadData();
        if (missedCount > 0) {
            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
            ((TitleView) rootView.findViewById(R.id.counter)).setText(String.valueOf(missedCount));
            AnimationSet translateAnim = new AnimationSet(true);
            TranslateAnimation view = new TranslateAnimation(-5, 5, 0, 0);
            translateAnim.addAnimation(view);
            CycleInterpolator interpolator = new CycleInterpolator(4);
            translateAnim.setInterpolator(interpolator);
            translateAnim.setDuration(2000);
            rootView.findViewById(R.id.container).startAnimation(translateAnim);
        } else {
            rootView.findViewById(R.id.container).setVisibility(View.GONE);
        }
        adapter = new PillReminderAdapter(S(), items, false);
        recyclerView.G1(true);
        recyclerView.I1(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        recyclerView.D1(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
