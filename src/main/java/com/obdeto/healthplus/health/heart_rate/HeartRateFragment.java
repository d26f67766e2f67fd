/*
 * Shows stored heart-rate records in a two-page pager, with history and trends pages, or shows an
 * empty state when there are none. Records are read and their JSON tags parsed on a background
 * AsyncTask, which builds the pager only if the fragment is still attached. The add button uses
 * two preferences to choose between camera measurement and manual entry. Both activities report
 * back with RESULT_OK, which reloads the list. The options menu is inflated into the activity's
 * shared ActionMenuView, and its help item appears under the same camera preferences.
 */
package com.obdeto.healthplus.health.heart_rate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dialog.DialogBuilder;
import app.database.HeartRateTable;
import app.util.AppUtils;
import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.settings.HeartRateSettingsFragment;
import com.google.gson.reflect.TypeToken;

import preferences.PreferenceStore;

import com.google.gson.Gson;

import tutorial.TutorialDialogs;

import layout.LayoutHelper;

import base.AnalyticsLogger;
import base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeartRateFragment extends BaseFragment {

  /**
   * The background task reads the pager, tab strip, empty state and coordinator layout from this
   * view, so it must be set before reloadList runs.
   */
  View rootView;
  FloatingActionButton addRecordButton;
  ViewGroup collapsingContainer;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any successful result reloads, whatever the request code; both launch paths use code 1.
    if (resultCode == Activity.RESULT_OK) {
      refreshData();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.initialize(savedInstanceState, this);
    // Without this, onCreateOptionsMenu is not called for the fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    ActionMenuView view = (ActionMenuView)
        getBaseActivity().findViewById(R.id.action_view);
    // The ActionMenuView belongs to the activity, so it is cleared first; otherwise items from an
    // earlier screen or an earlier call would stay beside these.
    view.getMenu().clear();
    // Help is offered only when "camera" is 1 and "enable_camera_pulse" is on (default true), the
    // same conditions under which chooseMeasurementMode opens the camera screen.
    if (PreferenceStore.getInt("camera", -1) == 1 &&
        PreferenceStore.getBoolean("enable_camera_pulse", true)) {
      inflater.inflate(R.menu.menu_tutorial, view.getMenu());
    }
    inflater.inflate(R.menu.menu_settings, view.getMenu());
    // The items live in the activity's view, not in the menu passed in, so their clicks are routed
    // to this fragment explicitly.
    view.setOnMenuItemClickListener(this::onOptionsItemSelected);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_sliding_view_pager_with_button, container, false);
    getBaseActivity().setToolbarTitle(R.string.title_heart_rate);
    getBaseActivity().setScreenName("Heart Rate");
    // initViews must come before reloadList, because the loader reads views from rootView.
    initViews();
    reloadList();
    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_help) {
      showTutorial();
    } else if (itemId == R.id.action_settings) {
      try {
        getBaseActivity().fullScreenDialog = new DialogBuilder.Builder(getBaseActivity())
            .setTitle(R.string.title_settings)
            .setFragment(HeartRateSettingsFragment.class, new Bundle())
            .build();
        getBaseActivity().fullScreenDialog.show(getBaseActivity().getSupportFragmentManager(), "FullScreen");
      } catch (Exception x) {
        x.printStackTrace();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setListeners() {
    super.setListeners();
    addRecordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        chooseMeasurementMode();
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Listeners are reattached on every start; setting the click listener again replaces the
    // previous one.
    setListeners();
  }

  private void chooseMeasurementMode() {
    // Example: an unset "camera" reads -1, so manual entry opens; "camera" = 1 with
    // "enable_camera_pulse" unset (default true) requests CAMERA and then opens the camera screen.
    if (PreferenceStore.getInt("camera", -1) == 1) {
      if (PreferenceStore.getBoolean("enable_camera_pulse", true)) {
        PermissionManager.create(getBaseActivity())
            .withPermissions(Manifest.permission.CAMERA)
            .withCallback(new PermissionManager.PermissionCallback() {

              @Override
              public void onPermissionsGranted(List list) {
                Intent intent = new Intent(getBaseActivity(), MeasureHeartRateActivity.class);
                // Started for result with code 1, so a saved measurement reaches refreshData
                // through onActivityResult.
                startActivityForResult(intent, 1);
              }

              @Override
              public void onPermissionsDenied(List list) {
                getBaseActivity().showMessage(R.string.error_permission_denied);
              }
            }).start();
      } else {
        startActivityForResult(new Intent(getBaseActivity(), ManualHeartRateActivity.class), 1);
      }
    } else {
      startActivityForResult(new Intent(getBaseActivity(), ManualHeartRateActivity.class), 1);
    }
  }

  private void showTutorial() {
    // Without an activity no dialog can be shown, so nothing is logged either.
    if (getBaseActivity() == null) {
      return;
    }
    // The dialog is stored in the activity's dialog field, replacing whatever it held.
    getBaseActivity().dialog = TutorialDialogs.show(getBaseActivity(),
        R.drawable.ic_tutorial_pulse,
        0,
        R.string.tutorial_pulse_title_1,
        R.string.tutorial_pulse_content_1,
        R.string.tutorial_pulse_title_2,
        R.string.tutorial_pulse_content_2);
    AnalyticsLogger.logEvent("Heart_Rate", "Tutorial", "");
  }

  @Override
  public void initViews() {
    super.initViews();
    addRecordButton = (FloatingActionButton) rootView.findViewById(R.id.add_record);
    collapsingContainer = (ViewGroup) rootView.findViewById(R.id.collapsing_container);
    LayoutInflater.from(getBaseActivity()).inflate(R.layout.card_heart_rate_trends,
        collapsingContainer);
  }

  protected void onCleanup() {
  }


  /**
   * Static, with a WeakReference, so the running task does not keep the fragment reachable if the
   * screen goes away before loading ends.
   */
  private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {

    /**
     * Both lists are filled on the background thread and read in onPostExecute and by the pager
     * adapter; reversedRecords is a reversed copy, so both lists share the same item objects.
     */
    ArrayList records, reversedRecords;
    WeakReference fragmentRef;

    PopulateAndInitializeList(BaseFragment fragment) {
      this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    protected Boolean doInBackground(Void... paras) {
      // Every element is cast to HeartRateItem below.
      records = HeartRateTable.getAll();
      Gson jsonConverter = new Gson();
      Type type = new TypeToken<List<ChipItem>>() {
      }.getType();
      for (Object o : records) {
        HeartRateItem heartRateItem = (HeartRateItem) o;
        if (heartRateItem.getTags() != null) {
          // Tags are stored as a JSON array of ChipItem; the TypeToken keeps the generic element
          // type, so Gson builds ChipItem objects rather than maps.
          heartRateItem.setChipItems(
              jsonConverter.fromJson(heartRateItem.getTags(), type));
        } else {
          // Null tags give null chip items, not an empty list, so readers of the chips must handle
          // null.
          heartRateItem.setChipItems(null);
        }
      }
      // Example: getAll returns [a, b, c]; reversedRecords becomes [c, b, a] for the history page,
      // while the trends page gets [a, b, c].
      reversedRecords = new ArrayList<>(records);
      Collections.reverse(reversedRecords);
      // The Boolean result is not read by onPostExecute.
      return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // UI work happens only while the weak reference still holds the fragment and its isAdded() check
      // passes.
      if (AppUtils.isReferenceAlive(fragmentRef) &&
          ((BaseFragment) fragmentRef.get()).isAdded()) {
        HeartRateFragment fragment = ((HeartRateFragment) fragmentRef.get());
        EmptyStateLayout emptyStateLayout = fragment.rootView.findViewById(R.id.empty_state);
        ViewPager viewPager = fragment.rootView.findViewById(R.id.sliding_pager);
        // One record is enough to build both pages.
        if (records.size() > 0) {
          FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(fragment.getChildFragmentManager()) {

            @Override
            public int getCount() {
              return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
              switch (position) {
                case 0:
                  return fragment.getString(R.string.title_history);
                case 1:
                  return fragment.getString(R.string.title_trends);
                default:
                  return "";
              }
            }

            @Override
            public BaseFragment getItem(int position) {
              // Position 0 is history with the reversed list; any other position, which can only
              // be 1 given getCount, is trends.
              if (position == 0) {
                return HeartRateListFragment.newInstance(position, reversedRecords);
              } else {
                return HeartRateTrendsFragment.newInstance(position, records);
              }
            }
          };
          viewPager.setAdapter(adapter);
          // A limit equal to the page count keeps both pages alive, so swiping between them does
          // not rebuild them.
          viewPager.setOffscreenPageLimit(adapter.getCount());
          PagerTabStrip pagerTabStrip = (PagerTabStrip) fragment.rootView.findViewById(R.id.viewpager_pager_strip);
          pagerTabStrip.setViewPager(viewPager);
          fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
          emptyStateLayout.hide();
        } else {
          // INVISIBLE rather than GONE keeps the coordinator layout's space while the empty state
          // is shown.
          fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
          emptyStateLayout.show();
        }
      }
    }
  }

  protected void reloadList() {
    // Content and empty state are both hidden until the task decides which one to show, so the
    // previous result is not left visible during loading.
    rootView.findViewById(R.id.empty_state).setVisibility(View.GONE);
    rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
    // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queuing behind other
    // AsyncTasks on the default serial executor.
    new PopulateAndInitializeList(HeartRateFragment.this)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  protected void refreshData() {
    // LayoutHelper.show is called here before reloading; reloadList itself does not call it, so
    // the first load from onCreateView skips it.
    LayoutHelper.show(getBaseActivity(), true);
    reloadList();
  }

}
