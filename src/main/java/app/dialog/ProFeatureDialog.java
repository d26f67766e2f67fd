/*
 * Shows a dialog telling the user a feature needs an upgrade, then sends them to a purchase
 * screen. The message is a localized prefix followed by the caller's text. The single button both
 * dismisses the dialog and fires an implicit intent, so the purchase flow only starts from that
 * button and never from cancelling.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;

import base.BaseActivity;
import app.resources.LayoutRes;
import app.resources.StringIds;
import resources.StyleRes;
import app.resources.ViewIds;

public abstract class ProFeatureDialog {

    public static AlertDialog showProFeatureInfo(BaseActivity activity, final String text) {
        final View dialogView = activity.getLayoutInflater().inflate(LayoutRes.dialog_pro_feature_info, null);
        // Uses the transparent style and stays cancelable, so the back key can close the dialog
        // without opening the purchase screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleRes.TransparentTheme)
                .setView(dialogView)
                .setCancelable(true);

        final AlertDialog dialog = builder.create();
        // The title feature has to be requested before show() adds content to the window, which is
        // why it sits between create() and show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FlatButton okButton = (FlatButton) dialogView.findViewById(ViewIds.button);
        LabelView info = (LabelView) dialogView.findViewById(ViewIds.message);

        // The prefix and caller text are joined with one space; for text "Export" the label reads
        // "<prefix> Export".
        info.setText(activity.getString(StringIds.info_pro_feature) + " " + text);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before launching the purchase screen means the dialog is already gone
                // when the user returns to this activity.
                dialog.dismiss();
                openPurchaseDetail(activity);
            }
        });

        dialog.show();
        return dialog;
    }

    public static void openPurchaseDetail(BaseActivity activity) {
        // The intent carries only an action and no component, so the system picks whichever
        // activity declares this action in its intent filter.
        Intent intent = new Intent("com.obdeto.intent.PURCHASE_DETAIL");
        activity.startActivity(intent);
    }
}
