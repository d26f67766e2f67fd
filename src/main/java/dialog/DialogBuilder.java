/*
 * Builder writes its settings straight into a new dialog instance, and the dialog's lifecycle then
 * reads them. onCreateDialog applies a full-screen theme, onCreateView builds a toolbar over an
 * empty frame, and onViewCreated puts an instance of the chosen fragment class into that frame
 * through the child fragment manager. The toolbar's back arrow calls dismiss(), which ends in
 * onDismiss and the dismiss listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A full-screen dialog that shows one fragment under a toolbar with a title and a close button.
 * Built with {@link Builder}, shown with show(fragmentManager, tag).
 */
public class DialogBuilder extends DialogFragment {

	public interface DismissListener {
		void onDismiss();
	}

	public interface ResultListener {
		void onResult(Bundle result);
	}

	/**
	 * The content frame's fixed id; replace() in onViewCreated looks the container up by this id
	 * inside this dialog's view, so both places must use the same value.
	 */
	private static final int CONTENT_ID = 0x00ff0001;

	private int titleRes;
	private Class<? extends Fragment> fragmentClass;
	private Bundle fragmentArguments;
	private DismissListener dismissListener;
	private ResultListener resultListener;

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(requireContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = requireContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Toolbar toolbar = new Toolbar(context);
		// 0 is the field's default when setTitle was never called, so the toolbar is left without
		// a title.
		if (titleRes != 0) {
			toolbar.setTitle(titleRes);
		}
		toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(v -> dismiss());
		root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout content = new FrameLayout(context);
		content.setId(CONTENT_ID);
		// A height of 0 with weight 1 makes the frame take all the height the toolbar leaves.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a restore, the child fragment manager brings its fragment back itself, so a new
		// one is added only on first creation. Without a fragment class the frame stays empty.
		if (savedInstanceState == null && fragmentClass != null) {
			Fragment fragment = getChildFragmentManager().getFragmentFactory()
					.instantiate(requireContext().getClassLoader(), fragmentClass.getName());
			fragment.setArguments(fragmentArguments);
			// commitNow attaches the fragment at once rather than on a later pass.
			getChildFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commitNow();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public static class Builder {

		private final DialogBuilder dialog = new DialogBuilder();

		public Builder(Context context) {
		}

		public Builder setTitle(int titleRes) {
			dialog.titleRes = titleRes;
			return this;
		}

		public Builder setFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
			dialog.fragmentClass = fragmentClass;
			dialog.fragmentArguments = arguments;
			return this;
		}

		public DialogBuilder build() {
			return dialog;
		}
	}
}
