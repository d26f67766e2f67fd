package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obdeto.healthplus.HealthAndFitnessActivity;

/**
 * The base of the app's fragments. Subclasses call {@link #initialize} from onCreate in place of
 * super.onCreate. The empty hooks below are the steps subclasses override and call themselves;
 * {@link #showMoreInfoTip} is called here once the options menu exists, for tips that point at its
 * items.
 */
public class BaseFragment extends Fragment {

	public void initialize(Bundle savedInstanceState, BaseFragment fragment) {
		super.onCreate(savedInstanceState);
	}

	/** The hosting screen, or null once detached. */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/** The home hosting this screen (the drawer's screens), or null once detached. */
	public HealthAndFitnessActivity getHealthActivity() {
		return (HealthAndFitnessActivity) getActivity();
	}

	protected void initViews() {}

	protected void initializeViews() {}

	protected void bindViews() {}

	protected void setListeners() {}

	protected void setupListeners() {}

	protected void initListeners() {}

	protected void initializeListeners() {}

	protected void loadData() {}

	protected void reloadData() {}

	protected void refreshData() {}

	protected void refresh() {}

	protected void refreshContent() {}

	protected void refreshViews() {}

	protected void updateViews() {}

	protected void updateUi() {}

	protected void cleanUp() {}

	/** Called once the options menu is laid out. */
	protected void showMoreInfoTip() {}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.getWindow().getDecorView().post(() -> {
				if (isAdded()) {
					showMoreInfoTip();
				}
			});
		}
	}
}
